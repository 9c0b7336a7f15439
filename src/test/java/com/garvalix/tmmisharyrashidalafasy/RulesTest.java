package com.garvalix.tmmisharyrashidalafasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.database.DataManager;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.ReciterItem;
import com.garvalix.utils.Constant;
import com.garvalix.utils.TimerUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tvg.com.technoandy.PreferenceHelper;

/** The rules, branches and error paths the jobs rest on. */
public class RulesTest extends AppTest {

    private List<String> titles(List<Mp3SurahItem> surahs) {
        List<String> titles = new ArrayList<>();
        for (Mp3SurahItem surah : surahs) titles.add(surah.getTrack_id() + ":" + surah.getTrack_title());
        return titles;
    }

    private static String image(DataManager db, String albumId) {
        for (ReciterItem reciter : db.Reciters()) {
            if (reciter.getAlbum_id().equals(albumId)) return reciter.getAlbum_image();
        }
        return null;
    }

    @Test
    public void aNewerServerVersionUpdatesKnownRowsInsertsNewOnesAndDropsTheRest() {
        MainActivity main = host.start();
        DataManager db = new DataManager(main);
        db.Insert("playlist", "playlist_id, playlist_name", "NULL, 'Night'");
        db.Insert("playlist_track", "playlist_id, track_id", "1, '5'");
        host.until(() -> image(db, "1").startsWith("iVBOR"));
        byte[] png = Base64.decode(image(db, "1"), Base64.DEFAULT);
        assertEquals((byte) 0x89, png[0]);

        JsonArray tracks = Host.server().table("1", "track");
        tracks.get(0).getAsJsonObject().addProperty("track_title", "Al-Fatihah");
        tracks.remove(4);
        JsonObject added = tracks.get(1).deepCopy().getAsJsonObject();
        added.addProperty("track_id", "6");
        added.addProperty("track_title", "Al-Kawthar");
        tracks.add(added);
        Host.server().table("1", "album").remove(1);
        Host.server().settings().addProperty("query_version", 2);

        host.start();
        assertEquals(List.of("1:Al-Fatihah", "2:Al-Ikhlas", "3:An-Nas", "4:Al-Fatiha", "6:Al-Kawthar"), titles(db.Mp3Surah()));
        assertEquals(0, db.SurahCount("1"));
        assertEquals(1, db.Reciters().size());
        assertEquals(2, new PreferenceHelper(main, "QURANMP31").GetInt("APP_VERSION", -1));
        // the same version again: nothing is fetched, the splash waits and moves on
        tracks.remove(0);
        host.start();
        assertEquals(5, db.Mp3Surah().size());
    }

    @Test
    public void offlineTheFirstRunOffersRetryAndExit() {
        offline();
        host.launch();
        host.pump();
        Dialog first = dialog();
        assertTrue(first.isShowing());
        tapInDialog(R.id.btn_dialog_rate);
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        tapInDialog(R.id.btn_dialog_exit);
        assertTrue(((Activity) host.current()).isFinishing());
    }

    @Test
    public void offlineALaterRunGoesStraightHome() {
        host.start();
        offline();
        Splash splash = host.launch();
        host.pump();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void aServerWithoutTheDataSetFailsTheFirstSync() {
        Host.server().settings().addProperty("api_album", "9");
        Splash splash = host.launch();
        host.until(() -> "No connection!!!".equals(toast()));
        assertEquals(splash, host.current());
        assertEquals(0, new PreferenceHelper(splash, "QURANMP31").GetInt("APP_VERSION", 0));
    }

    @Test
    public void nextStopsAtTheEndOfTheListInThePlayerAndTheNotification() {
        startAndPlay(4);
        tap(R.id.img_next);
        assertEquals("No more surah", toast());
        assertEquals(4, host.binder().getPosition());
        ShadowToast.reset();
        tapNotification(R.id.status_bar_next);
        assertEquals("No more surah", toast());
        assertTrue(host.binder().Playing());
    }

    @Test
    public void theEndOfASurahReplaysItWithRepeatElsePlaysTheNext() {
        startAndPlay(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SURAH_MS));
        host.until(() -> host.binder().getPosition() == 1 && host.binder().Playing());
        tap(R.id.img_btn_repeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SURAH_MS));
        host.until(() -> host.binder().Playing());
        assertEquals(1, host.binder().getPosition());
        assertTrue(host.binder().getCurrentAudioPosition() < Host.SURAH_MS);
    }

    @Test
    public void searchFiltersTheReciterGridAndThePlaylists() {
        Host.server().settings().addProperty("api_level", "multiple");
        MainActivity main = host.start();
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("basit");
        assertEquals(1, list().getAdapter().getItemCount());
        tap(list().getChildAt(0));
        assertEquals("Abdul Basit", MainActivity.txt_activity_title.getText().toString());

        DataManager db = new DataManager(main);
        db.Insert("playlist", "playlist_id, playlist_name", "NULL, 'Morning'");
        db.Insert("playlist", "playlist_id, playlist_name", "NULL, 'Evening'");
        drawer(R.id.cnav_playlist);
        search.setText("eve");
        RecyclerView playlists = list(R.id.vertical_recyclerview);
        assertEquals(1, playlists.getAdapter().getItemCount());
        tap(playlists.getChildAt(0));
        assertEquals("Evening", MainActivity.txt_activity_title.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reciterCellsShowTheStoredImageElseTheDefaultArt() {
        Host.server().settings().addProperty("api_level", "multiple");
        Host.server().table("1", "album").get(1).getAsJsonObject().addProperty("album_image", "{base}none/2.png");
        MainActivity main = host.start();
        DataManager db = new DataManager(main);
        host.until(() -> image(db, "1").startsWith("iVBOR"));
        drawer(R.id.cnav_home);
        ImageView stored = list().getChildAt(0).findViewById(R.id.img_reciter);
        ImageView missing = list().getChildAt(1).findViewById(R.id.img_reciter);
        int placeholder = Constant.getDefaultAlbumArt(main).getPixel(0, 0);
        assertNotEquals(placeholder, ((BitmapDrawable) stored.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(placeholder, ((BitmapDrawable) missing.getDrawable()).getBitmap().getPixel(0, 0));
        assertFalse(image(db, "2").startsWith("iVBOR"));
    }

    @Test
    public void timerUtilsFormatsAndConvertsTimes() {
        TimerUtils utils = new TimerUtils();
        assertEquals("1:02:05", utils.milliSecondsToTimer(3_725_000));
        assertEquals("02:05", utils.milliSecondsToTimer(125_000));
        assertEquals("00:09", utils.milliSecondsToTimer(9_999));
        assertEquals(40, utils.getProgressPercentage(120_000, 300_000));
        assertEquals(100_000, utils.progressToTimer(50, 200_500));
    }
}
