/*
 * Hosts the player screen. It wires up the drawer, the sliding-up player panel, the search bar and
 * the player buttons, and swaps list fragments into the Container view depending on whether the
 * stored API_LEVEL is "single" or "multiple". All player controls are bundled into one UIItem and
 * handed to a MediaLoader, which binds the audio service and handles playing, downloading,
 * bookmarking and sharing; each list fragment gets the same UI list and loader. Playback state
 * survives between sessions through PreferenceHelper keys such as "LastArray", "last_surah_index",
 * "repeat", "isPlaying", "Surah" and "PlaylistID", and a few static fields expose the title view,
 * the repeat flag, the running flag and the download ID to other classes. Download completion
 * arrives through a broadcast receiver that lives between onStart and onStop. Back presses close
 * the panel first, then the drawer, then reach the attached fragments.
 */
package com.garvalix.tmmisharyrashidalafasy;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvalix.adapter.PlaylistAdapter;
import com.garvalix.database.DataManager;
import com.garvalix.fragment.FavouriteFragment;
import com.garvalix.fragment.Mp3ListFragment;
import com.garvalix.fragment.OfflineListFragment;
import com.garvalix.fragment.PlaylistFragment;
import com.garvalix.fragment.PlaylistItemFragment;
import com.garvalix.fragment.PrivacyPolicyFragment;
import com.garvalix.fragment.ReciterFragment;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.Mp3SurahObject;
import com.garvalix.item.PlaylistItem;
import com.garvalix.item.ReciterItem;
import com.garvalix.item.UIItem;
import com.garvalix.utils.Constant;
import com.garvalix.utils.JsonUtils;
import com.garvalix.utils.MediaLoader;
import com.garvalix.utils.PlaylistClickListener;
import com.garvalix.utils.ReciterClickListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tvg.com.technoandy.PreferenceHelper;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.KILL_BACKGROUND_PROCESSES;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the reciter and playlist click listener for the fragments it creates, so a tap on a
 * reciter or playlist opens the matching track list here.
 */
public class MainActivity extends AppCompatActivity implements ReciterClickListener, PlaylistClickListener {

