package com.garvalix.item;

import java.io.Serializable;

/**
 * One row of the album table: a reciter, with its image stored as base64 text.
 */
public class ReciterItem implements Serializable {

    private String album_id;
    private String album_title;
    private String album_image;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_image() {
        return album_image;
    }

    /**
     * Anything that does not decode as a base64 image, null included, makes ReciterAdapter show
     * the default art.
     */
    public void setAlbum_image(String album_image) {
        this.album_image = album_image;
    }
}
