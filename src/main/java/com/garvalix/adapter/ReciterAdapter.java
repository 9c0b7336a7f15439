/*
 * Shows each ReciterItem as a row_reciter cell with its album_title and a picture decoded at bind
 * time from album_image. Cell taps go to the listener set through setItemClickListener, with their
 * adapter position. filter narrows the grid by title against a copy of the items taken when the
 * adapter was built, writes the matches into the caller's list and refreshes the whole grid.
 */
package com.garvalix.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.item.ReciterItem;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.ItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid cells of the reciters: the image DataFetcher stored as base64, or the default art until it
 * has come, and the title.
 */
public class ReciterAdapter extends RecyclerView.Adapter<ReciterAdapter.ViewHolder> {

    private ItemClickListener clickListener;
    // the caller's list itself, so a position from a filtered grid indexes the caller's list too
    private ArrayList<ReciterItem> data;
    /**
     * Fixed at construction; an empty query in filter restores all of these items, since every
     * title contains the empty string.
     */
    private ArrayList<ReciterItem> arraylist;

    public ReciterAdapter(ArrayList<ReciterItem> reciterItems) {
        this.data = reciterItems;
        this.arraylist = new ArrayList<>(reciterItems);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_reciter;
        TextView txt_reciter;

        public ViewHolder(View view) {
            super(view);
            img_reciter = view.findViewById(R.id.img_reciter);
            txt_reciter = view.findViewById(R.id.txt_reciter);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position passed on can be -1 while the cell is being removed or rebound.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reciter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReciterItem reciterItem = data.get(position);
        holder.txt_reciter.setText(reciterItem.getAlbum_title());
        // Decoding runs on every bind, so a cell scrolled back into view decodes its base64 again.
        Bitmap image = null;
        try {
            byte[] bytes = Base64.decode(reciterItem.getAlbum_image(), Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are valid base64
            // but not an image; the null check below covers that case.
            image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException | NullPointerException e) {
            // not base64: the image has not been downloaded yet
        }
        // Both branches set the image, so a recycled holder never keeps the previous reciter's
        // picture.
        if (image != null) {
            holder.img_reciter.setImageBitmap(image);
        } else {
            holder.img_reciter.setImageResource(R.drawable.mishary_icon2);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Rebuilds data in place from the snapshot, matching the title case-insensitively.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        for (ReciterItem item : arraylist) {
            if (item.getAlbum_title().toLowerCase(Locale.getDefault()).contains(charText)) {
                data.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
