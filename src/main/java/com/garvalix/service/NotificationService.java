/*
 * Runs a started and bound Android service that drives surah playback from controls in an ongoing
 * notification. onStartCommand dispatches on the intent's action string. The start action caches
 * the track list and UI list from its bundle and posts the notification. Previous and next move
 * the saved index, stop the current audio, and play a local file or stream the URL. Play toggles
 * pause and resume, and stop either pauses or ends the process. The saved index under
 * "last_surah_index" and the data list are the shared state. Only the start action fills that
 * list, so the other actions depend on a start having come first.
 */
package com.garvalix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.UIItem;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.Constant;
import com.garvalix.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;

import tvg.com.technoandy.PreferenceHelper;

/**
 * Bound clients get the same binder that the notification actions drive, so the app and the
 * notification act on one player.
 */
public class NotificationService extends Service {

    /**
     * Collapsed and expanded notification layouts. showNotification replaces both on each call, so
     * they only hold whatever the last refresh set.
     */
    RemoteViews views, bigViews;
    private final String LOG_TAG = "NotificationService";
    /**
     * Filled from the start extras, or from data at the new position on previous, next or play.
     * showNotification displays the name and reciter.
     */
    String surah_name, surah_reciter, surah_type;
    Notification notification;
    /**
     * Read from the start bundle under "UIARRAY".
     */
    ArrayList<UIItem> UI;
    /**
     * Index into data. Each command re-reads it from preferences rather than trusting the value
     * left from the last call.
     */
    int position;
    PreferenceHelper preferenceHelper;

    /**
     * Track list delivered by the most recent start action. It stays null until then, and the
     * previous, next and play branches check for that before indexing.
     */
    ArrayList<Mp3SurahItem> data;

    /**
     * Created once with the service object and handed out by onBind. The notification commands
     * below call the same instance.
     */
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();

