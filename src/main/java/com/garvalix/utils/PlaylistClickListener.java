/*
 * Click callback passing the clicked view, its position and the whole playlist list.
 */
package com.garvalix.utils;

import android.view.View;

import com.garvalix.item.PlaylistItem;

import java.util.ArrayList;

public interface PlaylistClickListener {
    void onPlaylistClickListener(View view, int position, ArrayList<PlaylistItem> playlist);
}
