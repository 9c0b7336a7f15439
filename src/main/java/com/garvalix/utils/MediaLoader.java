/*
 * Coordinates playback of a list of surah tracks between the screens, a bound NotificationService
 * and one set of player views held in UI.get(0). Callers bind the service first. Play then either
 * uses a local copy under the public Music directory or streams the track URL when a network is
 * available; it starts the service, configures the binder and wires a progress Handler that
 * refreshes the time labels and seek bars. Play saves the current index, URL and screen in
 * preferences. Next, Previous, Share, Bookmark, Download and ShowAddPlaylist read the current
 * track back from "last_surah_index" rather than from a field, so Play must have run for them to
 * act on the right track.
 */
package com.garvalix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.garvalix.adapter.PlaylistAdapter;
import com.garvalix.adapter.SurahAdapter;
import com.garvalix.database.DataManager;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.Mp3SurahObject;
import com.garvalix.item.PlaylistItem;
import com.garvalix.item.UIItem;
import com.garvalix.service.AudioServiceBinder;
import com.garvalix.service.NotificationService;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

import tvg.com.technoandy.PreferenceHelper;

public class MediaLoader {

    private DataManager dataManager;

    /**
     * Static, so it is shared by every instance; when true, Play stops instead of wrapping to the
     * first track once the position runs past the end of the list.
     */
    public static boolean searched;
    boolean end;
    private Context context;
    public SurahAdapter adapter;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Created only by the two-argument constructor; ShowAddPlaylist and CreatePlaylist each
     * replace its content view and show it again.
     */
    public Dialog dialog;

    private RecyclerView recyclerView;
    private TimerUtils utils;
    private AudioServiceBinder audioServiceBinder;
    /**
     * Created lazily, and only once, by createAudioProgressbarUpdater, then handed to the binder
     * on every Play.
     */
    private Handler audioProgressUpdateHandler = null;
    /**
     * Local-copy path of the track last passed to Play; Play rebuilds it on each call.
     */
    private File file;
    private PreferenceHelper preferenceHelper;
    private Mp3SurahObject object;
    /**
     * Read back from preferences right after Play saves it, then passed to the binder.
     */
    private String CurrentScreen;



    /**
     * Only index 0 is read; it carries the player's buttons, labels and seek bars.
     */
    private ArrayList<UIItem> UI;
    public ArrayList<Mp3SurahItem> data;
    /**
     * The binder is stored when the service connects, and Play and the control methods depend on
     * it. A disconnect leaves the field as it is; only unBoundAudioService clears it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioServiceBinder = (AudioServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    int PERMISSION_ALL = 1;
    /**
     * Download checks all of these together through MainActivity.hasPermissions, and requests all
     * of them with request code PERMISSION_ALL when that check fails.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.KILL_BACKGROUND_PROCESSES
    };



    /**
     * Both constructors open the same preference file, so the saved index, screen and list are
     * shared by every instance.
     */
    public MediaLoader(Context context, ArrayList<UIItem> UI){
        this.context = context;
        this.UI      = UI;
        dialog       = new Dialog(context);
        utils        = new TimerUtils();
        dataManager  = new DataManager(context);
        preferenceHelper = new PreferenceHelper(context,"QURANMP31");
    }