    /**
     * Static so other classes can change the toolbar title; it is reassigned on every onCreate.
     */
    public static TextView txt_activity_title;
    /**
     * Set true in onResume and false in onDestroy, so it reads false only after this activity has
     * been destroyed.
     */
    public static boolean isAppRuning = true;
    /**
     * Restored from the "isPlaying" preference in onCreate; when true, the last track is resumed
     * automatically.
     */
    public static boolean Play;
    /**
     * Mirrors the "repeat" preference; CheckRepeat reloads it after every toggle, so the field,
     * the icon and storage stay in step.
     */
    public static boolean repeat;
    /**
     * Download ID that the completion receiver uses to filter its DownloadManager query.
     */
    public static long enqueue;
    FragmentManager fragmentManager;
    public CardView cnav_favourites, cnav_home, cnav_playlist, cnav_offline, cnav_share, cnav_privacy, cnav_rate;
    int VERSIONCODE;
    private BroadcastReceiver receiver;
    private MediaLoader mediaLoader;
    private PreferenceHelper preferenceHelper;
    /**
     * Track list of the screen opened most recently; getPosition searches it and
     * onKeyboardVisibilityChanged hands it to the loader.
     */
    private ArrayList<Mp3SurahItem> data;
    /**
     * Holds the single UIItem built in onCreate; the same list instance goes to MediaLoader and to
     * every fragment, so they all drive the same widgets.
     */
    private ArrayList<UIItem> UI;
    private DownloadManager downloadManager;
    private DataManager dataManager;
    private File file;
    private File checkingfile;
    private DrawerLayout drawer;
    private SlidingUpPanelLayout slidinglayout;
    public SeekBar seekBar_music, seek_bar_music_toolbar, center_seek;
    public Dialog dialog;
    public Dialog myDialog;
    public TextView StartTime, EndTime, txt_Time;
    public TextView surah_title, surahname, txt_surah_reciter, surah_artist_name;
    public ImageButton nav_toggle, play, play_main, pause, pause_main;
    public PlaylistAdapter adapter;
    // Recite Fragment
    ReciterFragment reciterFragment;
    // Mp3 List Fragment
    Mp3ListFragment mp3ListFragment;
    FavouriteFragment favouriteFragment;
    // Playlists
    PlaylistFragment playlistFragment;
    PlaylistItemFragment playlistItemFragment;
    // offline
    OfflineListFragment offlineFragment;
    /**
     * Main-thread handler used for the delayed auto-resume retry.
     */
    public Handler mhandler;
    public ImageButton img_btn_addplaylist, img_btn_bookmark, img_btn_download, img_btn_share, img_btn_vol, img_btn_repeat, img_btn_previous, img_btn_next, img_btn_back, img_btn_search_close;
    /**
     * Becomes true when the panel reaches full expansion and false when it reaches full collapse;
     * the slide listener sets it.
     */
    public boolean isExpand;
    public ImageButton img_previous, img_next;
    ImageView songs_cover_one;
    EditText edt_search;
    LinearLayout collapsed_layout;
    FrameLayout container;
    RelativeLayout rel_sliding_panel, rel_search;
    LinearLayout toolbar_layout;
    private ProgressBar center_progress;
    /**
     * Either "single" or "multiple"; any other stored value, including the "null" default, makes
     * every mode branch do nothing, so no home fragment is placed.
     */
    private String API_LEVEL;
    int PERMISSION_ALL = 1;
    /**
     * All five are checked together; if any one is not granted, the whole set is requested with
     * PERMISSION_ALL as the request code.
     */
    String[] PERMISSIONS = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE,
            ACCESS_NETWORK_STATE,
            INTERNET,
            KILL_BACKGROUND_PROCESSES
    };
    /**
     * Last keyboard state seen by the layout listener, so onKeyboardVisibilityChanged fires only
     * on a change and not on every layout pass.
     */
    boolean isKeyboardShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Requests the permissions without waiting for the result; the setup below runs whether or
        // not they are granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        drawer = findViewById(R.id.drawer_layout);

        /**initialize*/
        preferenceHelper = new PreferenceHelper(MainActivity.this,
                "QURANMP31");
        dataManager = new DataManager(MainActivity.this);
        fragmentManager = getSupportFragmentManager();
        /**get API level (single or multiple reciters)*/
        API_LEVEL = preferenceHelper.GetString("API_LEVEL", "null");
        /**get repeat*/
        repeat = preferenceHelper.GetBoolean("repeat", false);
        Play = preferenceHelper.GetBoolean("isPlaying", false);

        // Must exist before the UIItem is added to it and before MediaLoader receives it.
        UI = new ArrayList<>();
        toolbar_layout = findViewById(R.id.toolbar_layout);
        collapsed_layout = findViewById(R.id.collapsed_layout);
        // Hidden until the panel starts sliding; the slide listener fades it in.
        collapsed_layout.setVisibility(View.INVISIBLE);
        container = findViewById(R.id.Container);
        rel_sliding_panel = findViewById(R.id.rel_sliding_panel);
        seekBar_music = findViewById(R.id.seekBar_music);
        seek_bar_music_toolbar = findViewById(R.id.seek_bar_music_toolbar);
        center_seek = findViewById(R.id.center_seek);
        center_progress = findViewById(R.id.center_progress);
        // The center seek bar starts disabled; it reaches the player code through UIItem.
        center_seek.setEnabled(false);
        edt_search = findViewById(R.id.edt_search);
        play = findViewById(R.id.play_button);
        pause = findViewById(R.id.pause_button);
        play_main = findViewById(R.id.play_button_main);
        pause_main = findViewById(R.id.pause_button_main);
        slidinglayout = findViewById(R.id.main_sliding_up_panel);
        surah_title = findViewById(R.id.surah_title);
        surahname = findViewById(R.id.txt_surah_title);
        txt_surah_reciter = findViewById(R.id.txt_surah_reciter);
        surah_artist_name = findViewById(R.id.surah_artist_name);
        img_btn_addplaylist = findViewById(R.id.img_btn_addplaylist);
        img_btn_bookmark = findViewById(R.id.img_btn_bookmark);
        img_btn_download = findViewById(R.id.img_btn_download);
        img_btn_share = findViewById(R.id.img_btn_share);
        img_btn_vol = findViewById(R.id.img_btn_vol);
        img_btn_search_close = findViewById(R.id.img_btn_search_close);
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_repeat = findViewById(R.id.img_btn_repeat);
        img_btn_previous = findViewById(R.id.img_btn_previous);
        img_btn_next = findViewById(R.id.img_btn_next);
        songs_cover_one = findViewById(R.id.songs_cover_one);
        nav_toggle = findViewById(R.id.nav_toggle);
        txt_activity_title = findViewById(R.id.txt_activity_title);
        StartTime = findViewById(R.id.StartTime);
        EndTime = findViewById(R.id.EndTime);
        txt_Time = findViewById(R.id.txt_Time);
        img_previous = findViewById(R.id.img_previous);
        img_next = findViewById(R.id.img_next);
        // drawer
        cnav_favourites = findViewById(R.id.cnav_favourite);
        cnav_home = findViewById(R.id.cnav_home);
        cnav_offline = findViewById(R.id.cnav_offline);
        cnav_playlist = findViewById(R.id.cnav_playlist);
        cnav_share = findViewById(R.id.cnav_share);
        cnav_privacy = findViewById(R.id.cnav_privacy);
        cnav_rate = findViewById(R.id.cnav_rate);
        rel_search = findViewById(R.id.rel_search);


        mhandler = new Handler();
        /**Dialogs*/
        myDialog = new Dialog(MainActivity.this);
        // myDialog is reused for the volume, exit and update dialogs; each of those methods
        // replaces its content view before showing it.
        dialog = new Dialog(MainActivity.this);
        // A failed lookup is only logged, and VERSIONCODE then stays 0, so any positive required
        // version triggers the update dialog when online.
        try {
            VERSIONCODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (JsonUtils.isNetworkAvailable(MainActivity.this)) {
            // Example: with installed versionCode 5 and Constant.APPLICATIONVERSIONCODE 6 the
            // update dialog appears; equal values show nothing. The check is skipped when there is
            // no network.
            if (Constant.APPLICATIONVERSIONCODE > VERSIONCODE) {
                Upgrade();
            }
        }

        songs_cover_one.setImageBitmap(Constant.getDefaultAlbumArt(MainActivity.this));

        // Bundles the player widgets into one UIItem. Many arguments share a type, so the order
        // must match UIItem's constructor parameters exactly, or widgets get swapped without a
        // compile error.
        UIItem uiItem = new UIItem(img_btn_share, img_btn_download, img_btn_bookmark, img_btn_vol, img_btn_repeat, img_btn_previous, img_btn_next, img_btn_addplaylist, play, pause, play_main, pause_main, img_previous, img_next, surah_title, txt_surah_reciter, surah_artist_name, surahname, StartTime, EndTime, txt_Time, seekBar_music, seek_bar_music_toolbar, center_seek, null, center_progress);
        UI.add(uiItem);

        mediaLoader = new MediaLoader(MainActivity.this, UI);
        mediaLoader.setSlidingUpPanelLayout(slidinglayout);
        // Binding starts here but may not have finished when the restore block below runs, which
        // is why auto-resume checks isServiceBinded.
        mediaLoader.bindAudioService();

        // Single mode opens straight into the surah list from the local database. Multiple mode
        // opens the reciter list, whose clicks come back through ReciteronClick.
        if (API_LEVEL.equals("single")) {
            txt_activity_title.setText(getString(R.string.app_name));
            data = dataManager.Mp3Surah();
            mp3ListFragment = new Mp3ListFragment();
            mp3ListFragment.initializeFragment(data, UI, mediaLoader);
            fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
        } else if (API_LEVEL.equals("multiple")) {
            txt_activity_title.setText(getString(R.string.app_name));
            reciterFragment = new ReciterFragment();
            reciterFragment.setUI(UI);
            reciterFragment.setReciterClickListener(this);
            fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
        }



        // Restores the last played list and index so the mini player shows the last track; an
        // empty list or no saved list hides the panel.
        if (preferenceHelper.GetArray("LastArray", Mp3SurahObject.class) != null) {
            ArrayList<Mp3SurahItem> arrayList = preferenceHelper.GetArray("LastArray", Mp3SurahObject.class).getSurah();
            if (arrayList.size() != 0) {
                try {
                    // A saved index can exceed the restored list's size; the
                    // IndexOutOfBoundsException handler then hides the panel instead of letting
                    // the activity crash.
                    int index = preferenceHelper.GetInt("last_surah_index", 0);
                    surah_title.setText(arrayList.get(index).getTrack_title());
                    surah_artist_name.setText(arrayList.get(index).getTrack_subtitle());
                    mediaLoader.setData(arrayList);
                    // The file name is the Music directory plus "/.nomedia" plus title, subtitle
                    // and ".mp3": title "A" with subtitle "B" gives <Music>/.nomediaAB.mp3. The
                    // download receiver builds the same string, so both must change together.
                    File surah_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/.nomedia"+ arrayList.get(index).getTrack_title() + arrayList.get(index).getTrack_subtitle() + ".mp3");
                    mediaLoader.CheckBookmark(arrayList.get(index).getTrack_id());
                    mediaLoader.CheckDownload(surah_file);

                    // If the service has not bound yet, one retry is posted after 1000 ms, and
                    // that retry clicks play whether or not binding has finished by then.
                    if (Play) {
                        if (mediaLoader.isServiceBinded()) {
                            play.callOnClick();
                        } else {
                            mhandler.postDelayed(() -> play.callOnClick(), 1000);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
            else {
                slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }

        } else {
            slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer collapses the player and clears the search query, its icon
                // and the keyboard.
                slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                edt_search.setText("");
                edt_search.clearFocus();
                img_btn_search_close.setImageResource(R.drawable.ic_search_black_24dp);
                hideSoftKeyboard(edt_search);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On close, reloads favourites or the current playlist from the database through
                // the stored fragment fields, so the visible list matches the database again.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof FavouriteFragment) {
                        data = dataManager.Favourites();
                        favouriteFragment.setData(data);
                    } else if (fragment instanceof PlaylistItemFragment) {
                        // PlaylistID is saved by onPlaylistClickListener; with no saved ID the
                        // playlist screen is left as it is.
                        String PlaylistID = preferenceHelper.GetString("PlaylistID", null);
                        if (PlaylistID != null) {
                            data = dataManager.SinglePlaylist(PlaylistID);
                            playlistItemFragment.setData(data);
                        }
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {


            }
        });

        // Clears the query and restores the search icon; setText("") also fires onTextChanged
        // below, which forwards an empty query to the attached fragment.
        img_btn_search_close.setOnClickListener(view -> {
            edt_search.setText("");
            edt_search.clearFocus();
            img_btn_search_close.setImageResource(R.drawable.ic_search_black_24dp);
            hideSoftKeyboard(edt_search);
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks that a filter is active and turns the search icon into a close icon, then
                // forwards the query to the field instance of each attached fragment type.
                MediaLoader.searched = true;
                img_btn_search_close.setImageResource(R.drawable.ic_close);
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ReciterFragment) {
                        reciterFragment.OnSearchListener(s.toString());
                    } else if (fragment instanceof Mp3ListFragment) {
                        mp3ListFragment.OnSearchListener(s.toString());
                    } else if (fragment instanceof FavouriteFragment) {
                        favouriteFragment.OnSearchListener(s.toString());
                    } else if (fragment instanceof PlaylistItemFragment) {
                        playlistItemFragment.OnSearchListener(s.toString());
                    } else if (fragment instanceof OfflineListFragment) {
                        offlineFragment.OnSearchListener(s.toString());
                    } else if (fragment instanceof PlaylistFragment) {
                        playlistFragment.OnSearchListener(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Builds a fresh home fragment for the current mode instead of reusing the old one, and
        // shows the search bar again in case the privacy screen hid it.
        cnav_home.setOnClickListener(v -> {

            if (API_LEVEL.equals("single")) {
                txt_activity_title.setText(getString(R.string.app_name));
                edt_search.setVisibility(View.VISIBLE);
                img_btn_search_close.setVisibility(View.VISIBLE);
                rel_search.setVisibility(View.VISIBLE);
                data = dataManager.Mp3Surah();
                mp3ListFragment = new Mp3ListFragment();
                mp3ListFragment.initializeFragment(data, UI, mediaLoader);
                fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
            } else if (API_LEVEL.equals("multiple")) {
                txt_activity_title.setText(getString(R.string.app_name));
                edt_search.setVisibility(View.VISIBLE);
                img_btn_search_close.setVisibility(View.VISIBLE);
                rel_search.setVisibility(View.VISIBLE);
                reciterFragment = new ReciterFragment();
                reciterFragment.setUI(UI);
                reciterFragment.setReciterClickListener(this);
                fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
            }
            drawer.closeDrawer(Gravity.LEFT);
        });

        cnav_playlist.setOnClickListener(v -> {
            // Each drawer screen is given the current home fragment: mp3ListFragment in single
            // mode, reciterFragment in multiple mode.
            txt_activity_title.setText("Playlists");
            edt_search.setVisibility(View.VISIBLE);
            img_btn_search_close.setVisibility(View.VISIBLE);
            rel_search.setVisibility(View.VISIBLE);
            playlistFragment = new PlaylistFragment();
            playlistFragment.setUI(UI);
            if (API_LEVEL.equals("single")) {
                playlistFragment.setMp3ListFragment(mp3ListFragment);
            } else if (API_LEVEL.equals("multiple")) {
                playlistFragment.setReciterFragment(reciterFragment);
            }
            playlistFragment.setPlaylistClickListener(this);
            fragmentManager.beginTransaction().replace(R.id.Container, playlistFragment).commit();
            drawer.closeDrawer(Gravity.LEFT);
        });

        cnav_offline.setOnClickListener(v -> {
            txt_activity_title.setText("Offline");
            edt_search.setVisibility(View.VISIBLE);
            img_btn_search_close.setVisibility(View.VISIBLE);
            rel_search.setVisibility(View.VISIBLE);
            // Offline tracks are read from the database on every click, so each visit reflects
            // what is currently stored.
            data = dataManager.OfflineSurah();
            offlineFragment = new OfflineListFragment();
            offlineFragment.initializeFragment(data, UI, mediaLoader);
            if (API_LEVEL.equals("single")) {
                offlineFragment.setMp3ListFragment(mp3ListFragment);
            } else if (API_LEVEL.equals("multiple")) {
                offlineFragment.setReciterFragment(reciterFragment);
            }
            fragmentManager.beginTransaction().replace(R.id.Container, offlineFragment).commit();
            drawer.closeDrawer(Gravity.LEFT);


        });

        cnav_favourites.setOnClickListener(v -> {
            txt_activity_title.setText("Favourites");
            edt_search.setVisibility(View.VISIBLE);
            img_btn_search_close.setVisibility(View.VISIBLE);
            rel_search.setVisibility(View.VISIBLE);
            // Favourites are likewise reloaded on each click before the fragment is built.
            data = dataManager.Favourites();
            favouriteFragment = new FavouriteFragment();
            favouriteFragment.initializeFragment(data, UI, mediaLoader);
            if (API_LEVEL.equals("single")) {
                favouriteFragment.setMp3ListFragment(mp3ListFragment);
            } else if (API_LEVEL.equals("multiple")) {
                favouriteFragment.setReciterFragment(reciterFragment);
            }
            fragmentManager.beginTransaction().replace(R.id.Container, favouriteFragment).commit();
            drawer.closeDrawer(Gravity.LEFT);
        });

        cnav_share.setOnClickListener(v -> {
            // The share text ends with a store link built from this app's package name;
            // FLAG_ACTIVITY_NEW_TASK is set on the chooser intent.
            String extraText = "Download this application for listening quran online: https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share...`").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            drawer.closeDrawer(Gravity.LEFT);
        });

        cnav_privacy.setOnClickListener(v -> {
            txt_activity_title.setText("Privacy Policy");
            // The policy screen has no list, so the search field, its button and its container are
            // all hidden; every other drawer item shows them again.
            edt_search.setVisibility(View.GONE);
            img_btn_search_close.setVisibility(View.GONE);
            rel_search.setVisibility(View.GONE);
            PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
            if (API_LEVEL.equals("single")) {
                privacyPolicyFragment.setMp3ListFragment(mp3ListFragment);
            } else if (API_LEVEL.equals("multiple")) {
                privacyPolicyFragment.setReciterFragment(reciterFragment);
            }
            fragmentManager.beginTransaction().replace(R.id.Container, privacyPolicyFragment).commit();
            drawer.closeDrawer(Gravity.LEFT);
        });

        cnav_rate.setOnClickListener(v -> {
            // A market: URI needs a store app to handle it; without one, ActivityNotFoundException
            // is caught and a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
            drawer.closeDrawer(Gravity.LEFT);
        });

        // Sets the repeat icon from the stored preference before any toggle happens.
        CheckRepeat();

        nav_toggle.setOnClickListener(v -> {
            if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        // Swaps play for pause in the mini bar, and in the full player if it currently shows play.
        // It then plays the saved index on the saved screen key, defaulting to index 0 and
        // "MainFragment".
        play.setOnClickListener(v -> {
            play.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
            if (play_main.getVisibility() == View.VISIBLE) {
                play_main.setVisibility(View.GONE);
                pause_main.setVisibility(View.VISIBLE);
            }
            mediaLoader.Play(preferenceHelper.GetInt("last_surah_index", 0),false, preferenceHelper.GetString("PlayingScreen", "MainFragment"));
        });

        pause.setOnClickListener(v -> {
            mediaLoader.Pause();
        });

        // Performs the same steps as the mini-bar play button, so both start playback the same
        // way.
        play_main.setOnClickListener(v -> {
            play.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
            if (play_main.getVisibility() == View.VISIBLE) {
                play_main.setVisibility(View.GONE);
                pause_main.setVisibility(View.VISIBLE);
            }
            mediaLoader.Play(preferenceHelper.GetInt("last_surah_index", 0),false, preferenceHelper.GetString("PlayingScreen", "MainFragment"));

        });

        pause_main.setOnClickListener(v -> {
            mediaLoader.Pause();
        });

        // Collapses the panel only from EXPANDED or ANCHORED; in any other state the click does
        // nothing.
        img_btn_back.setOnClickListener(v -> {
            if (slidinglayout != null) {
                if (slidinglayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidinglayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                }
            }
        });

        // The mini-bar and full-player skip buttons call the same loader methods.
        img_next.setOnClickListener(v -> {
            mediaLoader.Next();
        });

        img_previous.setOnClickListener(v -> {
            mediaLoader.Previous();
        });

        img_btn_next.setOnClickListener(v -> {
            mediaLoader.Next();
        });

        img_btn_previous.setOnClickListener(v -> {
            mediaLoader.Previous();
        });


        img_btn_vol.setOnClickListener(v -> {
            VolumePopup(v);
        });

        // A download is attempted only when a network is available; its completion is reported
        // through the receiver registered in onStart.
        img_btn_download.setOnClickListener(v -> {
            if (JsonUtils.isNetworkAvailable(MainActivity.this)) {
                mediaLoader.Download();
            } else {
                Toast.makeText(MainActivity.this, "Connection Not Available! Please Connect to Internet", Toast.LENGTH_SHORT).show();
            }
        });

        img_btn_bookmark.setOnClickListener(v -> {
            mediaLoader.Bookmark();
        });

        img_btn_share.setOnClickListener(v -> {
            mediaLoader.Share();
        });

        img_btn_addplaylist.setOnClickListener(v -> {
            mediaLoader.ShowAddPlaylist();
        });

        // Saves the opposite of the current flag, then CheckRepeat reloads it. The save must come
        // first because CheckRepeat reads the flag back from preferences.
        img_btn_repeat.setOnClickListener(v -> {
            if (repeat) {
                preferenceHelper.SaveBoolean("repeat", false);
            } else {
                preferenceHelper.SaveBoolean("repeat", true);
            }
            CheckRepeat();
        });

        // Tapping the mini bar expands the panel unless the panel is set to overlay the content.
        toolbar_layout.setOnClickListener(v -> {
            if (!slidinglayout.isOverlayed()) {
                slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

            }

        });

        slidinglayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // slideOffset runs from 0 (collapsed) to 1 (expanded). At 0 collapsed_layout is
                // removed, at 1 the toolbar is hidden, and in between the two cross-fade: at 0.25
                // the toolbar alpha is 0.75 and collapsed_layout's is 0.25.
                if (slideOffset == 0.0) {
                    isExpand = false;
                    collapsed_layout.setVisibility(View.GONE);
                } else if (slideOffset > 0 && slideOffset < 1.0) {
                    toolbar_layout.setVisibility(View.VISIBLE);
                    collapsed_layout.setVisibility(View.VISIBLE);
                    if (isExpand) {
                        toolbar_layout.setAlpha(1 - slideOffset);
                        collapsed_layout.setAlpha(0 + slideOffset);

                    } else {
                        toolbar_layout.setAlpha(1 - slideOffset);
                        collapsed_layout.setAlpha(slideOffset);
                    }

                } else {
                    isExpand = true;
                    toolbar_layout.setVisibility(View.INVISIBLE);
                    collapsed_layout.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The toolbar is hidden at full expansion, so it is made visible again whenever
                // the panel settles in COLLAPSED.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    toolbar_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Detects the soft keyboard by how much of the root view's height the visible frame loses
        // at the bottom.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Example: a root height of 2000 px with visible bottom 1300 gives heightDiff 700,
            // above the 300 px (15 percent) threshold, so the keyboard counts as shown; a bottom
            // of 1900 gives 100 and counts as hidden.
            int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
            Log.d("KEYBOARD", "keypadHeight = " + heightDiff);
            if (heightDiff > 0.15 * getWindow().getDecorView().getRootView().getHeight()) { // if more than 15% of the screen, its probably a keyboard...
                // Only transitions reach onKeyboardVisibilityChanged; repeated layouts with the
                // same state are ignored.
                if (!isKeyboardShowing) {
                    isKeyboardShowing = true;
                    onKeyboardVisibilityChanged(true);
                }
            } else if (isKeyboardShowing) {
                isKeyboardShowing = false;
                onKeyboardVisibilityChanged(false);
            }
        });
    }

    /**
     * Acts only when the keyboard hides. It clears the search, marks the filter off, and finds the
     * stored "Surah" track URL in data, so the saved index, the loader, the notification and the
     * list highlight all point at the playing item's position in the unfiltered list.
     */
    private void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if(!keyboardVisible){
            edt_search.setText("");
            edt_search.clearFocus();
            img_btn_search_close.setImageResource(R.drawable.ic_search_black_24dp);
            MediaLoader.searched = false;
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // Reciter and playlist-name screens hold no tracks, so they skip the position
                // sync.
                if (fragment instanceof ReciterFragment || fragment instanceof PlaylistFragment) {
                    continue;
                }
                String track_url = preferenceHelper.GetString("Surah","");
                // An empty stored URL means there is nothing to sync, and a URL not found in data
                // gives -1 and is skipped as well.
                if(!track_url.equals("")){
                    int position = getPosition(track_url);

                    if(position!=-1){
                        // Saves the new index first so later play presses use it, then gives the
                        // loader the full data before restarting the notification at that index.
                        preferenceHelper.SaveInt("last_surah_index",position);
                        mediaLoader.setData(data);
                        mediaLoader.StartNotification(position);
                        // Updates the highlight through the field instance that matches whichever
                        // track fragment is attached.
                        for(Fragment fragment2:fragments){
                            if(fragment2 instanceof Mp3ListFragment){
                                mp3ListFragment.position=position;
                                mp3ListFragment.onPlaybackChanged(mp3ListFragment.position);
                            }else if(fragment2 instanceof  FavouriteFragment){
                                favouriteFragment.position=position;
                                favouriteFragment.onPlaybackChanged(favouriteFragment.position);
                            }else if(fragment2 instanceof PlaylistItemFragment){
                                playlistItemFragment.position=position;
                                playlistItemFragment.onPlaybackChanged(playlistItemFragment.position);
                            }else if(fragment2 instanceof OfflineListFragment){
                                offlineFragment.position=position;
                                offlineFragment.onPlaybackChanged(offlineFragment.position);
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Scans data in order and returns the index of the first item whose track URL equals the
     * argument, or -1. Example: for URLs [a, b, b], "b" gives 1 and "c" gives -1.
     */
    public int getPosition(String track_url){
        int count = -1;
        for(Mp3SurahItem item:data){
            count++;
            if(track_url.equals(item.getTrack_url())){
                return count;
            }
        }
        return -1;
    }

    /**
     * A new receiver is created and registered on every start and unregistered on stop, so
     * download completions are handled only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerBroadCastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Unbinds only if the loader reports a bound service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAppRuning = false;
        if (mediaLoader.isServiceBinded()) {
            mediaLoader.unBoundAudioService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppRuning = true;
    }

    /**
     * Each call creates a new receiver and registers it for ACTION_DOWNLOAD_COMPLETE. On each
     * broadcast it queries the download whose ID is enqueue and reacts to its status.
     */
    private void registerBroadCastReceiver() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    try {
                        Cursor c = downloadManager.query(query);
                        // An empty cursor means DownloadManager has no entry for that ID; nothing
                        // is shown in that case.
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            Log.d("index", "" + columnIndex);
                            // On success, the file path is rebuilt from the loader's current list
                            // at last_surah_index, in the same format used in onCreate, and passed
                            // to CheckDownload.
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                /**download Surah*/
                                int index = preferenceHelper.GetInt("last_surah_index", 0);
                                 file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/.nomedia"+ mediaLoader.data.get(index).getTrack_title() + mediaLoader.data.get(index).getTrack_subtitle() + ".mp3");
                                mediaLoader.CheckDownload(file);
                                Toast.makeText(context, "File Downloaded Successfully", Toast.LENGTH_SHORT).show();
                            } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                                Toast.makeText(context, "Insufficient Storage Space! Free Up Some Space", Toast.LENGTH_LONG).show();
                            }

                        }
                        c.close();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Copies the stored flag into the static field and picks the repeat-one icon when it is on.
     */
    private void CheckRepeat() {
        repeat = preferenceHelper.GetBoolean("repeat", false);
        if (repeat) {
            img_btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one));
        } else {
            img_btn_repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat));
        }
    }

    /**
     * Back closes layers in order: an expanded or anchored player panel first, then an open
     * drawer, and only then the attached fragments.
     */
    @Override
    public void onBackPressed() {
        if (slidinglayout != null && (slidinglayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidinglayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                tellFragments();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted; with a null context or a null
     * array it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the search bar, then passes back to each attached fragment whose type has its own back
     * handling; a fragment of any other type, such as the home list, opens the exit dialog.
     */
    private void tellFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        edt_search.setVisibility(View.VISIBLE);
        img_btn_search_close.setVisibility(View.VISIBLE);
        rel_search.setVisibility(View.VISIBLE);
        if (API_LEVEL.equals("single")) {
            // In single mode, data is reset to the full surah list before the fragments handle
            // back.
            data = dataManager.Mp3Surah();
            for (Fragment f : fragments) {
                if (f instanceof PlaylistItemFragment) {
                   ((PlaylistItemFragment)f).onBackPressed();
                } else if (f instanceof FavouriteFragment) {
                    ((FavouriteFragment)f).onBackPressed();
                } else if (f instanceof OfflineListFragment) {
                    ((OfflineListFragment)f).onBackPressed();
                } else if (f instanceof PlaylistFragment) {
                    ((PlaylistFragment)f).onBackPressed();
                } else if (f instanceof PrivacyPolicyFragment) {
                    ((PrivacyPolicyFragment)f).onBackPressed();
                } else {
                   ExitDialogue();
                }
            }
        } else if (API_LEVEL.equals("multiple")) {
            // In multiple mode Mp3ListFragment also handles back itself, so only the reciter
            // screen or other unlisted types reach the exit dialog.
            for (Fragment f : fragments) {
                if (f instanceof PlaylistItemFragment) {
                   ((PlaylistItemFragment)f).onBackPressed();
                } else if (f instanceof Mp3ListFragment) {
                    ((Mp3ListFragment)f).onBackPressed();
                } else if (f instanceof FavouriteFragment) {
                    ((FavouriteFragment)f).onBackPressed();
                } else if (f instanceof OfflineListFragment) {
                    ((OfflineListFragment)f).onBackPressed();
                } else if (f instanceof PlaylistFragment) {
                    ((PlaylistFragment)f).onBackPressed();
                } else if (f instanceof PrivacyPolicyFragment) {
                    ((PrivacyPolicyFragment)f).onBackPressed();
                } else {
                    ExitDialogue();
                }
            }
        }
    }

    /**
     * Saves the chosen reciter's ID, sets the toolbar title to its name and opens its surahs,
     * passing reciterFragment along.
     */
    @Override
    public void ReciteronClick(View v, int pos, ArrayList<ReciterItem> ReciterArraylist) {
        preferenceHelper.SaveString("ReciterID", ReciterArraylist.get(pos).getAlbum_id());
        txt_activity_title.setText(ReciterArraylist.get(pos).getAlbum_title());
        data = dataManager.Mp3Surah(ReciterArraylist.get(pos).getAlbum_id());
        mp3ListFragment = new Mp3ListFragment();
        mp3ListFragment.initializeFragment(data, UI, mediaLoader);
        mp3ListFragment.setReciterFragment(reciterFragment);
        fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
    }

    /**
     * Saves PlaylistID so onDrawerClosed can reload this playlist, then opens its tracks with a
     * reference to playlistFragment.
     */
    @Override
    public void onPlaylistClickListener(View v, int pos, ArrayList<PlaylistItem> PlaylistArraylist) {
        preferenceHelper.SaveString("PlaylistID", PlaylistArraylist.get(pos).getId());
        txt_activity_title.setText(PlaylistArraylist.get(pos).getName());
        String PlaylistID = PlaylistArraylist.get(pos).getId();
        data = dataManager.SinglePlaylist(PlaylistID);
        playlistItemFragment = new PlaylistItemFragment();
        playlistItemFragment.initializeFragment(data, UI, mediaLoader, PlaylistID);
        playlistItemFragment.setPlaylistFragment(playlistFragment);
        fragmentManager.beginTransaction().replace(R.id.Container, playlistItemFragment).commit();
    }

    /**
     * Shows a volume slider for the music stream on a transparent dialog; tapping the background
     * dismisses it.
     */
    public void VolumePopup(View view) {
        myDialog.setContentView(R.layout.dialog_volume);
        SeekBar volume_seek = myDialog.findViewById(R.id.volume_seek);
        RelativeLayout background_layout = myDialog.findViewById(R.id.background_layout);
        TextView txt_volume = myDialog.findViewById(R.id.txt_volume);
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volume_seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume_seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            // Integer percent of the maximum: volume 7 of 15 gives 700/15 = 46, shown as "46%".
            int currentvol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            txt_volume.setText(String.valueOf(currentvol) + "%");
            volume_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Sets the stream volume straight from the slider with flags 0, so no system
                    // volume UI appears.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    int currentvol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    txt_volume.setText(String.valueOf(currentvol) + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        background_layout.setOnClickListener(v -> {
            myDialog.dismiss();
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    /**
     * Hides the keyboard using the given view's window token.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void ExitDialogue() {
        // Loads the exit layout into the shared dialog, replacing whatever content it held.
        myDialog.setContentView(R.layout.dialog_exit);
        Button btn_dialog_exit = myDialog.findViewById(R.id.btn_dialog_exit);
        Button btn_dialog_rate = myDialog.findViewById(R.id.btn_dialog_rate);
        btn_dialog_exit.setOnClickListener(view -> {
            // super.onBackPressed runs the default back handling and bypasses this class's
            // override, so exiting does not loop back into tellFragments.
            super.onBackPressed();
            myDialog.dismiss();
        });
        // Rate opens the store page and dismisses the dialog without exiting.
        btn_dialog_rate.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
            myDialog.dismiss();
        });
        myDialog.show();
    }

    /**
     * Offers the store page for an update; Later only dismisses the dialog, and the version check
     * runs again on the next onCreate.
     */
    public void Upgrade() {
        myDialog.setContentView(R.layout.dialog_update);
        Button btn_dialog_upgrade = myDialog.findViewById(R.id.btn_dialog_upgrade);
        Button btn_dialog_later = myDialog.findViewById(R.id.btn_dialog_later);
        btn_dialog_later.setOnClickListener(v -> {
            myDialog.dismiss();
        });
        btn_dialog_upgrade.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
            myDialog.dismiss();

        });
        myDialog.show();
    }

}
