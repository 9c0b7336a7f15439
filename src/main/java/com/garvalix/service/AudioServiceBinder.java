/*
 * Plays one surah at a time from a list through a lazily built MediaPlayer. Callers set the
 * context, track list, position, UI items and a URL or URI, then call startAudio. On a fresh
 * player, startAudio waits for the asynchronous prepare before starting; on a paused one, it
 * resumes at once. While audio plays, the binder runs itself on a worker thread that posts a
 * progress message each second. Start, pause, stop and completion keep several pieces of state in
 * step: the playback string, isPlay, MainActivity.Play and the saved "isPlaying" preference, plus
 * the play and pause buttons of the first UI item.
 */
package com.garvalix.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.garvalix.adapter.SurahAdapter;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.UIItem;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.utils.TimerUtils;

import java.io.IOException;
import java.util.ArrayList;

import tvg.com.technoandy.PreferenceHelper;

/**
 * Binder that is also the Runnable behind the progress ticks, so the worker thread reads this
 * binder's player directly.
 */
public class AudioServiceBinder extends Binder implements Runnable {
    private Uri audioFileUri = null;
    private String audioFileUrl = "";
    private boolean streamAudio = false;
    private Context context = null;
    private MediaPlayer audioPlayer = null;
    /**
     * Built with no arguments, this handler binds to the looper of the thread that creates the
     * binder; setAudioProgressUpdateHandler can replace it.
     */
    private Handler audioProgressUpdateHandler= new Handler();
    /**
     * The what code of every progress message that run posts.
     */
    final public int UPDATE_AUDIO_PROGRESS_BAR = 1;
    public SurahAdapter adapter;
    private ArrayList<Mp3SurahItem> data;
    /**
     * Index into data of the current track; startAudio reads its title and subtitle from
     * data.get(position).
     */
    private int position;
    /**
     * Only the element at index 0 is ever read or updated.
     */
    private ArrayList<UIItem> UI;

    private String CurrentScreen;
    public String surah_no,surah_name,surah_reciter,surah_timing;
    public TimerUtils utils=new TimerUtils();
    private int currentPosition;
    private int total;

    /**
     * True only after onPrepared has started a fresh player; it decides between waiting for
     * prepare and resuming, and guards the completion path.
     */
    private boolean isPlay=false;
    private boolean isPause=false;
    /**
     * Holds "Play", "Pause" or "Stop"; Playback falls back to it when the player exists but is not
     * playing.
     */
    private String playback="Stop";
    private PreferenceHelper preferenceHelper;

