/*
 * Bundles references to one player screen's widgets (buttons, text views, seek bars, a ViewPager
 * and a ProgressBar) so the whole set can be handed to other code as one object. All 26 references
 * are set once by the constructor and only read through getters afterwards, with no setters.
 * Because every field is transient, serializing an instance writes none of these views, and a
 * deserialized copy returns null from every getter.
 */
package com.garvalix.item;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;

public class UIItem implements Serializable {

    /**
     * Views cannot be serialized, so each field is transient; only the live in-memory object holds
     * usable references.
     */
    private transient ImageButton img_btn_share;
    private transient ImageButton img_btn_download;
    private transient ImageButton img_btn_bookmark;
    private transient ImageButton img_btn_vol;
    private transient ImageButton img_btn_repeat;
    private transient ImageButton img_btn_previous;
    private transient ImageButton img_btn_next;
    private transient ImageButton img_btn_addplaylist;

    /**
     * play/pause and play_main/pause_main are four distinct references, each with its own getter.
     */
    private transient ImageButton play;
    private transient ImageButton pause;
    private transient ImageButton play_main;
    private transient ImageButton pause_main;
    private transient ImageButton img_previous;
    private transient ImageButton img_next;

    private transient TextView surah_title;
    private transient TextView txt_surah_reciter;
    private transient TextView surah_artist_name;
    private transient TextView surahname;
    /**
     * Capitalized, unlike the constructor parameters startTime and endTime.
     */
    private transient TextView StartTime;
    private transient TextView EndTime;

    private transient SeekBar seekBar_music;
    private transient SeekBar seek_bar_music_toolbar;

    /**
     * This is the androidx ViewPager class, not ViewPager2.
     */
    private transient ViewPager sliding_view_pager;

    /**
     * These three are declared last, but the constructor takes them in other positions: txt_Time
     * is the 21st argument, center_seek the 24th and center_progress the 26th.
     */
    private transient TextView txt_Time;
    private transient SeekBar center_seek;
    private transient ProgressBar center_progress;

    /**
     * Arguments are positional and grouped by widget type: 14 ImageButtons, 7 TextViews, 3
     * SeekBars, then the ViewPager and the ProgressBar. Neighbours of the same type can be swapped
     * without a compile error.
     */
    public UIItem(ImageButton img_btn_share, ImageButton img_btn_download, ImageButton img_btn_bookmark, ImageButton img_btn_vol, ImageButton img_btn_repeat, ImageButton img_btn_previous, ImageButton img_btn_next, ImageButton img_btn_addplaylist, ImageButton play, ImageButton pause, ImageButton play_main, ImageButton pause_main, ImageButton img_previous, ImageButton img_next, TextView surah_title, TextView txt_surah_reciter, TextView surah_artist_name, TextView surahname, TextView startTime, TextView endTime, TextView txt_Time, SeekBar seekBar_music, SeekBar seek_bar_music_toolbar, SeekBar center_seek, ViewPager sliding_view_pager, ProgressBar center_progress) {
        this.img_btn_share = img_btn_share;
        this.img_btn_download = img_btn_download;
        this.img_btn_bookmark = img_btn_bookmark;
        this.img_btn_vol = img_btn_vol;
        this.img_btn_repeat = img_btn_repeat;
        this.img_btn_previous = img_btn_previous;
        this.img_btn_next = img_btn_next;
        this.img_btn_addplaylist = img_btn_addplaylist;
        this.play = play;
        this.pause = pause;
        this.play_main = play_main;
        this.pause_main = pause_main;
        this.img_previous = img_previous;
        this.img_next = img_next;
        this.surah_title = surah_title;
        this.txt_surah_reciter = txt_surah_reciter;
        this.surah_artist_name = surah_artist_name;
        this.surahname = surahname;
        // The field names differ in case from the parameters, so this. is not needed here.
        StartTime = startTime;
        EndTime = endTime;
        this.seekBar_music = seekBar_music;
        this.seek_bar_music_toolbar = seek_bar_music_toolbar;
        this.sliding_view_pager = sliding_view_pager;
        this.txt_Time = txt_Time;
        this.center_seek = center_seek;
        this.center_progress = center_progress;
    }


    /**
     * Each getter returns the live view, so changing it through a getter changes what the screen
     * shows.
     */
    public ImageButton getImg_btn_share() {
        return img_btn_share;
    }

    public ImageButton getImg_btn_download() {
        return img_btn_download;
    }

    public ImageButton getImg_btn_bookmark() {
        return img_btn_bookmark;
    }

    public ImageButton getImg_btn_vol() {
        return img_btn_vol;
    }

    public ImageButton getImg_btn_repeat() {
        return img_btn_repeat;
    }

    public ImageButton getImg_btn_previous() {
        return img_btn_previous;
    }

    public ImageButton getImg_btn_next() {
        return img_btn_next;
    }

    public ImageButton getImg_btn_addplaylist() {
        return img_btn_addplaylist;
    }

    public ImageButton getPlay() {
        return play;
    }

    public ImageButton getPause() {
        return pause;
    }

    public ImageButton getPlay_main() {
        return play_main;
    }

    public ImageButton getPause_main() {
        return pause_main;
    }

    public ImageButton getImg_previous() {
        return img_previous;
    }

    public ImageButton getImg_next() {
        return img_next;
    }

    public TextView getSurah_title() {
        return surah_title;
    }

    public TextView getTxt_surah_reciter() {
        return txt_surah_reciter;
    }

    public TextView getSurah_artist_name() {
        return surah_artist_name;
    }

    public TextView getSurahname() {
        return surahname;
    }

    public TextView getStartTime() {
        return StartTime;
    }

    public TextView getEndTime() {
        return EndTime;
    }

    public SeekBar getSeekBar_music() {
        return seekBar_music;
    }

    public SeekBar getSeek_bar_music_toolbar() {
        return seek_bar_music_toolbar;
    }

    public ViewPager getSliding_view_pager() {
        return sliding_view_pager;
    }

    public TextView getTxt_Time() {
        return txt_Time;
    }

    /**
     * This is the 24th constructor argument, the third SeekBar after seekBar_music and
     * seek_bar_music_toolbar.
     */
    public SeekBar getCenter_seek() {
        return center_seek;
    }

    /**
     * This is the last constructor argument, after the ViewPager.
     */
    public ProgressBar getCenter_progress() {
        return center_progress;
    }
}
