/*
 * Each test drives the app as a user would, from a fresh start. AppTest builds a new Host before
 * each test, which resets the server and the app's statics, and its helpers tap views, row menus
 * and drawer items, then pump the main looper. Tests that need other server settings change
 * Host.server().settings() before host.start(). Results are read from screens, toasts, the
 * AudioServiceBinder, the QURANMP31 preferences and DataManager; asynchronous ones are awaited
 * with host.until.
 */
package com.garvalix.tmmisharyrashidalafasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.database.DataManager;
import com.garvalix.fragment.Mp3ListFragment;
import com.garvalix.fragment.ReciterFragment;
import com.garvalix.item.Settings;
import com.garvalix.service.AudioServiceBinder;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import tvg.com.technoandy.PreferenceHelper;

/** One test a job, each from the app's start. */
public class JobsTest extends AppTest {

    @Test
    public void startupSyncSavesSettingsFillsDatabaseAndOpensHome() {
        MainActivity main = host.start();
        // Start-up sync stores the server settings in these preferences; the defaults give level
        // single and app version 1.
        PreferenceHelper prefs = new PreferenceHelper(main, "QURANMP31");
        assertEquals("single", prefs.GetString("API_LEVEL", null));
        assertEquals("1", prefs.GetString("API_ALBUM", null));
        assertEquals(3, prefs.GetArray("ADVERTISEMENT", Settings.class).getTrackAdClick());
        assertEquals(1, prefs.GetInt("APP_VERSION", -1));
        DataManager db = new DataManager(main);
        // The five surahs and two reciters reach the database, and the single-level home lists all
        // five, with Al-Falaq last.
        assertEquals(5, db.Mp3Surah().size());
        assertEquals(2, db.Reciters().size());
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("Al-Falaq", text(list().getChildAt(4), R.id.surah_name));
        // Device registration is posted in the background, so the test waits for the server to
        // record it.
        host.until(() -> !Host.server().received("post_user_device.php").isEmpty());
        assertEquals("1.0", Host.server().received("post_user_device.php").get(0).get("version"));
    }

    @Test
    public void reciterGridListsAReciterAndBackReturnsThenExits() {
        // api_level multiple makes the home screen the reciter grid, one cell per reciter.
        Host.server().settings().addProperty("api_level", "multiple");
        host.start();
        RecyclerView grid = list();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Abdul Basit", text(grid.getChildAt(1), R.id.txt_reciter));
        tap(grid.getChildAt(1));
        assertEquals("Abdul Basit", MainActivity.txt_activity_title.getText().toString());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Al-Falaq", text(list().getChildAt(1), R.id.surah_name));
        // The first back returns to the grid; the second shows the exit dialog, whose exit button
        // finishes the activity.
        main().onBackPressed();
        host.pump();
        assertTrue(main().getSupportFragmentManager().getFragments().get(0) instanceof ReciterFragment);
        main().onBackPressed();
        host.pump();
        assertTrue(dialog().isShowing());
        tapInDialog(R.id.btn_dialog_exit);
        assertTrue(main().isFinishing());
    }

