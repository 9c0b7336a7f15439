/*
 * Lists the user's playlists from the database in a vertical list, creates new ones through a
 * dialog and deletes one after a long-press confirmation. Each database change is followed by
 * fetchdata, which reloads the list, binds a new adapter and switches between the list and the
 * empty-state text. Taps are passed to the PlaylistClickListener, search text is passed to the
 * adapter's filter, and back presses swap in another fragment depending on a saved preference. The
 * setters must be called before the user taps a playlist or presses back, because those handlers
 * use the injected objects directly.
 */
package com.garvalix.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.adapter.PlaylistItemAdapter;
import com.garvalix.database.DataManager;
import com.garvalix.item.PlaylistItem;
import com.garvalix.item.UIItem;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.ItemClickListener;
import com.garvalix.utils.ItemLongClickListener;
import com.garvalix.utils.OnBackPressed;
import com.garvalix.utils.OnSearchListener;
import com.garvalix.utils.PlaylistClickListener;
import com.garvalix.utils.ReciterClickListener;

import java.util.ArrayList;

import tvg.com.technoandy.PreferenceHelper;

public class PlaylistFragment extends Fragment implements ItemClickListener, OnSearchListener, OnBackPressed, ItemLongClickListener {
    RecyclerView vertical_recyclerview;
    ArrayList<UIItem> UI;
    /**
     * Rows reported by click and long-click positions are looked up in this list, which fetchdata
     * replaces on every reload.
     */
    ArrayList<PlaylistItem> data;
    PlaylistItemAdapter adapter;
    DataManager dataManager;
    Button btn_add_playlist;
    TextView txt_no_playlist;
    /**
     * A single Dialog field is shared by both dialogs: CreatePlaylist builds a new one, and
     * DeletePlaylist gives whichever one exists a new content view.
     */
    Dialog dialog;
    FragmentManager fragmentManager;
    /**
     * This is read once in onCreateView. Back navigation only acts on the values "single" or
     * "multiple".
     */
    String API_LEVEL;
    PreferenceHelper preferenceHelper;
    ReciterFragment reciterFragment;
    Mp3ListFragment mp3ListFragment;
    /**
     * This must be set before the user taps a row, because onClick calls it without a null check.
     */
    private PlaylistClickListener playlistClickListener;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    public void setReciterFragment(ReciterFragment reciterFragment) {
        this.reciterFragment = reciterFragment;
    }

    public void setMp3ListFragment(Mp3ListFragment mp3ListFragment) {
        this.mp3ListFragment = mp3ListFragment;
    }

    public void setUI(ArrayList<UIItem> ui) {
        this.UI = ui;
    }

    public void setPlaylistClickListener(PlaylistClickListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.row_playlist_recycler, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        dataManager = new DataManager(getActivity());
        data = new ArrayList<>();
        dialog = new Dialog(getActivity());
        preferenceHelper = new PreferenceHelper(getActivity(), "QURANMP31");
        // The default is the literal text "null", so when the key is missing onBackPressed matches
        // neither branch and does nothing.
        API_LEVEL = preferenceHelper.GetString("API_LEVEL", "null");
        btn_add_playlist = view.findViewById(R.id.btn_add_playlist);
        txt_no_playlist = view.findViewById(R.id.txt_no_playlist);
        vertical_recyclerview = view.findViewById(R.id.vertical_recyclerview);
        vertical_recyclerview.setHasFixedSize(false);
        vertical_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // This runs after the views are looked up, because fetchdata sets the adapter and the
        // visibility of both the list and txt_no_playlist.
        fetchdata();

        btn_add_playlist.setOnClickListener(v -> {
            CreatePlaylist();
        });
        return view;
    }

    /**
     * Each reload creates a new adapter over a new list, so any filter applied to the previous
     * adapter is lost. For example, with 0 playlists the text is shown and the list is hidden.
     */
    private void fetchdata() {
        data = dataManager.Playlist();
        adapter = new PlaylistItemAdapter(getActivity(), data);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        vertical_recyclerview.setAdapter(adapter);
        if (data.size() == 0) {
            txt_no_playlist.setVisibility(View.VISIBLE);
            vertical_recyclerview.setVisibility(View.GONE);
        } else {
            txt_no_playlist.setVisibility(View.GONE);
            vertical_recyclerview.setVisibility(View.VISIBLE);
        }
    }

    private void CreatePlaylist() {
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_create_playlist);
        EditText edit_playlist = dialog.findViewById(R.id.edit_playlist);
        RelativeLayout rel_btn_create = dialog.findViewById(R.id.rel_btn_create);
        rel_btn_create.setOnClickListener(v -> {
            String PlaylistName = edit_playlist.getText().toString();
            // An empty name shows a toast and leaves the dialog open. A name made only of spaces
            // is not empty, so it is inserted.
            if (!PlaylistName.isEmpty()) {
                // The column list pairs in order with the values: null goes to playlist_id and the
                // typed name goes to playlist_name.
                dataManager.Insert("playlist", "playlist_id, playlist_name", null, PlaylistName);

                data.clear();
                fetchdata();
                dialog.dismiss();
            } else
                Toast.makeText(getActivity(), "Please Enter Playlist Name", Toast.LENGTH_SHORT).show();
        });
        // A transparent window background stops the default dialog frame from showing around the
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onClick(View view, int position) {
        // The whole list is passed with the position so the listener can look up the tapped
        // playlist itself.
        playlistClickListener.onPlaylistClickListener(view, position, data);
    }

    @Override
    public void onLongClick(View view, int position) {
        // The name appears in the confirmation text, and the id is what the delete uses.
        DeletePlaylist(data.get(position).getName(), data.get(position).getId());
    }

    @Override
    public void OnSearchListener(String s) {
        // The adapter is null until onCreateView has run fetchdata, so a search before that is
        // ignored.
        if (adapter != null)
            adapter.filter(s);
    }

    @Override
    public void onBackPressed() {
        MainActivity.txt_activity_title.setText(getString(R.string.app_name));
        if (API_LEVEL.equals("single"))
            fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
        else if (API_LEVEL.equals("multiple")) {
            // The hosting activity must implement ReciterClickListener, otherwise this cast throws
            // ClassCastException.
            reciterFragment.setReciterClickListener((ReciterClickListener) getActivity());
            fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
        }
    }

    public void DeletePlaylist(String name, String id) {
        // This reuses the existing dialog by replacing its content view, so the cancel and delete
        // listeners are bound to this layout's buttons.
        dialog.setContentView(R.layout.dialog_playlist_delete);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);
        Button btn_dialog_delete = dialog.findViewById(R.id.btn_dialog_delete);
        TextView txt_dialog_main = dialog.findViewById(R.id.txt_dialog_main);

        txt_dialog_main.setText(Html.fromHtml("Are you sure you want to delete <b>'" + name + "'</b> Playlist"));

        btn_dialog_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btn_dialog_delete.setOnClickListener(v -> {
            // The delete matches on playlist_id, and then fetchdata reloads so the removed row and
            // the empty-state text are updated.
            dataManager.Delete("playlist", "playlist_id", id);
            fetchdata();
            dialog.dismiss();
        });
        dialog.show();
    }
}