    public void setAdapter(SurahAdapter adapter) {
        this.adapter = adapter;
    }
    public void setData(ArrayList<Mp3SurahItem> data) {
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAudioFileUrl() {
        return audioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public boolean isStreamAudio() {
        return streamAudio;
    }

    public void setStreamAudio(boolean streamAudio) {
        this.streamAudio = streamAudio;
    }

    public Uri getAudioFileUri() {
        return audioFileUri;
    }

    public void setAudioProgressUpdateHandler(Handler audioProgressUpdateHandler) {
        this.audioProgressUpdateHandler = audioProgressUpdateHandler;
    }
    public void setCurrentScreen(String CurrentScreen){
        this.CurrentScreen=CurrentScreen;
    }
    public void setPosition(int position){
        this.position=position;
    }

    public void setUI(ArrayList<UIItem> UI){
        this.UI=UI;
    }
    public String getSurah_name() {
        return surah_name;
    }

    public String getSurah_reciter() {
        return surah_reciter;
    }
    public ArrayList<Mp3SurahItem> getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    //STARTING AUDIO
    public void startAudio() {
        // Rebuilt on each start from context, so setContext must come first; pauseAudio and
        // stopAudio rely on it, which holds because a player only exists after startAudio ran.
        preferenceHelper=new PreferenceHelper(context, "QURANMP31");

        // Creates and prepares a player only when none exists; for an existing, paused player it
        // just rebinds the seek bar.
        initAudioPlayer();
        playback="Play";

        if(UI!=null&&UI.size()!=0) {
            UI.get(0).getSurah_title().setText(data.get(position).getTrack_title());
            UI.get(0).getSurahname().setText(data.get(position).getTrack_title());
            UI.get(0).getSurah_artist_name().setText(data.get(position).getTrack_subtitle());
            UI.get(0).getTxt_surah_reciter().setText(data.get(position).getTrack_subtitle());
        }

        MainActivity.Play=true;

        preferenceHelper.SaveBoolean("isPlaying", true);
        if(audioPlayer != null)
        {
            // A fresh player is still preparing after prepareAsync, so starting is deferred to the
            // prepared callback; otherwise the player is already prepared and resumes at once.
            if(!isPlay) {
                audioPlayer.setOnPreparedListener(mediaPlayer -> {
                    audioPlayer.start();
                    // Each start launches a new ticker thread; the previous one ended when
                    // isPlaying turned false.
                    new Thread(this).start();

                    showPlaying(true);
                    isPlay=true;


                    audioPlayer.setOnBufferingUpdateListener((mediaPlayer1, percent) -> {
                        // Scales the buffered percent to milliseconds: for a 180000 ms track,
                        // bit_duration is 1800, so 40% gives 72000; integer division drops up to
                        // 99 ms.
                        int bit_duration=audioPlayer.getDuration()/100;
                        if(UI!=null&&UI.size()!=0) {
                            UI.get(0).getSeekBar_music().setSecondaryProgress(percent * bit_duration);
                            UI.get(0).getSeek_bar_music_toolbar().setSecondaryProgress(percent * bit_duration);
                        }
                    });


                });
            }
            else{
                audioPlayer.start();
                new Thread(this).start();
                showPlaying(true);

            }


        }
        else {
            // initAudioPlayer left no player, as its source could not be set: nothing plays, so the
            // surah shows stopped.
            playback="Stop";
            MainActivity.Play=false;
            preferenceHelper.SaveBoolean("isPlaying", false);
            showPlaying(false);
        }
    }

    /**
     * Keeps the player and isPlay, so the next startAudio takes the resume branch.
     */
    public void pauseAudio(){
        if(audioPlayer!=null){
            audioPlayer.pause();
            playback="Pause";

            showPlaying(false);
            MainActivity.Play=false;
            isPause=true;
            preferenceHelper.SaveBoolean("isPlaying",false);
        }
    }

    //STOPPING AUDIO
    public void stopAudio(){
        if(audioPlayer!=null) {
            // Stops before releasing; destroyAudioPlayer then nulls the field, and clearing isPlay
            // makes the next start wait for a new prepare with the current URL or URI.
            audioPlayer.stop();
            playback="Stop";
            if(UI!=null&&UI.size()!=0) {
                UI.get(0).getSeekBar_music().setProgress(0);
                UI.get(0).getSeekBar_music().setSecondaryProgress(0);
                UI.get(0).getSeek_bar_music_toolbar().setProgress(0);
                UI.get(0).getSeek_bar_music_toolbar().setSecondaryProgress(0);
            }
            destroyAudioPlayer();
            showPlaying(false);
            isPlay=false;
            MainActivity.Play=false;

            preferenceHelper.SaveBoolean("isPlaying",false);
        }
    }

    public boolean Playing(){
        if(audioPlayer!=null){
            return audioPlayer.isPlaying();
        }else{
         return false;
        }
    }
    /**
     * The real player state wins over the stored string: after pauseAudio, isPlaying is false, so
     * this returns "Pause"; with no player it returns "Stop".
     */
    public String Playback(){
        if(audioPlayer!=null){

            if(audioPlayer.isPlaying())
                return "Play";
            else
                return playback;
        }
        else{
            return "Stop";
        }
    }

    //AUDIO PLAYER OPERATION
    private void initAudioPlayer()
    {
        // The outer catch handles the IOException that setDataSource can throw.
        try {

            // If audio player is not initialized, then try to initialize it.
            if(audioPlayer == null)
            {
                audioPlayer = new MediaPlayer();

                try {
                    // If data source is audio file location.
                    if(!TextUtils.isEmpty(getAudioFileUrl())) {
                        if (isStreamAudio()) audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        audioPlayer.setDataSource(getAudioFileUrl());
                    }else{
                        audioPlayer.setDataSource(getContext(), getAudioFileUri());
                    }
                    // Returns at once; the prepared listener installed in startAudio after this
                    // method returns performs the actual start.
                    audioPlayer.prepareAsync();
                } catch (IllegalArgumentException | IllegalStateException  e) {
                    // a source that can't be set never prepares: no player is left to report playing
                    destroyAudioPlayer();
                    return;
                }

                if(UI!=null&&UI.size()!=0) {
                    // A seek happens only when the user releases the bar while playing, and the
                    // bar's progress is used as a millisecond position.
                    UI.get(0).getSeekBar_music().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar bar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar bar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar bar) {
                            if (audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.seekTo(bar.getProgress());
                            }
                        }
                    });
                }
                // When audio completes, stop it and either replay or move on to the next track.
                audioPlayer.setOnCompletionListener(mediaPlayer -> {

                    // Only a player that was marked as started replays or moves on.
                    if(isPlay) {
                        preferenceHelper.SaveBoolean("isPlaying",false);
                        MainActivity.Play=false;
                        isPlay=false;
                        // The player is released before the simulated button click, so whatever
                        // that click triggers starts from no player.
                        if(MainActivity.repeat){
                            stopAudio();
                            if (UI!=null&&UI.size()!=0){
                                UI.get(0).getPlay().callOnClick();
                            }
                        }else {
                            // Without repeat, the simulated click goes to the next button instead
                            // of the play button.
                            stopAudio();
                            if (UI!=null&&UI.size()!=0){
                                UI.get(0).getImg_next().callOnClick();
                            }
                        }
                    }
                    else {
                        // a completion before onPrepared reports that preparing failed (an
                        // unreachable source): nothing plays, so the player stops
                        stopAudio();
                    }
                });
            }
            else{
                // An existing player gets a fresh seek listener, so that a UI list set after the
                // player was built still seeks it.
                if(UI!=null&&UI.size()!=0) {
                    UI.get(0).getSeekBar_music().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar bar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar bar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar bar) {
                            if (audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.seekTo(bar.getProgress());
                            }
                        }
                    });
                }
            }
        }
        catch (IOException ex)
        {
            // After releasing, the player is null, so startAudio takes its stopped branch.
            ex.printStackTrace();
            destroyAudioPlayer();
        }
    }


    // The pause buttons while playing, else the play buttons, in both parts of the player.
    private void showPlaying(boolean playing)
    {
        if(UI!=null&&UI.size()!=0) {
            UI.get(0).getPlay().setVisibility(playing ? View.GONE : View.VISIBLE);
            UI.get(0).getPlay_main().setVisibility(playing ? View.GONE : View.VISIBLE);
            UI.get(0).getPause().setVisibility(playing ? View.VISIBLE : View.GONE);
            UI.get(0).getPause_main().setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops only a playing player, because stop on an unprepared one can fail; nulling the field
     * makes every null check treat the player as gone.
     */
    private void destroyAudioPlayer()
    {
        if(audioPlayer != null)
        {
            if(audioPlayer.isPlaying())
            {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer=null;
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getCurrentAudioPosition()
    {
        int ret = 0;
        if(audioPlayer != null)
        {
            ret = audioPlayer.getCurrentPosition();
        }
        return ret;
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getTotalAudioDuration()
    {
        int ret = 0;
        if(audioPlayer != null)
        {
            ret = audioPlayer.getDuration();
        }
        return ret;
    }
    @Override
    public void run() {
        try {
            // Read on the worker thread, where a stop can release the player or set it to null
            // at any moment.
            currentPosition= audioPlayer.getCurrentPosition();
            // Read once; the loop rechecks only the position against this total.
            total = audioPlayer.getDuration();

            // The loop ends on pause, stop, release or reaching the end, so at most one message is
            // posted per second of playback.
            while (audioPlayer != null && audioPlayer.isPlaying() && currentPosition<total) {
                // Each message is new, since a message cannot be sent twice.
                Message message = new Message();
                message.what = UPDATE_AUDIO_PROGRESS_BAR;
                audioProgressUpdateHandler.sendMessage(message);
                // Sets the one-second interval between progress updates.
                Thread.sleep(1000);
                currentPosition=audioPlayer.getCurrentPosition();
            }
        }
        catch (Exception e){
            // Any failure, including calls on a player released or cleared by stopAudio, ends the
            // ticks quietly.
        }
    }

}
