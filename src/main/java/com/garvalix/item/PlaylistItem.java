/*
 * Bean of a playlist's id and name; the id is a String although the playlist table's key is an
 * INTEGER.
 */
package com.garvalix.item;

import java.io.Serializable;

/**
 * One row of the playlist table.
 */
public class PlaylistItem implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
