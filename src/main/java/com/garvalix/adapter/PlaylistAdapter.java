package com.garvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.garvalix.database.DataBaseHelper;
import com.garvalix.item.PlaylistItem;

import java.util.ArrayList;

/**
 * The playlist chooser of the "add to playlist" dialog: a tap adds the given surah to that
 * playlist and closes the dialog.
 */
public class PlaylistAdapter extends PlaylistItemAdapter {

    public PlaylistAdapter(Context context, ArrayList<PlaylistItem> playlistItems, String trackId, Dialog dialog) {
        super(context, playlistItems);
        setItemClickListener((view, position) -> {
            // A tap on a row that is no longer bound reports -1, and indexing data with -1 would
            // throw.
            if (position == -1) return;
            PlaylistItem playlist = data.get(position);
            // playlist_track has no unique constraint, so choosing a playlist that already holds
            // this surah adds a second row.
            new DataBaseHelper(context).getWritableDatabase().execSQL(
                    "INSERT INTO playlist_track (playlist_id, track_id) VALUES (?, ?)",
                    new Object[]{playlist.getId(), trackId});
            Toast.makeText(context, "Added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });
    }
}
