/*
 * Plain bean carrying one surah's identifiers, titles, stream URL, duration, description and
 * favourite flag, each set and read through its accessors. Because it is Serializable, every field
 * type added here must be serializable too; the ints and Strings it holds now are.
 */
package com.garvalix.item;

import java.io.Serializable;

/**
 * One surah row of the track table, as the lists, the player and the notification read it. It is
 * Serializable because it travels in a Bundle and is saved in preferences as JSON.
 */
public class Mp3SurahItem implements Serializable {

    /**
     * track_no and playlist_track_id are primitives, so an item that never had them set reads 0,
     * while the String fields read null.
     */
    private int track_no;
    private int playlist_track_id;
    private String track_id;
    private String album_id;
    private String track_title;
    private String track_subtitle;
    private String track_url;
    private String track_duration;
    /**
     * The field is spelled track_description while the track table's column is track_descrition,
     * so code copying between them must name each spelling.
     */
    private String track_description;
    /**
     * Held as a String although the track table stores is_favorite as an INTEGER.
     */
    private String is_favorite;

    public int getTrack_no() {
        return track_no;
    }

    public void setTrack_no(int track_no) {
        this.track_no = track_no;
    }

    public int getPlaylist_track_id() {
        return playlist_track_id;
    }

    public void setPlaylist_track_id(int playlist_track_id) {
        this.playlist_track_id = playlist_track_id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getTrack_title() {
        return track_title;
    }

    public void setTrack_title(String track_title) {
        this.track_title = track_title;
    }

    public String getTrack_subtitle() {
        return track_subtitle;
    }

    public void setTrack_subtitle(String track_subtitle) {
        this.track_subtitle = track_subtitle;
    }

    public String getTrack_url() {
        return track_url;
    }

    public void setTrack_url(String track_url) {
        this.track_url = track_url;
    }

    public String getTrack_duration() {
        return track_duration;
    }

    public void setTrack_duration(String track_duration) {
        this.track_duration = track_duration;
    }

    public String getTrack_description() {
        return track_description;
    }

    public void setTrack_description(String track_description) {
        this.track_description = track_description;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }
}
