/*
 * Binds a list of Mp3SurahItem rows to a RecyclerView, showing each track's number, title,
 * subtitle and duration with a playback indicator and an offline label, and gives every row a
 * popup menu. The menu toggles the favourite flag through DataManager, removes the row from a
 * playlist or opens the playlist dialogs, shares a text message, or queues a download with the
 * system DownloadManager. The TAG string names the hosting screen and decides the menu titles, the
 * highlight logic and when the host is told through onItemRemoveListener to reload.
 * ShowAddPlaylistDialog and CreatePlaylist pass control back and forth and share the single dialog
 * field, while filter rebuilds the shown list from a copy taken at construction.
 */
package com.garvalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.garvalix.database.DataManager;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.PlaylistItem;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.ItemClickListener;
import com.garvalix.utils.JsonUtils;
import com.garvalix.utils.MediaLoader;
import com.garvalix.utils.OnItemListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import tvg.com.technoandy.PreferenceHelper;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.ViewHolder> {

    private Context context;
    /**
     * Compared with each row's track number during binding; the matching row shows the indicator
     * in place of its number. It is public so callers can set it and then rebind, and until they
     * do only a track numbered 1000 would match.
     */
    public int HighlightItem = 1000;
    private ItemClickListener clickListener;

    private MediaPlayer mediaPlayer;
    private MediaLoader mediaLoader;
    /**
     * data is the list on screen and is emptied and refilled in place by filter; arraylist is a
     * separate copy made in the constructor, so clearing a filter can restore every original item.
     */
    private ArrayList<Mp3SurahItem> data;
    private ArrayList<Mp3SurahItem> arraylist;
    private PreferenceHelper preferenceHelper;
    /**
     * TAG is compared with the stored "PlayingScreen" preference and with literal screen names
     * such as "PlaylistFragment" and "FavouriteFragment".
     */
    private String TAG, PlaylistID;
    /**
     * Holds whichever dialog was created last; both dialog methods overwrite it, and their click
     * lambdas read the field at click time.
     */
    private Dialog dialog;
    private PlaylistAdapter adapter;
    private ArrayList<PlaylistItem> playlistItems;
    private DataManager dataManager;
    private DownloadManager dm;

    /**
     * Reassigned on every bind for the row being bound, so its value only describes the most
     * recently bound row.
     */
    private File file;

    /**
     * Request code sent with PERMISSIONS to requestPermissions when MainActivity.hasPermissions
     * returns false during a download.
     */
    private int PERMISSION_ALL = 1;
    private String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.KILL_BACKGROUND_PROCESSES
    };

    /**
     * Called with no null check on the favourites and playlist screens, so hosts with those TAG
     * values must set it before the menu is used.
     */
    private OnItemListener onItemRemoveListener;

    //constructor
    public SurahAdapter(Context context, ArrayList<Mp3SurahItem> mp3SurahItemList, MediaLoader mediaLoader, String TAG, String PlaylistID) {
        this.context = context;
        this.data = mp3SurahItemList;
        this.mediaLoader = mediaLoader;
        this.TAG = TAG;
        this.PlaylistID = PlaylistID;
        mediaPlayer = new MediaPlayer();
        this.arraylist = new ArrayList<>();
        // The copy keeps the items present at construction; later setData calls do not update it,
        // so filter still restores from these.
        arraylist.addAll(mp3SurahItemList);
        dataManager = new DataManager(context);
        preferenceHelper = new PreferenceHelper(context, "QURANMP31");
    }

    /**
     * Replaces only the displayed list and does not notify the RecyclerView, so callers must
     * refresh it themselves.
     */
    public void setData(ArrayList<Mp3SurahItem> data) {
        this.data = data;
    }

    public void setOnItemRemoveListener(OnItemListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout surah;
        TextView surah_no, surah_name, surah_timing,
                surah_reciter, txt_offline;
        AVLoadingIndicatorView avi;
        ImageView img_settings;

        public ViewHolder(View view) {
            super(view);
            surah = view.findViewById(R.id.surah);
            surah_no = view.findViewById(R.id.surah_no);
            surah_name = view.findViewById(R.id.surah_name);
            surah_timing = view.findViewById(R.id.surah_timing);
            surah_reciter = view.findViewById(R.id.surah_reciter);
            txt_offline = view.findViewById(R.id.txt_offline);
            avi = view.findViewById(R.id.avi);
            img_settings = view.findViewById(R.id.img_settings);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Whole-row clicks go to clickListener with the holder's current adapter position;
            // with no listener set, the click is ignored.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    @Override
    public SurahAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_surah, parent, false);
        return new SurahAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahAdapter.ViewHolder holder, final int position) {
        final Mp3SurahItem mp3SurahItem = data.get(position);
        holder.surah_no.setText(String.valueOf(mp3SurahItem.getTrack_no()));
        holder.surah_name.setText(mp3SurahItem.getTrack_title());
        holder.surah_reciter.setText(mp3SurahItem.getTrack_subtitle());
        holder.surah_timing.setText(mp3SurahItem.getTrack_duration());

        // Show the playing indicator only on the screen that started playback
        if (mediaLoader.CheckPlayback().equals("Play")) {
            if (preferenceHelper.GetString("PlayingScreen", "MainFragment").equals(TAG)) {
                if (mp3SurahItem.getTrack_no() == HighlightItem) {
                    holder.avi.setVisibility(View.VISIBLE);
                    holder.avi.startAnimation();
                    holder.surah_no.setVisibility(View.GONE);
                } else {
                    holder.avi.setVisibility(View.GONE);
                    holder.avi.startAnimation();
                    holder.surah_no.setVisibility(View.VISIBLE);
                }
            } else {
                holder.avi.setVisibility(View.GONE);
                holder.surah_no.setVisibility(View.VISIBLE);
            }
        } else if (mediaLoader.CheckPlayback().equals("Pause")) {
            if (preferenceHelper.GetString("PlayingScreen", "MainFragment").equals(TAG)) {
                if (mp3SurahItem.getTrack_no() == HighlightItem) {
                    holder.avi.stopAnimation();
                    holder.avi.setVisibility(View.VISIBLE);
                    holder.surah_no.setVisibility(View.GONE);
                } else {
                    holder.avi.stopAnimation();
                    holder.avi.setVisibility(View.GONE);
                    holder.surah_no.setVisibility(View.VISIBLE);
                }
            } else {
                holder.avi.setVisibility(View.GONE);
                holder.surah_no.setVisibility(View.VISIBLE);
            }
        } else {
            holder.surah_no.setVisibility(View.VISIBLE);
            holder.avi.setVisibility(View.GONE);
        }

        // A fresh PopupMenu is built on each bind so its titles and the visibility of the download
        // item match the favourite, playlist and offline state at bind time; the listener below
        // captures this menu and the bound position.
        final PopupMenu menu = new PopupMenu(holder.img_settings.getContext(), holder.img_settings);
        menu.inflate(R.menu.recycler_menu);

        if (dataManager.isFavourite(data.get(position).getTrack_id())) {
            menu.getMenu().findItem(R.id.settings_add_fav).setTitle("Remove from Favourite");
        } else {
            menu.getMenu().findItem(R.id.settings_add_fav).setTitle("Add to Favourite");
        }

        if (TAG.equals("PlaylistFragment")) {
            menu.getMenu().findItem(R.id.settings_add_play).setTitle("Remove from Playlist");
        } else {
            menu.getMenu().findItem(R.id.settings_add_play).setTitle("Add to Playlist");
        }

        // Path is the public Music directory plus "/.nomedia", title, subtitle and ".mp3"; for
        // title "A" and subtitle "B" that is Music/.nomediaAB.mp3. The download destination below
        // uses the same name, so a finished download shows the offline label and hides the
        // download item on the next bind.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/.nomedia" +
                data.get(position).getTrack_title() + data.get(position).getTrack_subtitle() + ".mp3");
        if (file.exists()) {
            holder.txt_offline.setVisibility(View.VISIBLE);
            menu.getMenu().findItem(R.id.settings_download).setVisible(false);
        } else {
            holder.txt_offline.setVisibility(View.GONE);
            menu.getMenu().findItem(R.id.settings_download).setVisible(true);
        }

        // The handler reads data at the position captured when the row was bound, not the holder's
        // current position, so it uses whichever item sits at that index when clicked.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.settings_add_fav:
                        // The database is checked again at click time rather than relying on the
                        // menu title, then is_favorite is flipped and this menu's title is updated
                        // so it reads correctly the next time it opens.
                        if (dataManager.isFavourite(data.get(position).getTrack_id())) {
                            dataManager.Update("track", "is_favorite = 0", "track_id",
                                    data.get(position).getTrack_id());
                            menu.getMenu().findItem(R.id.settings_add_fav).setTitle("Add to Favourite");
                            Toast.makeText(context, "Removed From Favourites", Toast.LENGTH_SHORT).show();
                        } else {
                            dataManager.Update("track", "is_favorite = 1", "track_id",
                                    data.get(position).getTrack_id());
                            menu.getMenu().findItem(R.id.settings_add_fav).setTitle("Remove from Favourite");
                            Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                        }

                        if (mediaLoader != null) {
                            // Runs after the database update, with the same track id.
                            mediaLoader.CheckBookmark(data.get(position).getTrack_id());
                        }

                        // On the favourites screen the host is notified so it can drop the row
                        // that was just unfavourited.
                        if (TAG.equals("FavouriteFragment")) {
                            onItemRemoveListener.onItemRemoveListener();
                        }
                        return true;

                    case R.id.settings_add_play:
                        // playlist_track_id is unique, so it names this surah's row in this playlist.
                        if (TAG.equals("PlaylistFragment")) {
                            dataManager.Delete("playlist_track", "playlist_track_id", String.valueOf(mp3SurahItem.getPlaylist_track_id()));
                            onItemRemoveListener.onItemRemoveListener();
                        } else {
                            // Other screens open the playlist picker for this track instead.
                            ShowAddPlaylistDialog(mp3SurahItem.getTrack_id());
                        }
                        return true;

                    case R.id.settings_share:
                        // The shared text contains the track title, the app name and a Play Store
                        // link built from the package name. FLAG_ACTIVITY_NEW_TASK lets
                        // startActivity run from a context that is not an Activity.
                        String message = "I am listening " + mp3SurahItem.getTrack_title() + " On " + context.getString(R.string.app_name)
                                + "\n\nDownload The Application: https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        shareIntent.setType("text/plain");
                        Intent share = Intent.createChooser(shareIntent, "Share...`").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(share);
                        return true;
                    case R.id.settings_download:
                        // The checks run in this order: network, existing file, non-null URL,
                        // permissions. A request is queued only when all of them pass, and each
                        // failure shows its own toast.
                        if (JsonUtils.isNetworkAvailable(context)) {
                            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/.nomedia" +
                                    data.get(position).getTrack_title() + data.get(position).getTrack_subtitle() + ".mp3").exists()) {
                                Toast.makeText(context, "File is offline available", Toast.LENGTH_SHORT).show();
                            } else {
                                String file_url =  data.get(position).getTrack_url();
                                String fileName = data.get(position).getTrack_title() + data.get(position).getTrack_subtitle();

                                if (file_url != null) {
                                    if (MainActivity.hasPermissions(context, PERMISSIONS)) {
                                        Toast.makeText(context, "Your File is Started Downloading...", Toast.LENGTH_SHORT).show();
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).mkdirs();
                                        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        // The request is limited to mobile or Wi-Fi without
                                        // roaming, and its destination is relative to the public
                                        // Music directory with the same file name used in the
                                        // offline check.
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_url));
                                        request.setMimeType("audio/MP3");
                                        request.setShowRunningNotification(true);
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                                                .setAllowedOverRoaming(false).setDestinationInExternalPublicDir
                                                (Environment.DIRECTORY_MUSIC, "/.nomedia" + fileName + ".mp3");
                                        // The id goes into the static MainActivity.enqueue, so
                                        // each new download replaces the id stored by the previous
                                        // one.
                                        MainActivity.enqueue = dm.enqueue(request);
                                    } else {
                                        Toast.makeText(context, "Connection Error! Internet not available", Toast.LENGTH_SHORT).show();
                                        // The context is cast to Activity here, so an adapter
                                        // built with a non-Activity context throws
                                        // ClassCastException on this branch.
                                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_ALL);
                                    }
                                } else {
                                    Toast.makeText(context, "Please Select any surah to download", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(context, "Connection Not Available! Please Connect to Internet", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                // Unhandled menu ids return false so the click is not reported as consumed.
                return false;
            }
        });

        holder.img_settings.setOnClickListener(view1 -> menu.show());
    }

    @Override
    public int getItemCount() {
        // The count follows data, so after filter it reflects only the matching items.
        return data.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Loads all playlists from DataManager and hands them to PlaylistAdapter along with the track
     * id and this dialog. A null or empty result hides the list and shows the "no playlist" text
     * instead.
     */
    public void ShowAddPlaylistDialog(String trackid) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.choose_playlist_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.playlist_recycler);
        TextView textView = dialog.findViewById(R.id.txt_no_playlist);
        Button btn_create_new_playlist = dialog.findViewById(R.id.btn_create_new_playlist);
        playlistItems = new ArrayList<>();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        playlistItems = dataManager.Playlist();
        adapter = new PlaylistAdapter(context, playlistItems, trackid, dialog);
        recyclerView.setAdapter(adapter);

        if (playlistItems == null || playlistItems.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // This dialog closes before CreatePlaylist opens. After a successful insert CreatePlaylist
        // reopens this picker, which reloads the playlists from DataManager.
        btn_create_new_playlist.setOnClickListener(view -> {
            dialog.dismiss();
            CreatePlaylist(trackid);
        });

        // A transparent window background lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    public void CreatePlaylist(String trackid) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_create_playlist);
        TextInputEditText editText = dialog.findViewById(R.id.edit_playlist);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.rel_btn_create);
        relativeLayout.setOnClickListener(view -> {
            // An empty name shows a toast and keeps the dialog open; a name of only spaces is not
            // empty and is inserted.
            String text = editText.getText().toString();
            if (!text.isEmpty()) {
                dataManager.Insert("playlist", "playlist_id, playlist_name", null, text);
                dialog.dismiss();
                ShowAddPlaylistDialog(trackid);
            } else {
                Toast.makeText(context, "Please Enter Playlist Name", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The query and each title are lowercased with the default locale before the contains test.
     * Example: "Al" becomes "al", so "Al-Baqarah" is kept and "Yasin" is dropped. An empty query
     * restores every item from the snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // data is the same list object the caller passed in or set through setData, so clearing it
        // here also empties the caller's list.
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
        } else {
            for (Mp3SurahItem item : arraylist) {
                if (item.getTrack_title().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(item);
                }
            }
        }
        // The contents are replaced wholesale, so every row is rebound rather than just the
        // changed ones.
        notifyDataSetChanged();
    }
}