    /**
     * Unlike setData, this constructor stores the list without saving it to preferences, and it
     * leaves dialog unset.
     */
    public MediaLoader(Context context, ArrayList<Mp3SurahItem> data, ArrayList<UIItem> UI){
        this.context = context;
        this.data    = data;
        this.UI      = UI;
        utils        = new TimerUtils();
        dataManager  = new DataManager(context);
        preferenceHelper = new PreferenceHelper(context,"QURANMP31");
    }

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }
    public void setAdapter(SurahAdapter adapter){
        this.adapter = adapter;
    }
    /**
     * Besides replacing the list, this saves it under "LastArray", wrapped in an Mp3SurahObject.
     */
    public void setData(ArrayList<Mp3SurahItem> data) {
        this.data  = data;
        object     = new Mp3SurahObject();
        object.setSurah(data);
        preferenceHelper.SaveArray("LastArray", object);
    }
    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingUpPanelLayout){
        this.slidingUpPanelLayout = slidingUpPanelLayout;
    }


    /**
     * Sends the same start-foreground intent that Play builds, without touching the binder; the
     * extras come from data.get(pos), so pos must be a valid index.
     */
    public void StartNotification(int pos){
        Intent notificationIntent = new Intent(context, NotificationService.class);
        notificationIntent.setAction("technomentor.com.action.startforeground");
        notificationIntent.putExtra("surah_name",data.get(pos).getTrack_title());
        notificationIntent.putExtra("surah_type",data.get(pos).getTrack_description());
        notificationIntent.putExtra("surah_reciter", data.get(pos).getTrack_subtitle());
        notificationIntent.putExtra("Position",pos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST",data);
        bundle.putSerializable("UIARRAY",UI);
        notificationIntent.putExtra("BUNDLE",bundle);
        context.startService(notificationIntent);
    }
    /**
     * The order matters: stop, validate, wrap the position, highlight, save the index and screen,
     * scroll, start the service, refresh the icons, then configure and start the binder. The
     * binder setters all run before startAudio.
     */
    public void Play(int pos, boolean stopPlayingFirst, String currentScreen) {

        if(stopPlayingFirst) {
            if (audioServiceBinder != null)
                audioServiceBinder.stopAudio();
        }

        if(data == null || data.size() == 0){
            Toast.makeText(context, "Unable to play surah", Toast.LENGTH_SHORT).show();
            return;
        }

        // Everything below goes through the binder, which arrives only once the service connects.
        if(audioServiceBinder == null){
            Toast.makeText(context, "Unable to play surah", Toast.LENGTH_SHORT).show();
            return;
        }

        // A position past the end wraps to 0. For example, with 10 tracks and pos 10, audio stops
        // and playback restarts at track 0, unless searched is set; then the method returns after
        // stopping.
        if(pos >= data.size()){
            if(data.size() == 0){
                Toast.makeText(context, "No surah to Play", Toast.LENGTH_SHORT).show();
                return;
            }
            audioServiceBinder.stopAudio();
            if(searched)
                return ;
            else
                pos = 0;
        }

        SlidingLayoutStateChange();

        if(adapter != null){
            adapter.HighlightItem = data.get(pos).getTrack_no();
        }

        String urlSurah = data.get(pos).getTrack_url();
        // These saved values are what Next, Previous, Share, Bookmark, Download and
        // ShowAddPlaylist read later to find the current track.
        preferenceHelper.SaveString("last_surah",urlSurah);
        preferenceHelper.SaveInt("last_surah_index",pos);
        preferenceHelper.SaveString("PlayingScreen",currentScreen);

        if(currentScreen.equals(preferenceHelper.GetString("PlayingScreen","MainFragment"))){

            if (recyclerView != null) {
                if (recyclerView.getChildCount() <= data.size()) {
                    recyclerView.scrollToPosition(pos);
                }
            }
        }
        // The path is the Music directory plus "/.nomedia" plus title plus subtitle plus ".mp3". A
        // title "A" with subtitle "B" gives ".../Music/.nomediaAB.mp3", the same name Download
        // uses as its destination, so a finished download is found here.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/.nomedia"+data.get(pos).getTrack_title()+data.get(pos).getTrack_subtitle()+".mp3");
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction("technomentor.com.action.startforeground");
        intent.putExtra("surah_name", data.get(pos).getTrack_title());
        intent.putExtra("surah_type", data.get(pos).getTrack_description());
        intent.putExtra("surah_reciter", data.get(pos).getTrack_subtitle());
        intent.putExtra("Position", pos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST", data);
        bundle.putSerializable("UIARRAY", UI);
        intent.putExtra("BUNDLE",bundle);
        context.startService(intent);
        SlidingLayoutStateChange();

        CurrentScreen = preferenceHelper.GetString("PlayingScreen","MainFragment");
        CheckBookmark(data.get(pos).getTrack_id());
        CheckDownload(file);

        // With a local copy, the binder gets the file path; otherwise it gets the track URL, and
        // only when JsonUtils reports a network.
        if (file.exists()) {

            audioServiceBinder.setCurrentScreen(CurrentScreen);
            audioServiceBinder.setData(data);
            audioServiceBinder.setAdapter(adapter);
            audioServiceBinder.setUI(UI);
            audioServiceBinder.setPosition(pos);
            audioServiceBinder.setAudioFileUrl(file.getPath());
            audioServiceBinder.setStreamAudio(true);
            // This must run before setAudioProgressUpdateHandler, because the handler field stays
            // null until its first call.
            createAudioProgressbarUpdater();
            audioServiceBinder.setAudioProgressUpdateHandler(audioProgressUpdateHandler);
            audioServiceBinder.setContext(context);
            audioServiceBinder.startAudio();
        }

        else {
            if (JsonUtils.isNetworkAvailable(context)) {

                audioServiceBinder.setCurrentScreen(CurrentScreen);
                audioServiceBinder.setAdapter(adapter);
                audioServiceBinder.setData(data);
                audioServiceBinder.setUI(UI);
                audioServiceBinder.setPosition(pos);
                audioServiceBinder.setAudioFileUrl(urlSurah);
                audioServiceBinder.setStreamAudio(true);
                createAudioProgressbarUpdater();
                audioServiceBinder.setAudioProgressUpdateHandler(audioProgressUpdateHandler);
                audioServiceBinder.setContext(context);
                audioServiceBinder.startAudio();
            }

            else{

                // When there is no local copy and no network, the controls are set back to their
                // play state and show the track's title and reciter. The binder still gets the
                // position, and Pause also sends the pause action to the service.
                UI.get(0).getPlay_main().setVisibility(View.VISIBLE);
                UI.get(0).getPlay().setVisibility(View.VISIBLE);
                UI.get(0).getPause().setVisibility(View.GONE);
                UI.get(0).getPause_main().setVisibility(View.GONE);
                UI.get(0).getSurah_title().setText(data.get(pos).getTrack_title());
                UI.get(0).getSurahname().setText(data.get(pos).getTrack_title());
                UI.get(0).getSurah_artist_name().setText(data.get(pos).getTrack_subtitle());
                UI.get(0).getTxt_surah_reciter().setText(data.get(pos).getTrack_subtitle());
                audioServiceBinder.setPosition(pos);
                Pause();

                Toast.makeText(context,"Connection Not Available! Please Connect to Internet",Toast.LENGTH_SHORT).show();
            }
        }

        CheckPlayback();
    }
    /**
     * Returns the binder's own playback string, or "Stop" while no binder is connected.
     */
    public String CheckPlayback(){

        if(audioServiceBinder != null)
            return audioServiceBinder.Playback();
        else
            return "Stop";
    }
    /**
     * Only a HIDDEN panel is changed, to COLLAPSED; an expanded or collapsed panel is left as it
     * is.
     */
    public void SlidingLayoutStateChange(){
        if(slidingUpPanelLayout != null){
            if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN){
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }
    /**
     * Refreshes the list, then shows a filled or outlined heart depending on DataManager's
     * favourite flag for this track id.
     */
    public void CheckBookmark(String track_id){

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        if(dataManager.isFavourite(track_id)){

            UI.get(0).getImg_btn_bookmark().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart));
        }
        else{

            UI.get(0).getImg_btn_bookmark().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_border));
        }
    }
    /**
     * Shows the offline icon when the given local file exists, and the download icon otherwise.
     */
    public void CheckDownload(File file){

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(file.exists()){

            UI.get(0).getImg_btn_download().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
        }

        else{

            UI.get(0).getImg_btn_download().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download));
        }
    }
    /**
     * Restarts whatever the binder is already set up with; when no binder is connected, only the
     * list refresh happens.
     */
    public void Resume(){

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        if (audioServiceBinder != null) {

            audioServiceBinder.startAudio();
        }
    }
    /**
     * The pause action goes to the service even when no binder is connected, so the notification
     * side is told either way.
     */
    public void Pause(){

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(audioServiceBinder != null){

            audioServiceBinder.pauseAudio();
        }

        Intent notificationIntent = new Intent(context, NotificationService.class);
        notificationIntent.setAction("technomentor.com.action.pause");
        context.startService(notificationIntent);
    }
    /**
     * The position comes from preferences, not from an argument. With 5 tracks, a saved index of 4
     * gives "No more surah", while an index of 2 plays index 3 with the old audio stopped first.
     * The time labels are reset to 00:00 beforehand.
     */
    public void Next() {

        if(data != null) {
            if (data.size() != 0)
            {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                UI.get(0).getTxt_Time().setText("00:00");
                UI.get(0).getStartTime().setText("00:00");
                UI.get(0).getEndTime().setText("00:00");

                int pos = preferenceHelper.GetInt("last_surah_index", 0);

                if (pos >= data.size() - 1) {
                    Toast.makeText(context, "No more surah", Toast.LENGTH_SHORT).show();
                    return;
                } else
                    Play(pos + 1, true,preferenceHelper.GetString("PlayingScreen","MainFragment"));
            }
        }
    }
    /**
     * A saved index of 0 gives "No more surah"; any other index plays the track before it, again
     * stopping the current audio first.
     */
    public void Previous(){

        if(data != null) {
            if (data.size() != 0)
            {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                UI.get(0).getTxt_Time().setText("00:00");
                UI.get(0).getStartTime().setText("00:00");
                UI.get(0).getEndTime().setText("00:00");

                int pos = preferenceHelper.GetInt("last_surah_index", 0);
                if (pos == 0) {

                    Toast.makeText(context, "No more surah", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Play(pos - 1, true,preferenceHelper.GetString("PlayingScreen","MainFragment"));
                }
            }
        }
    }
    public void Share(){

        if(data != null) {
            if (data.size() != 0)
            {

                int pos = preferenceHelper.GetInt("last_surah_index", 0);

                // The saved index can be past the end when the list was replaced by a shorter one
                // after Play.
                if (pos > data.size() - 1) {

                    Toast.makeText(context, "Unable to Share", Toast.LENGTH_SHORT).show();
                    return;
                }

                String title = data.get(pos).getTrack_title()+data.get(pos).getTrack_subtitle();

                if (title != null) {
                    String text = "I am listening "+title+" On " + context.getString(R.string.app_name) + "\n\nDownload The Application: " + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setType("text/plain");
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an
                    // Activity.
                    Intent shareIntent = Intent.createChooser(share, "Send Using").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(shareIntent);
                }
                else
                    Toast.makeText(context, "Please Select any surah to share", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Toggles the track's is_favorite column in the track table between 0 and 1, then redraws the
     * heart icon.
     */
    public void Bookmark(){

        if(data != null) {
            if (data.size() != 0)
            {

                int pos = preferenceHelper.GetInt("last_surah_index", 0);

                if (pos > data.size() - 1) {

                    Toast.makeText(context, "Unable to add to favourites", Toast.LENGTH_SHORT).show();
                }else {

                    if (dataManager.isFavourite(data.get(pos).getTrack_id())) {

                        dataManager.Update("track", "is_favorite = 0", "track_id", data.get(pos).getTrack_id());
                        Toast.makeText(context, "Removed From Favourites", Toast.LENGTH_SHORT).show();
                    } else {

                        dataManager.Update("track", "is_favorite = 1", "track_id", data.get(pos).getTrack_id());
                        Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                    }


                    CheckBookmark(data.get(pos).getTrack_id());

                    // When playback came from the favourites screen, the list is reloaded so a
                    // track just removed drops out. setData also saves the new list, and the
                    // adapter is pointed at it.
                    if (preferenceHelper.GetString("PlayingScreen", "MainFragment").equals("FavouriteFragment")) {

                        data = dataManager.Favourites();
                        setData(data);

                        if(adapter != null) {
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
    }
    /**
     * Does nothing when the local copy already exists. Otherwise it queues a DownloadManager
     * request that writes to the same Music/.nomedia name that Play looks for.
     */
    public void Download(){

        if(data != null) {
            if (data.size() != 0)
            {
                int pos = preferenceHelper.GetInt("last_surah_index", 0);


                if (pos > data.size() - 1) {
                    Toast.makeText(context, "Unable to download surah", Toast.LENGTH_SHORT).show();
                }

                else {

                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/.nomedia"+data.get(pos).getTrack_title()+data.get(pos).getTrack_subtitle()+".mp3");
                    if(file.exists()){
                        Toast.makeText(context, "File is offline available",Toast.LENGTH_SHORT).show();
                        return;
                    }


                    String url   = data.get(pos).getTrack_url();
                    String title = data.get(pos).getTrack_title() + data.get(pos).getTrack_subtitle();
                    if (url != null) {

                        if (MainActivity.hasPermissions(context, PERMISSIONS)) {

                            Toast.makeText(context, "Your File is Started Downloading...", Toast.LENGTH_SHORT).show();

                            File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

                            // The public Music directory is created if needed before the download
                            // is queued.
                            direct.mkdirs();
                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                            request.setMimeType("audio/MP3");
                            request.setMimeType("audio/MP3");
                            request.setShowRunningNotification(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);


                            // The download may use Wi-Fi or mobile data, but not roaming.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                                    DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "/.nomedia" + title+".mp3");
                            // The request id is kept in MainActivity's static enqueue field.
                            MainActivity.enqueue = downloadManager.enqueue(request);


                        }
                        else {

                            Toast.makeText(context, "Permission Not Allowed", Toast.LENGTH_SHORT).show();
                            // The cast requires the context to be an Activity.
                            ActivityCompat.requestPermissions((Activity)context, PERMISSIONS, PERMISSION_ALL);
                        }


                    }
                    else
                        Toast.makeText(context, "Please Select any surah to download", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Builds the playlist chooser inside dialog for the current track. PlaylistAdapter receives
     * the track id and the dialog, and when no playlists exist a text is shown in place of the
     * list.
     */
    public void ShowAddPlaylist() {

        int pos = preferenceHelper.GetInt("last_surah_index",0);
        if(pos > data.size() - 1) {
            Toast.makeText(context, "Unable to Add to Playlist",Toast.LENGTH_SHORT).show();
            return;
        }

        String id = data.get(pos).getTrack_id();

        dialog.setContentView(R.layout.choose_playlist_dialog);
        RecyclerView recyclerView    = dialog.findViewById(R.id.playlist_recycler);
        TextView txt_no_playlist     = dialog.findViewById(R.id.txt_no_playlist);
        Button crt_btn               = dialog.findViewById(R.id.btn_create_new_playlist);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        ArrayList<PlaylistItem> playlist = dataManager.Playlist();
        PlaylistAdapter adapter = new PlaylistAdapter(context,playlist,id,dialog);
        recyclerView.setAdapter(adapter);

        if(playlist == null || playlist.size() == 0){
            recyclerView.setVisibility(View.GONE);
            txt_no_playlist.setVisibility(View.VISIBLE);
        }
        else
            recyclerView.setVisibility(View.VISIBLE);

        // The create button dismisses the chooser and then reuses the same dialog for
        // CreatePlaylist.
        crt_btn.setOnClickListener(v -> {

            dialog.dismiss();
            CreatePlaylist();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Puts the name-entry layout into dialog. An empty name only shows a toast and leaves the
     * dialog open.
     */
    public void CreatePlaylist() {

        dialog.setContentView(R.layout.dialog_create_playlist);
        TextInputEditText edit = dialog.findViewById(R.id.edit_playlist);
        RelativeLayout     crt = dialog.findViewById(R.id.rel_btn_create);

        crt.setOnClickListener(v -> {

            String playlistTitle = edit.getText().toString();
            if(!playlistTitle.isEmpty()) {
                // The row is inserted with a null id, then the chooser is rebuilt so the new
                // playlist appears in it.
                dataManager.Insert("playlist", "playlist_id, playlist_name", null, playlistTitle);
                dialog.dismiss();
                ShowAddPlaylist();
            }
            else
                Toast.makeText(context, "Please Enter Playlist Name",Toast.LENGTH_SHORT).show();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Binding is asynchronous: the binder stays null until onServiceConnected runs, so a Play
     * called straight after this shows "Unable to play surah". BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    public void bindAudioService() {
        if (audioServiceBinder == null) {
            Intent intent = new Intent(context, NotificationService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Clears the binder, so isServiceBinded returns false afterwards and a later bind connects anew.
     */
    public void  unBoundAudioService() {
        if (audioServiceBinder != null) {
            context.unbindService(serviceConnection);
            audioServiceBinder = null;
        }
    }

    public boolean isServiceBinded() {
        return audioServiceBinder != null;
    }

    /**
     * Reports false while no binder is connected; otherwise it returns the binder's own answer.
     */
    public boolean isPlaying(){

        if(audioServiceBinder != null){

            return audioServiceBinder.Playing();
        }
        else
            return false;
    }

    /**
     * Builds the handler once. The Handler() constructor ties it to the calling thread's Looper,
     * so a call from the main thread lets it update views. Each message reads positions from the
     * binder live.
     */
    public void createAudioProgressbarUpdater() {
        if (audioProgressUpdateHandler == null) {
            if (!isServiceBinded()) {
                bindAudioService();
            }
            audioProgressUpdateHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // The binder's ticks go on after unBoundAudioService has cleared the field.
                    if (audioServiceBinder != null && msg.what == audioServiceBinder.UPDATE_AUDIO_PROGRESS_BAR) {

                        int currentDuration = audioServiceBinder.getCurrentAudioPosition();
                        int totalDuration = audioServiceBinder.getTotalAudioDuration();
                        // For example, a current position of 65000 ms and a total of 185000 ms
                        // show "01:05" as start, "03:05" as end and "02:00" as remaining time.
                        UI.get(0).getStartTime().setText("" + utils.milliSecondsToTimer(currentDuration));
                        UI.get(0).getEndTime().setText(""+utils.milliSecondsToTimer(totalDuration));
                        UI.get(0).getTxt_Time().setText("" + utils.milliSecondsToTimer(totalDuration - currentDuration));
                        UI.get(0).getSeekBar_music().setMax(totalDuration);
                        UI.get(0).getSeekBar_music().setProgress(currentDuration);
                        // The center progress counts down, showing the remaining time against the
                        // total, while both seek bars show the elapsed time.
                        UI.get(0).getCenter_progress().setProgress(totalDuration - currentDuration);
                        UI.get(0).getCenter_progress().setMax(totalDuration);
                        UI.get(0).getSeek_bar_music_toolbar().setProgress(currentDuration);
                        UI.get(0).getSeek_bar_music_toolbar().setMax(totalDuration);

                    }
                }
            };
        }
    }
}