    @Test
    public void tapPlaysTheRowFillsThePanelNotifiesAndMarksTheRow() {
        MainActivity main = startAndPlay(1);
        assertEquals("Al-Ikhlas", main.surah_title.getText().toString());
        assertEquals("Mishary Rashid Alafasy", main.txt_surah_reciter.getText().toString());
        assertEquals(Host.server().base() + "audio/2.mp3", host.binder().getAudioFileUrl());
        assertNotNull(shadowOf(host.notificationService.get()).getLastForegroundNotification());
        View row = list().getChildAt(1);
        // The playing row swaps its number for the avi indicator.
        assertEquals(View.VISIBLE, row.findViewById(R.id.avi).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.surah_no).getVisibility());
        // Host gives every source SURAH_MS = 600000 ms, shown as 10:00 and used as the seek bar's
        // max.
        host.until(() -> main.EndTime.getText().toString().equals("10:00"));
        assertEquals(Host.SURAH_MS, main.seekBar_music.getMax());
        // the third tap meets the interstitial; none loads, and the surah still plays
        tapRow(2);
        tapRow(4);
        host.until(() -> host.binder().getPosition() == 4 && host.binder().Playing());
        assertEquals("Al-Falaq", main.surah_title.getText().toString());
    }

    @Test
    public void playerControlsStepPauseSeekRepeatAndSetTheVolume() {
        MainActivity main = startAndPlay(0);
        // Each step waits until both the position and playback match, because the new surah
        // prepares asynchronously.
        tap(R.id.img_btn_next);
        host.until(() -> host.binder().getPosition() == 1 && host.binder().Playing());
        assertEquals("Al-Ikhlas", main.surah_title.getText().toString());
        tap(R.id.img_previous);
        host.until(() -> host.binder().getPosition() == 0 && host.binder().Playing());
        tap(R.id.img_btn_previous);
        assertEquals("No more surah", toast());
        assertEquals(0, host.binder().getPosition());

        // Pausing takes effect at once, with no wait, and swaps the pause button for play.
        tap(R.id.pause_button);
        assertFalse(host.binder().Playing());
        assertEquals(View.VISIBLE, main.play.getVisibility());
        tap(R.id.play_button_main);
        host.until(() -> host.binder().Playing());
        assertEquals(View.VISIBLE, main.pause_main.getVisibility());

        // setProgress alone does not seek; onStopTrackingTouch does, as releasing the thumb would,
        // and >= allows for playback moving on during the pump.
        main.seekBar_music.setProgress(120_000);
        shadowOf(main.seekBar_music).getOnSeekBarChangeListener().onStopTrackingTouch(main.seekBar_music);
        host.pump();
        assertTrue(host.binder().getCurrentAudioPosition() >= 120_000);

        // Repeat toggles the static MainActivity.repeat and the icon; a second tap turns it off.
        tap(R.id.img_btn_repeat);
        assertTrue(MainActivity.repeat);
        assertEquals(R.drawable.ic_repeat_one, shadowOf(main.img_btn_repeat.getDrawable()).getCreatedFromResId());
        tap(R.id.img_btn_repeat);
        assertFalse(MainActivity.repeat);

        tap(R.id.img_btn_vol);
        SeekBar volume = dialog().findViewById(R.id.volume_seek);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The label is an integer percentage of the max: with max 15, progress 7 gives 7 * 100 /
        // 15 = 46, shown as 46%.
        volume.setProgress(volume.getMax() / 2);
        assertEquals(volume.getMax() / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((volume.getMax() / 2) * 100 / volume.getMax() + "%",
                ((TextView) dialog().findViewById(R.id.txt_volume)).getText().toString());
    }

    @Test
    public void notificationButtonsActThroughTheService() {
        startAndPlay(0);
        // tapNotification clicks the view built from the last foreground notification; play pauses
        // here because audio is playing.
        tapNotification(R.id.status_bar_next);
        host.until(() -> host.binder().getPosition() == 1 && host.binder().Playing());
        tapNotification(R.id.status_bar_play);
        assertFalse(host.binder().Playing());
        tapNotification(R.id.status_bar_prev);
        host.until(() -> host.binder().getPosition() == 0 && host.binder().Playing());
        // Collapse stops playback, and the notification service stops itself.
        tapNotification(R.id.status_bar_collapse);
        assertFalse(host.binder().Playing());
        assertTrue(shadowOf(host.notificationService.get()).isStoppedBySelf());
    }

    @Test
    public void favouritesAddedFromPlayerAndMenuListedAndRemoved() {
        MainActivity main = startAndPlay(0);
        tap(R.id.img_btn_bookmark);
        assertEquals("Added to Favourites", toast());
        assertEquals(R.drawable.ic_heart, shadowOf(main.img_btn_bookmark.getDrawable()).getCreatedFromResId());
        // The same menu item adds row 2 here and, in the favourites list below, removes a row that
        // is already a favourite.
        rowMenu(2, R.id.settings_add_fav);
        drawer(R.id.cnav_favourite);
        assertEquals("Favourites", MainActivity.txt_activity_title.getText().toString());
        // An-Nas, added second, sits at position 1 after the player's surah.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("An-Nas", text(list().getChildAt(1), R.id.surah_name));
        rowMenu(0, R.id.settings_add_fav);
        assertEquals("Removed From Favourites", toast());
        assertEquals(1, list().getAdapter().getItemCount());
        // Removing the last favourite and reopening the screen shows the empty message instead of
        // a list.
        rowMenu(0, R.id.settings_add_fav);
        drawer(R.id.cnav_favourite);
        TextView empty = main.findViewById(R.id.txt_no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().startsWith("You Have not liked"));
    }

    private void createPlaylistInDialog(String name) {
        ((EditText) dialog().findViewById(R.id.edit_playlist)).setText(name);
        tapInDialog(R.id.rel_btn_create);
    }

    @Test
    public void playlistsCreatedFilledListedPlayedTrimmedAndDeleted() {
        MainActivity main = host.start();
        drawer(R.id.cnav_playlist);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_playlist).getVisibility());
        tap(R.id.btn_add_playlist);
        // Creating with an empty name is refused with a toast before Morning is made.
        tapInDialog(R.id.rel_btn_create);
        assertEquals("Please Enter Playlist Name", toast());
        createPlaylistInDialog("Morning");
        RecyclerView playlists = list(R.id.vertical_recyclerview);
        assertEquals("Morning", text(playlists.getChildAt(0), R.id.txt_playlist_name));

        drawer(R.id.cnav_home);
        // Row 0's add-to-playlist item opens the chooser built by PlaylistAdapter; tapping Morning
        // inserts the surah, toasts and closes the dialog.
        rowMenu(0, R.id.settings_add_play);
        tap(((RecyclerView) dialog().findViewById(R.id.playlist_recycler)).getChildAt(0));
        assertEquals("Added to Morning", toast());
        assertFalse(dialog().isShowing());
        rowMenu(2, R.id.settings_add_play);
        tapInDialog(R.id.btn_create_new_playlist);
        createPlaylistInDialog("Evening");
        // Evening, made from inside the chooser, is listed after Morning as child 1.
        tap(((RecyclerView) dialog().findViewById(R.id.playlist_recycler)).getChildAt(1));
        assertEquals("Added to Evening", toast());
        tapRow(1);
        host.until(() -> host.binder().Playing());
        // Adding from the player puts the playing surah, row 1, into Morning, which then holds
        // rows 0 and 1: hence 2 Surah for Morning and 1 for Evening.
        tap(R.id.img_btn_addplaylist);
        tap(((RecyclerView) dialog().findViewById(R.id.playlist_recycler)).getChildAt(0));

        drawer(R.id.cnav_playlist);
        playlists = list(R.id.vertical_recyclerview);
        assertEquals("2 Surah", text(playlists.getChildAt(0), R.id.txt_surah_count));
        assertEquals("1 Surah", text(playlists.getChildAt(1), R.id.txt_surah_count));
        tap(playlists.getChildAt(0));
        assertEquals("Morning", MainActivity.txt_activity_title.getText().toString());
        assertEquals("Al-Ikhlas", text(list().getChildAt(1), R.id.surah_name));
        tapRow(0);
        host.until(() -> host.binder().getPosition() == 0 && host.binder().Playing());
        // Playing from a playlist records PlaylistFragment as the playing screen.
        assertEquals("PlaylistFragment", new PreferenceHelper(main, "QURANMP31").GetString("PlayingScreen", null));
        // Inside a playlist, the same menu item removes the row from the playlist, leaving
        // Al-Ikhlas alone.
        rowMenu(0, R.id.settings_add_play);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Al-Ikhlas", text(list().getChildAt(0), R.id.surah_name));

        main.onBackPressed();
        playlists = list(R.id.vertical_recyclerview);
        assertEquals("1 Surah", text(playlists.getChildAt(0), R.id.txt_surah_count));
        assertEquals("1 Surah", text(playlists.getChildAt(1), R.id.txt_surah_count));
        // A long press on Evening offers deletion, which removes it from the screen and from the
        // playlist table.
        playlists.getChildAt(1).performLongClick();
        host.pump();
        tapInDialog(R.id.btn_dialog_delete);
        assertEquals(1, list(R.id.vertical_recyclerview).getAdapter().getItemCount());
        assertEquals(1, new DataManager(main).Playlist().size());
    }

    @Test
    public void downloadsTurnOfflineListAndPlayFromTheFile() throws Exception {
        MainActivity main = startAndPlay(0);
        drawer(R.id.cnav_offline);
        assertTrue(((TextView) main.findViewById(R.id.txt_no_data)).getText().toString().startsWith("No Offline Surah Found!"));
        drawer(R.id.cnav_home);
        // The player's download button enqueues the playing surah; finishDownloads fetches it,
        // marks it successful and broadcasts completion, after which the app toasts, switches the
        // icon and tags row 0 as offline.
        tap(R.id.img_btn_download);
        assertEquals("Your File is Started Downloading...", toast());
        host.finishDownloads();
        assertEquals("File Downloaded Successfully", toast());
        assertEquals(R.drawable.ic_offline, shadowOf(main.img_btn_download.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.txt_offline).getVisibility());
        rowMenu(2, R.id.settings_download);
        host.finishDownloads();

        drawer(R.id.cnav_offline);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("An-Nas", text(list().getChildAt(1), R.id.surah_name));
        // Playing an offline surah uses the stored file, whose name joins .nomedia, the title and
        // the reciter before .mp3.
        tapRow(1);
        host.until(() -> host.binder().getPosition() == 1 && host.binder().Playing());
        assertTrue(new File(host.binder().getAudioFileUrl()).exists());
        assertTrue(host.binder().getAudioFileUrl().endsWith(".nomediaAn-NasMishary Rashid Alafasy.mp3"));
    }

    @Test
    public void searchFiltersCloseClearsAndHidingTheKeyboardFindsThePlayingSurah() {
        MainActivity main = host.start();
        EditText search = main.findViewById(R.id.edt_search);
        // The search matches across reciters: two surahs contain fat, the second by Abdul Basit.
        search.setText("fat");
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Abdul Basit", text(list().getChildAt(1), R.id.surah_reciter));
        tap(R.id.img_btn_search_close);
        assertEquals("", search.getText().toString());
        assertEquals(5, list().getAdapter().getItemCount());

        // With the keyboard shown, fal leaves only Al-Falaq, at position 0, and playing it saves
        // last_surah_index 0, its index in the filtered list.
        keyboard(true);
        search.setText("fal");
        tapRow(0);
        host.until(() -> host.binder().Playing());
        PreferenceHelper prefs = new PreferenceHelper(main, "QURANMP31");
        assertEquals(0, prefs.GetInt("last_surah_index", -1));
        // Hiding the keyboard clears the search, restores the full list and rewrites
        // last_surah_index to 4, where Al-Falaq sits in it, with the indicator on that row.
        keyboard(false);
        assertEquals("", search.getText().toString());
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals(4, prefs.GetInt("last_surah_index", -1));
        assertEquals(View.VISIBLE, list().getChildAt(4).findViewById(R.id.avi).getVisibility());
    }

    private String sharedText() {
        // Share actions start a chooser that Host files under otherActivities; the newest one
        // carries the text in the wrapped intent's EXTRA_TEXT.
        Intent chooser = host.otherActivities.get(host.otherActivities.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareTheSurahARowAndTheApp() {
        startAndPlay(0);
        tap(R.id.img_btn_share);
        // The player's text runs the title and reciter together, the row menu names the surah, and
        // the drawer shares the store link.
        assertTrue(sharedText().startsWith("I am listening Al-FatihaMishary Rashid Alafasy On Quran Recitation Player"));
        rowMenu(2, R.id.settings_share);
        assertTrue(sharedText().startsWith("I am listening An-Nas On"));
        drawer(R.id.cnav_share);
        assertTrue(sharedText().endsWith("details?id=com.garvalix.tmmisharyrashidalafasy"));
    }

    @Test
    public void privacyPolicyFromTheDrawerAndBackHome() {
        MainActivity main = host.start();
        drawer(R.id.cnav_privacy);
        // The privacy screen sets its title and text and hides the search bar; back returns to the
        // surah list with the app name and the search bar restored.
        assertEquals("Privacy Policy", MainActivity.txt_activity_title.getText().toString());
        assertEquals(main.getString(R.string.privacypolicy), ((TextView) main.findViewById(R.id.txt_privacy)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.rel_search).getVisibility());
        main.onBackPressed();
        host.pump();
        assertEquals(main.getString(R.string.app_name), MainActivity.txt_activity_title.getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof Mp3ListFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_search).getVisibility());
    }

    @Test
    public void upgradeDialogAndRateOpenTheStore() {
        // A server app_version of 2, above the 1 the default settings give, makes start-up show
        // the upgrade dialog.
        Host.server().settings().addProperty("app_version", 2);
        host.start();
        assertTrue(dialog().isShowing());
        tapInDialog(R.id.btn_dialog_upgrade);
        assertFalse(dialog().isShowing());
        String store = "market://details?id=com.garvalix.tmmisharyrashidalafasy";
        // Host records intents outside the app's own activities in otherActivities: the upgrade's
        // store link first, the rate item's second.
        assertEquals(store, host.otherActivities.get(0).getData().toString());
        drawer(R.id.cnav_rate);
        assertEquals(store, host.otherActivities.get(1).getData().toString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // rate falls back to its toast, leading space included.
        shadowOf(host.app).checkActivities(true);
        drawer(R.id.cnav_rate);
        assertEquals(" unable to find market app", toast());
    }

    @Test
    public void resumeShowsTheLastSurahAndPlaysOn() throws Exception {
        startAndPlay(2);
        // The player is private, so reflection reaches it; releasing it ends playback as the
        // process dying would.
        Field player = AudioServiceBinder.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        ((MediaPlayer) player.get(host.binder())).release();
        host = new Host(); // the process is gone with its player; what it saved stays
        MainActivity main = host.start();
        // The new start shows An-Nas, the surah saved last, and resumes it at position 2 without a
        // tap.
        assertEquals("An-Nas", main.surah_title.getText().toString());
        host.until(() -> host.binder().Playing());
        assertEquals(2, host.binder().getPosition());
    }
}
