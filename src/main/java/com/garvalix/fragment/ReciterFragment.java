/*
 * Loads reciters from DataManager and shows them in a three-column grid. Each click is passed on,
 * together with the loaded list, to a ReciterClickListener that the host sets beforehand. Search
 * text from outside goes to the adapter's filter. onCreateView must run first, because it creates
 * the DataManager and the RecyclerView that onResume's reload uses.
 */
package com.garvalix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.adapter.ReciterAdapter;
import com.garvalix.database.DataManager;
import com.garvalix.item.ReciterItem;
import com.garvalix.item.UIItem;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.ItemClickListener;
import com.garvalix.utils.OnSearchListener;
import com.garvalix.utils.ReciterClickListener;

import java.util.ArrayList;

public class ReciterFragment extends Fragment implements ItemClickListener, OnSearchListener {

    private DataManager dataManager;
    private RecyclerView recycler_reciters;
    private ArrayList<ReciterItem> data;
    private ReciterAdapter adapter;
    private ArrayList<UIItem> UI;
    /**
     * onClick calls this without a null check, so it must be set before the first click.
     */
    private ReciterClickListener reciterClickListener;

    public void setUI(ArrayList<UIItem> UI) {
        this.UI = UI;
    }

    public void setReciterClickListener(ReciterClickListener reciterClickListener) {
        this.reciterClickListener = reciterClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_recycler, container, false);
        dataManager = new DataManager(getActivity());
        // Empty until onResume replaces it with the database result.
        data = new ArrayList<>();

        recycler_reciters = view.findViewById(R.id.vertical_recycler);
        recycler_reciters.setHasFixedSize(false);
        // The second argument fixes the grid at three columns.
        recycler_reciters.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the database and builds a new
        // adapter; any filter applied to the old adapter is dropped.
        fetchdata();
    }

    public void fetchdata() {
        // Replaces the list object rather than filling it, so the list that onClick sends is
        // always the one from the latest fetch.
        data = dataManager.Reciters();
        // The adapter is set on the view before the click listener is attached; both happen
        // together, so the new adapter never reaches the screen without a listener.
        adapter = new ReciterAdapter(data);
        recycler_reciters.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View view, int position) {
        // Sends the adapter position along with the whole fetched list, so the listener can look
        // up the clicked reciter itself.
        reciterClickListener.ReciteronClick(view, position, data);
    }

    @Override
    public void OnSearchListener(String s) {
        // The adapter only exists after the first onResume, so a search that arrives earlier is
        // dropped.
        if (adapter != null) {
            adapter.filter(s);
        }
    }

}