    public NotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences file "QURANMP31" holds the saved index and link. The top-level read uses
        // default 0, but several branches re-read it with their own default.
        preferenceHelper = new PreferenceHelper(this, "QURANMP31");
        position = preferenceHelper.GetInt("last_surah_index", 0);
        // A sticky restart can deliver a null intent. In that case nothing runs and the method
        // just returns START_STICKY.
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("technomentor.com.action.startforeground")) {
                    surah_name = intent.getStringExtra("surah_name");
                    surah_type = intent.getStringExtra("surah_type");
                    surah_reciter = intent.getStringExtra("surah_reciter");
                    // The start intent must carry a "BUNDLE" extra. Without it, bundle is null and
                    // the next line throws.
                    Bundle bundle = intent.getBundleExtra("BUNDLE");
                    UI = (ArrayList<UIItem>) bundle.getSerializable("UIARRAY");
                    data = (ArrayList<Mp3SurahItem>) bundle.getSerializable("ARRAYLIST");
                    // An empty or missing track list still updates the name fields but posts no
                    // notification.
                    if (data != null && data.size() != 0) {
                        showNotification();
                    }
                } else if (intent.getAction().equals("technomentor.com.action.prev")) {

                    // At saved index 0 there is no earlier track, so only a toast is shown and
                    // nothing else changes.
                    position = preferenceHelper.GetInt("last_surah_index", 1);
                    if (position == 0) {
                        Toast.makeText(this, "No more surah", Toast.LENGTH_SHORT).show();
                    } else {
                        if (data != null && data.size() != 0) {
                            // Example: with a saved index of 5, the track at index 4 is chosen and
                            // 4 is saved below.
                            position = position - 1;

                            // The current track is stopped before switching, so the binder starts
                            // the new source from a stopped state.
                            if (audioServiceBinder != null) {
                                audioServiceBinder.stopAudio();
                            }
                            String link = data.get(position).getTrack_url();
                            // The link and index are saved before any playback attempt. When
                            // offline with no local copy, the saved position has still moved even
                            // though nothing plays.
                            preferenceHelper.SaveString("last_surah", link);
                            preferenceHelper.SaveInt("last_surah_index", position);
                            surah_name = data.get(position).getTrack_title();
                            surah_reciter = data.get(position).getTrack_subtitle();
                            surah_type = data.get(position).getTrack_description();


                            // Downloaded surahs are stored as ".nomedia" + title + subtitle + ".mp3" in the music folder
                            String folder_main = ".nomedia";
                            File folder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_MUSIC) + "/" + folder_main);
                            File file = new File(folder + data.get(position).getTrack_title() + data.get(position).getTrack_subtitle() + ".mp3");
                            // Passed to the binder with the list and adapter so it knows which
                            // screen started playback. "MainFragment" is used when nothing is
                            // saved.
                            String currentScreen = preferenceHelper.GetString("PlayingScreen", "MainFragment");
                            // A downloaded copy takes priority, and streaming from the URL is the
                            // fallback only when the network is available. Both branches call
                            // setStreamAudio(true).
                            if (file.exists()) {
                                audioServiceBinder.setCurrentScreen(currentScreen);
                                audioServiceBinder.setData(data);
                                if (audioServiceBinder.adapter != null)
                                    audioServiceBinder.setAdapter(audioServiceBinder.adapter);
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(file.getPath());
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else if (JsonUtils.isNetworkAvailable(this)) {
                                audioServiceBinder.setCurrentScreen(currentScreen);
                                audioServiceBinder.setData(data);
                                if (audioServiceBinder.adapter != null)
                                    audioServiceBinder.setAdapter(audioServiceBinder.adapter);
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(link);
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else {
                                Toast.makeText(this, "Connection Not Available! Please Connect to Internet", Toast.LENGTH_SHORT).show();
                            }

                            // The adapter highlight uses the track number, not the list index, and
                            // it is updated even when playback could not start.
                            if (audioServiceBinder.adapter != null) {
                                audioServiceBinder.adapter.HighlightItem = data.get(position).getTrack_no();
                                audioServiceBinder.adapter.notifyDataSetChanged();
                            }

                            // Reposts the notification so it shows the new name and reciter.
                            showNotification();
                        } else {
                            // Reached when previous is pressed before any start action delivered a
                            // list.
                            Toast.makeText(this, "Unable to play. There is an error while playing surah", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (intent.getAction().equals("technomentor.com.action.play")) {
                    // Pauses if audio is playing. Otherwise it re-selects the saved track and
                    // calls startAudio.
                    if (audioServiceBinder.Playing()) {
                        audioServiceBinder.pauseAudio();
                    } else {
                        if (data != null && data.size() != 0) {
                            // Unlike previous and next, this path sets only position, source and
                            // context. The binder keeps the data, screen and adapter from earlier
                            // calls.
                            position = preferenceHelper.GetInt("last_surah_index", 1);
                            String link = data.get(position).getTrack_url();
                            preferenceHelper.SaveString("last_surah", link);
                            preferenceHelper.SaveInt("last_surah_index", position);
                            surah_name = data.get(position).getTrack_title();
                            surah_reciter = data.get(position).getTrack_subtitle();
                            surah_type = data.get(position).getTrack_description();


                            String folder_main = ".nomedia";
                            File folder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_MUSIC) + "/" + folder_main);
                            File file = new File(folder + data.get(position).getTrack_title() + data.get(position).getTrack_subtitle() + ".mp3");

                            if (file.exists()) {
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(file.getPath());
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else if (JsonUtils.isNetworkAvailable(this)) {
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(link);
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else {
                                Toast.makeText(this, "Connection Not Available! Please Connect to Internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Refreshes after both pause and play so the button icon can change. The icon
                    // follows MainActivity.Play, not the binder.
                    if (data != null && data.size() != 0) {
                        showNotification();
                    }

                } else if (intent.getAction().equals("technomentor.com.action.next")) {

                    position = preferenceHelper.GetInt("last_surah_index", 1);

                    if (data != null && data.size() != 0) {

                        // Example: with 10 tracks, a saved index of 9 gives the toast, while a
                        // saved index of 3 moves to 4.
                        if (position == data.size() - 1) {
                            Toast.makeText(this, "No more surah", Toast.LENGTH_SHORT).show();
                        } else {
                            position = position + 1;

                            // The same sequence as previous: stop, save the new index and link,
                            // pick a local or streamed source, highlight, then refresh the
                            // notification.
                            if (audioServiceBinder != null) {
                                audioServiceBinder.stopAudio();
                            }
                            String link = data.get(position).getTrack_url();
                            preferenceHelper.SaveString("last_surah", link);
                            preferenceHelper.SaveInt("last_surah_index", position);
                            surah_name = data.get(position).getTrack_title();
                            surah_reciter = data.get(position).getTrack_subtitle();
                            surah_type = data.get(position).getTrack_description();


                            String folder_main = ".nomedia";
                            File folder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_MUSIC) + "/" + folder_main);
                            File file = new File(folder + data.get(position).getTrack_title() + data.get(position).getTrack_subtitle() + ".mp3");
                            String currentScreen = preferenceHelper.GetString("PlayingScreen", "MainFragment");
                            if (file.exists()) {
                                audioServiceBinder.setCurrentScreen(currentScreen);
                                audioServiceBinder.setData(data);
                                if (audioServiceBinder.adapter != null)
                                    audioServiceBinder.setAdapter(audioServiceBinder.adapter);
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(file.getPath());
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else if (JsonUtils.isNetworkAvailable(this)) {
                                audioServiceBinder.setCurrentScreen(currentScreen);
                                audioServiceBinder.setData(data);
                                if (audioServiceBinder.adapter != null)
                                    audioServiceBinder.setAdapter(audioServiceBinder.adapter);
                                audioServiceBinder.setPosition(position);
                                audioServiceBinder.setAudioFileUrl(link);
                                audioServiceBinder.setStreamAudio(true);
                                audioServiceBinder.setContext(this);
                                audioServiceBinder.startAudio();
                            } else {
                                Toast.makeText(this, "Connection Not Available! Please Connect to Internet", Toast.LENGTH_SHORT).show();
                            }

                            if (audioServiceBinder.adapter != null) {
                                audioServiceBinder.adapter.HighlightItem = data.get(position).getTrack_no();
                                audioServiceBinder.adapter.notifyDataSetChanged();
                            }
                            showNotification();
                        }
                    } else {
                        // Reached when next is pressed before any start action delivered a list.
                        Toast.makeText(this, "Unable to Play. There is an error in playing surah", Toast.LENGTH_SHORT).show();
                    }

                } else if (intent.getAction().equals("technomentor.com.action.stopforeground")) {

                    // While the activity is running, audio is only paused and the list highlight
                    // is refreshed so the app can carry on. Otherwise the whole process is ended.
                    if (MainActivity.isAppRuning) {
                        stopForeground(true);
                        stopSelf();
                        audioServiceBinder.pauseAudio();

                        if (data != null && data.size() != 0) {
                            // Re-reads the saved index so the highlight matches the last track
                            // chosen from any path.
                            position = preferenceHelper.GetInt("last_surah_index", 1);
                            if (audioServiceBinder.adapter != null) {
                                audioServiceBinder.adapter.HighlightItem = data.get(position).getTrack_no();
                                audioServiceBinder.adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        stopForeground(true);
                        stopSelf();
                        audioServiceBinder.stopAudio();
                        // Cleared before killing the process so the flag reads as not playing.
                        MainActivity.Play = false;
                        // killProcess ends the entire app process, not just this service.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }


                } else if (intent.getAction().equals("technomentor.com.action.pause")) {

                    // The pause action only redraws the notification. It does not touch playback
                    // itself.
                    showNotification();

                }
            }

        }
        // START_STICKY lets the system recreate the service after killing it. It then arrives with
        // a null intent and no track list until the next start action.
        return START_STICKY;
    }

    /**
     * Both layouts are rebuilt from the current fields on every call. Posting under the same id
     * replaces the existing notification, so repeated calls never stack.
     */
    private void showNotification() {
        views = new RemoteViews(getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        // Album art appears only in the expanded layout and uses the default art from Constant.
        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                Constant.getDefaultAlbumArt(this));
        // Tapping the notification body opens MainActivity with the "main" action in a new,
        // cleared task.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("technomentor.com.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Each control is a PendingIntent back into this service, carrying an action string that
        // onStartCommand matches. All share request code 0, but their different actions keep them
        // as distinct PendingIntents.
        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("technomentor.com.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("technomentor.com.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("technomentor.com.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("technomentor.com.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        // Each PendingIntent is attached to both layouts so the buttons work whether the
        // notification is collapsed or expanded.
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // The pause icon shows while MainActivity.Play is true, and the play icon otherwise.
        if (audioServiceBinder != null) {
            if (MainActivity.Play) {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_pause_notification);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_pause_notification);
            } else {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_play_notification);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_play_notification);
            }
        } else {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_play_notification);
            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_play_notification);
        }

        // String.valueOf shows the literal text "null" if no name or reciter has been set yet.
        views.setTextViewText(R.id.status_bar_track_name, String.valueOf(surah_name));
        bigViews.setTextViewText(R.id.status_bar_track_name, String.valueOf(surah_name));

        views.setTextViewText(R.id.status_bar_artist_name, String.valueOf(surah_reciter));
        bigViews.setTextViewText(R.id.status_bar_artist_name, String.valueOf(surah_reciter));

        // Android O and later require a channel before a notification can be posted, so the
        // channel is registered on every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // The app name string serves as both the channel id and its visible name.
            final String CHANNEL_ID = getString(R.string.app_name);
            // The user-visible name of the channel.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription(CHANNEL_ID);
            // Clearing the sound keeps repeated refreshes from making a sound on this channel.
            mChannel.setSound(null, null);
            // Creating a channel that already exists does not reset it, so this can run on every
            // refresh.
            mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContent(views)
                    .setCustomBigContentView(bigViews)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent);

            // startForeground is called on every refresh, which both keeps the service in the
            // foreground and updates the visible notification under its id. The pre-O branch uses
            // the same id.
            startForeground(Constant.NOTIFICATION_ID.FOREGROUND_SERVICE, builder.build());

        } else {
            // Before Android O, the notification is built empty and then its public fields are set
            // directly. FLAG_ONGOING_EVENT keeps the user from dismissing it.
            notification = new Notification.Builder(this).build();
            notification.contentView = views;
            notification.bigContentView = bigViews;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.mipmap.ic_launcher;
            notification.contentIntent = pendingIntent;
            startForeground(Constant.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        }
    }

}
