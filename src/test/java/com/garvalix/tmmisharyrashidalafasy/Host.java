package com.garvalix.tmmisharyrashidalafasy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.garvalix.service.AudioServiceBinder;
import com.garvalix.service.NotificationService;
import com.garvalix.utils.Constant;
import com.garvalix.utils.MediaLoader;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Does what the device would do for the app under Robolectric, and no more: the server stand-in,
 * the providers the manifest declares (Firebase's start-up one), the notification service that
 * bindService and startService reach, each activity the app starts, media that plays, downloads
 * that finish, and time that passes.
 */
public class Host {

    /**
     * 600000 ms, so every surah shows 10:00 as its length on the player.
     */
    public static final int SURAH_MS = 10 * 60 * 1000;
    /**
     * One server serves the whole JVM. Later Hosts reset it, so each test starts from its default
     * settings.
     */
    private static AppServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<NotificationService> notificationService;
    /** Started intents the app's own activities don't handle (share choosers, the store). */
    public final List<Intent> otherActivities = new ArrayList<>();
    private ActivityController<? extends Activity> current;
    private int startId;

    public Host() throws Exception {
        if (server == null) server = AppServer.start();
        else server.reset();
        // a new process starts with the app's statics fresh
        Constant.TrackClicked = 0;
        MediaLoader.searched = false;
        // Cleared so the provider loop below initializes Firebase anew for this test's
        // Application.
        FirebaseApp.clearInstancesForTest();
        // as a new process starts, the system creates each provider the manifest declares
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        // the user grants what MainActivity asks for
        shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,
                permission.ACCESS_NETWORK_STATE, permission.INTERNET, permission.KILL_BACKGROUND_PROCESSES);
        notificationService = Robolectric.buildService(NotificationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), notificationService.get().onBind(null));
        // Every source reports SURAH_MS and a 100 ms preparation delay, which the 100 ms of looper
        // time in one pump covers.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SURAH_MS, 100));
    }

    public static AppServer server() {
        return server;
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public Splash launch() {
        show(Splash.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (Splash) current.get();
    }

    public AudioServiceBinder binder() {
        return (AudioServiceBinder) notificationService.get().onBind(null);
    }

    public Activity current() {
        return current.get();
    }

    /** Runs the main looper for a tenth of a second, draws a frame and hands on what the app started. */
    public void pump() {
        // Advances the paused main looper's clock and runs everything posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // drawing runs the views' scroll animations (the sliding panel, the drawer)
        if (current != null) draw(current.get().getWindow().getDecorView());
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Each start gets the next startId, as the system numbers them.
            notificationService.withIntent(service).startCommand(0, ++startId);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            // Implicit intents and other packages' activities are only recorded, for the tests to
            // inspect.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                otherActivities.add(started);
                continue;
            }
            try {
                show(Class.forName(component.getClassName()).asSubclass(Activity.class), started);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Brings the activity up in front; the one before it stops, and goes if it finished. */
    private void show(Class<? extends Activity> activity, Intent intent) {
        ActivityController<? extends Activity> previous = current;
        // setup takes the activity through create, start and resume.
        current = Robolectric.buildActivity(activity, intent).setup();
        // Stops the covered activity as the system would, and destroys it only when it asked to
        // finish.
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause().stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    public static Bitmap draw(View view) {
        // createBitmap throws on a zero width or height, which a view that is not laid out yet
        // has.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /** Pumps until the condition holds; fails after 30 seconds. */
    public void until(BooleanSupplier condition) {
        // This is wall-clock time. Each pass sleeps at least 5 ms, so there are at most 6000
        // passes, and up to 600 s of looper time can pass before it fails.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            pump();
            try {
                // Gives threads outside the looper, such as network calls to the server, time to
                // run.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app and follows it to MainActivity showing its home list. */
    public MainActivity start() {
        launch();
        until(() -> current() instanceof MainActivity);
        // One more pump lets the home list lay out its rows.
        pump();
        return (MainActivity) current();
    }

    /** Finishes each enqueued download: fetches its URL into its destination and broadcasts it. */
    public void finishDownloads() throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Requests are looked up by id from 0 up to the request count. A missing id gives null and
        // is skipped.
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            // Finished requests are skipped, so a second call neither refetches nor rebroadcasts
            // them.
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File file = new File(shadowOf(request).getDestination().getPath());
            file.getParentFile().mkdirs();
            // Fetches from the URL the app enqueued, which AppServer serves.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The extra carries the id, so the app's receiver can tell which download ended.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // Delivers the broadcasts.
        pump();
    }
}
