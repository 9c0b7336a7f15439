/*
 * Binds each PlaylistItem to a row_playlist row, showing its name and a surah count that
 * DataManager looks up from the playlist's id at every bind. Taps and long presses reach whichever
 * listeners were set, through the ViewHolder, with the row's adapter position. filter narrows the
 * shown rows by name against a copy taken at construction. PlaylistAdapter builds on data and the
 * click listener to add a surah to the tapped playlist.
 */
package com.garvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.database.DataManager;
import com.garvalix.item.PlaylistItem;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.ItemClickListener;
import com.garvalix.utils.ItemLongClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the playlists: the name and how many surahs the playlist holds.
 */
public class PlaylistItemAdapter extends RecyclerView.Adapter<PlaylistItemAdapter.ViewHolder> {

    private DataManager dataManager;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    // the caller's list itself, so a position from a filtered list indexes the caller's list too
    protected ArrayList<PlaylistItem> data;
    /**
     * Snapshot of the items at construction; filter always rebuilds from it, so filter("") brings
     * back exactly these items, since every name contains the empty string.
     */
    private ArrayList<PlaylistItem> arraylist;

    public PlaylistItemAdapter(Context context, ArrayList<PlaylistItem> playlistItems) {
        this.data = playlistItems;
        this.arraylist = new ArrayList<>(playlistItems);
        dataManager = new DataManager(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txt_playlist_name, txt_surah_count;

        public ViewHolder(View view) {
            super(view);
            txt_playlist_name = view.findViewById(R.id.txt_playlist_name);
            txt_surah_count = view.findViewById(R.id.txt_surah_count);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound, so listeners can receive -1 and must check it, as
            // PlaylistAdapter does.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false when no listener is set leaves the long press unconsumed; returning
            // true after the call keeps a normal click from following it.
            if (longClickListener == null) return false;
            longClickListener.onLongClick(view, getAdapterPosition());
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistItem playlistItem = data.get(position);
        holder.txt_playlist_name.setText(playlistItem.getName());
        // A count of 2 shows as "2 Surah"; the word stays singular for any count.
        holder.txt_surah_count.setText(dataManager.SurahCount(playlistItem.getId()) + " Surah");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    /**
     * Rebuilds data in place from the snapshot, matching the name case-insensitively.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        for (PlaylistItem item : arraylist) {
            if (item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                data.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
