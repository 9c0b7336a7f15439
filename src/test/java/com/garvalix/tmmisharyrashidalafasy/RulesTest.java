/*
 * Drives the app end to end under Robolectric through the shared host, checking the rules behind
 * sync, the splash, playback, ads, search and image display. Each test starts, relaunches or plays
 * through the host and then changes the fake server's settings or tables between runs. The three
 * helpers read the app's own database to see what a sync kept. The closing test checks TimerUtils
 * on fixed numbers.
 */
package com.garvalix.tmmisharyrashidalafasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garvalix.database.DataManager;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.ReciterItem;
import com.garvalix.item.Settings;
import com.garvalix.service.AudioServiceBinder;
import com.garvalix.service.NotificationService;
import com.garvalix.utils.Constant;
import com.garvalix.utils.TimerUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tvg.com.technoandy.PreferenceHelper;

/** The rules, branches and error paths the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * Turns the surahs into "id:title" strings, in the order the database returns them, so a whole
     * table can be compared with one list.
     */
    private List<String> titles(List<Mp3SurahItem> surahs) {
        List<String> titles = new ArrayList<>();
        for (Mp3SurahItem surah : surahs) titles.add(surah.getTrack_id() + ":" + surah.getTrack_title());
        return titles;
    }

    /**
     * Returns the album_image of the first reciter whose album id matches, or null when no reciter
     * has that id.
     */
    private static String image(DataManager db, String albumId) {
        for (ReciterItem reciter : db.Reciters()) {
            if (reciter.getAlbum_id().equals(albumId)) return reciter.getAlbum_image();
        }
        return null;
    }

    /** Whether the album's image has come and is stored as base64 PNG. */
    private static boolean stored(DataManager db, String albumId) {
        String image = image(db, albumId);
        // The prefix is how base64 of the PNG signature begins, so a URL or other text left in the
        // column counts as not stored yet.
        return image != null && image.startsWith("iVBOR");
    }

    @Test
    public void aNewerServerVersionUpdatesKnownRowsInsertsNewOnesAndDropsTheRest() {
        MainActivity main = host.start();
        DataManager db = new DataManager(main);
        db.Insert("playlist", "playlist_id, playlist_name", null, "Night");
        db.Insert("playlist_track", "playlist_id, track_id", 1, "5");
        // Waits for the image download, so the sync below starts with album 1's picture already
        // saved.
        host.until(() -> stored(db, "1"));
        byte[] png = Base64.decode(image(db, "1"), Base64.DEFAULT);
        // 0x89 is the first byte of the PNG signature, so the stored text decodes to real image
        // bytes.
        assertEquals((byte) 0x89, png[0]);

        JsonArray tracks = Host.server().table("1", "track");
        tracks.get(0).getAsJsonObject().addProperty("track_title", "Al-Fatihah");
        // Drops the fifth track, the one playlist 1 was given above.
        tracks.remove(4);
        // The new track is a deep copy of the second row with a fresh id and title, so it carries
        // every other column a valid row needs.
        JsonObject added = tracks.get(1).deepCopy().getAsJsonObject();
        added.addProperty("track_id", "6");
        added.addProperty("track_title", "Al-Kawthar");
        tracks.add(added);
        Host.server().table("1", "album").remove(1);
        // Raising query_version is what makes the next start fetch the tables again.
        Host.server().settings().addProperty("query_version", 2);

        host.start();
        // Track 1 is renamed, 5 is gone and 6 is appended, while 2 to 4 are unchanged.
        assertEquals(List.of("1:Al-Fatihah", "2:Al-Ikhlas", "3:An-Nas", "4:Al-Fatiha", "6:Al-Kawthar"), titles(db.Mp3Surah()));
        // The test expects the playlist count to drop to 0 once its only track is gone.
        assertEquals(0, db.SurahCount("1"));
        assertEquals(1, db.Reciters().size());
        // After a full sync, the server's query_version is what is kept as APP_VERSION.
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
        // The rate button acts as retry here, and a second failure opens a new dialog instead of
        // reusing the first one.
        tapInDialog(R.id.btn_dialog_rate);
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        tapInDialog(R.id.btn_dialog_exit);
        assertTrue(((Activity) host.current()).isFinishing());
    }

    @Test
    public void offlineALaterRunGoesStraightHome() {
        // A first start while online fills the database, so the offline launch below has five
        // tracks to show.
        host.start();
        offline();
        Splash splash = host.launch();
        host.pump();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void aServerThatCanNotGiveTheTablesFailsTheFirstSync() {
        // An album API value the server can't answer means the table fetch fails while the
        // settings still load.
        Host.server().settings().addProperty("api_album", "9");
        Splash splash = host.launch();
        host.until(() -> "No connection!!!".equals(toast()));
        assertEquals(splash, host.current());
        // The version stays at its default, so the next launch is still treated as a first run.
        assertEquals(0, new PreferenceHelper(splash, "QURANMP31").GetInt("APP_VERSION", 0));
        // a server that answers the table requests with an error
        Host.server().tableStatus(503);
        // Clears the earlier toast, so the wait below sees the new one.
        ShadowToast.reset();
        splash = host.launch();
        host.until(() -> "No connection!!!".equals(toast()));
        assertEquals(splash, host.current());
    }

    @Test
    public void theSplashOpensHomeOnceWhetherItResumesOrItsSettingsAreOdd() throws Exception {
        Splash splash = host.launch();
        // an interstitial covers the splash and closes again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        host.until(() -> host.current() instanceof MainActivity);
        host.until(() -> !Host.server().received("post_user_device.php").isEmpty());
        // Leaves time for a second device report to arrive if pause and resume had opened home
        // twice.
        Thread.sleep(500);
        host.pump();
        assertEquals(1, Host.server().received("post_user_device.php").size());
        // a splash ad setting the app doesn't know, then a settings reply it can't read
        Host.server().settings().addProperty("interstital_splash_ad", "");
        // These two starts have no assertions, so the test only needs them to finish without an
        // exception.
        host.start();
        Host.server().settings().remove("ads_block_count");
        host.start();
    }

    @Test
    public void aLaterSyncKeepsWhatTheServerSendsBrokenOrNotAtAll() {
        MainActivity main = host.start();
        DataManager db = new DataManager(main);
        PreferenceHelper prefs = new PreferenceHelper(main, "QURANMP31");
        host.until(() -> stored(db, "1"));
        // a track table, then an album table, that the server sends broken
        Host.server().settings().addProperty("query_version", 2);
        JsonObject track = Host.server().table("1", "track").get(1).getAsJsonObject();
        // The field is kept, so it can be put back for the next step.
        JsonElement url = track.remove("track_url");
        host.start();
        assertEquals(5, db.Mp3Surah().size());
        // A broken track table is rejected as a whole: the rows and the old version 1 both stay.
        assertEquals(1, prefs.GetInt("APP_VERSION", -1));
        track.add("track_url", url);
        JsonObject album = Host.server().table("1", "album").get(0).getAsJsonObject();
        JsonElement title = album.remove("album_title");
        host.start();
        // A broken album table also leaves both reciters in place.
        assertEquals(2, db.Reciters().size());
        // an image the server can't send this time
        album.add("album_title", title);
        // With the tables whole again, only the image URL fails. The version still moves to 2 and
        // the picture saved earlier is kept.
        album.addProperty("album_image", "{base}none/1.png");
        host.start();
        assertEquals(2, prefs.GetInt("APP_VERSION", -1));
        assertTrue(stored(db, "1"));
    }

    @Test
    public void nextStopsAtTheEndOfTheListInThePlayerAndTheNotification() {
        // Index 4 is the last of the five tracks.
        startAndPlay(4);
        tap(R.id.img_next);
        assertEquals("No more surah", toast());
        // The position stays at 4 and playback goes on, so "next" at the end only shows the toast.
        assertEquals(4, host.binder().getPosition());
        ShadowToast.reset();
        tapNotification(R.id.status_bar_next);
        assertEquals("No more surah", toast());
        assertTrue(host.binder().Playing());
    }

    @Test
    public void theEndOfASurahReplaysItWithRepeatElsePlaysTheNext() {
        startAndPlay(0);
        // Advancing the main looper by one surah's length lets track 0 finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SURAH_MS));
        host.until(() -> host.binder().getPosition() == 1 && host.binder().Playing());
        tap(R.id.img_btn_repeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SURAH_MS));
        host.until(() -> host.binder().Playing());
        assertEquals(1, host.binder().getPosition());
        // With repeat on, the end of the surah keeps position 1, and the audio position below a
        // full surah shows it started over.
        assertTrue(host.binder().getCurrentAudioPosition() < Host.SURAH_MS);
    }

    @Test
    public void aTrackAdSettingTheAppDoesNotKnowStillPlaysTheAdsTapInEachList() throws Exception {
        // Empty ad settings are values the app has no case for.
        Host.server().settings().addProperty("interstital_tracks_ad", "");
        Host.server().settings().addProperty("interstital_tracks_ad_id", "");
        MainActivity main = startAndPlay(0);
        tapRow(1);
        tapRow(2); // the third tap meets the ad setting
        host.until(() -> host.binder().getPosition() == 2 && host.binder().Playing());
        // Tracks 3 and 4 go to favourites, then both go into a new playlist "Night", so the
        // favourite and playlist screens each have two rows.
        rowMenu(3, R.id.settings_add_fav);
        rowMenu(4, R.id.settings_add_fav);
        rowMenu(3, R.id.settings_add_play);
        tapInDialog(R.id.btn_create_new_playlist);
        ((EditText) dialog().findViewById(R.id.edit_playlist)).setText("Night");
        tapInDialog(R.id.rel_btn_create);
        // The first row of the playlist picker is the playlist just made.
        tap(((RecyclerView) dialog().findViewById(R.id.playlist_recycler)).getChildAt(0));
        rowMenu(4, R.id.settings_add_play);
        tap(((RecyclerView) dialog().findViewById(R.id.playlist_recycler)).getChildAt(0));
        for (int screen : new int[]{R.id.cnav_favourite, R.id.cnav_playlist}) {
            drawer(screen);
            if (screen == R.id.cnav_playlist) tap(list(R.id.vertical_recyclerview).getChildAt(0));
            // Three taps per list, as on the home list, reach the ad setting again in each screen.
            // Playback still has to land on row 0.
            tapRow(0);
            tapRow(1);
            tapRow(0);
            host.until(() -> host.binder().getPosition() == 0 && host.binder().Playing());
        }
        // the id the lists fetched while it was empty becomes their settings
        Host.server().settings().addProperty("interstital_tracks_ad_id", "track-interstitial");
        drawer(R.id.cnav_home);
        PreferenceHelper prefs = new PreferenceHelper(main, "QURANMP31");
        // Only the id changes on the server, so the saved ADVERTISEMENT settings show the new
        // value after the home list refetches.
        host.until(() -> "track-interstitial".equals(prefs.GetArray("ADVERTISEMENT", Settings.class).getInterstitialTrackAdId()));
    }

    @Test
    public void playbackThatCanNotStartShowsStoppedOrSaysSo() throws Exception {
        // Row 2 below plays track 3, whose URL now throws on setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.server().base() + "audio/3.mp3"), new IOException("unreadable"));
        MainActivity main = startAndPlay(0);
        tapRow(2);
        assertEquals("Stop", host.binder().Playback());
        assertFalse(MainActivity.Play);
        assertFalse(new PreferenceHelper(main, "QURANMP31").GetBoolean("isPlaying", true));
        // The play button is visible while the player is stopped.
        assertEquals(View.VISIBLE, main.play.getVisibility());
        host.binder().run(); // a progress ticker that gets going once the player is gone ends quietly
        // a stream that fails while it prepares
        list().getChildAt(1).performClick();
        // The binder's player is private, so reflection reaches it to fire an error while it
        // prepares.
        Field player = AudioServiceBinder.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        shadowOf((MediaPlayer) player.get(host.binder())).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        host.pump();
        assertEquals("Stop", host.binder().Playback());
        assertFalse(new PreferenceHelper(main, "QURANMP31").GetBoolean("isPlaying", true));
        // a tap that comes before the service has connected
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, NotificationService.class));
        host.start();
        tapRow(0);
        // The toast comes only after two seconds of waiting for the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Unable to play surah", toast());
    }

    @Test
    public void searchFiltersTheReciterGridAndThePlaylists() {
        // "multiple" makes home show the reciter grid instead of one reciter's tracks.
        Host.server().settings().addProperty("api_level", "multiple");
        MainActivity main = host.start();
        EditText search = main.findViewById(R.id.edt_search);
        // The match ignores case: "basit" keeps only Abdul Basit.
        search.setText("basit");
        assertEquals(1, list().getAdapter().getItemCount());
        tap(list().getChildAt(0));
        assertEquals("Abdul Basit", MainActivity.txt_activity_title.getText().toString());

        DataManager db = new DataManager(main);
        // A null id lets the database pick the id, so the two playlists get fresh ids.
        db.Insert("playlist", "playlist_id, playlist_name", null, "Morning");
        db.Insert("playlist", "playlist_id, playlist_name", null, "Evening");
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
        // Album 2's image URL can't be fetched, so that reciter keeps no stored image.
        Host.server().table("1", "album").get(1).getAsJsonObject().addProperty("album_image", "{base}none/2.png");
        MainActivity main = host.start();
        DataManager db = new DataManager(main);
        host.until(() -> stored(db, "1"));
        drawer(R.id.cnav_home);
        ImageView stored = list().getChildAt(0).findViewById(R.id.img_reciter);
        ImageView missing = list().getChildAt(1).findViewById(R.id.img_reciter);
        // The top-left pixel of the default art is the reference. The stored image must differ
        // from it and the missing one must match it.
        int placeholder = Constant.getDefaultAlbumArt(main).getPixel(0, 0);
        assertNotEquals(placeholder, ((BitmapDrawable) stored.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(placeholder, ((BitmapDrawable) missing.getDrawable()).getBitmap().getPixel(0, 0));
        assertNull(image(db, "2"));
    }

    @Test
    public void timerUtilsFormatsAndConvertsTimes() {
        TimerUtils utils = new TimerUtils();
        // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s. Hours show only when nonzero, and
        // minutes and seconds are padded to two digits.
        assertEquals("1:02:05", utils.milliSecondsToTimer(3_725_000));
        assertEquals("02:05", utils.milliSecondsToTimer(125_000));
        // 9,999 ms is cut down to 9 s, not rounded up.
        assertEquals("00:09", utils.milliSecondsToTimer(9_999));
        // 120,000 of 300,000 is 40 percent.
        assertEquals(40, utils.getProgressPercentage(120_000, 300_000));
        // Half of 200,500 ms would be 100,250, but the result comes out in whole seconds: 100,000.
        assertEquals(100_000, utils.progressToTimer(50, 200_500));
    }
}
