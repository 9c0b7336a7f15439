/*
 * Lists the tracks of one saved playlist and starts playback of a tapped track through the shared
 * MediaLoader, sometimes showing an interstitial ad first. The host must call initializeFragment,
 * and setPlaylistFragment for back navigation, before the view is created, because onCreateView
 * builds the SurahAdapter from data, mediaLoader and ID. Ad settings come from preferences under
 * "ADVERTISEMENT", else from Constant defaults, and onResume may refresh them from the server and
 * preload an interstitial. Taps go through onClick, which either plays at once or defers playback
 * to the AdvertisementListener callbacks, all of which share the position and isClicked fields.
 */
package com.garvalix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvalix.adapter.SurahAdapter;
import com.garvalix.database.DataManager;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.Settings;
import com.garvalix.item.UIItem;
import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.Constant;
import com.garvalix.utils.ItemClickListener;
import com.garvalix.utils.JsonUtils;
import com.garvalix.utils.MediaLoader;
import com.garvalix.utils.OnBackPressed;
import com.garvalix.utils.OnItemListener;
import com.garvalix.utils.OnSearchListener;
import com.garvalix.utils.OnSurahPlaybackChange;
import com.garvalix.utils.PlaylistClickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.ADTYPE;
import tvg.com.technoandy.Advertisement;
import tvg.com.technoandy.AdvertisementListener;
import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class PlaylistItemFragment extends Fragment implements ItemClickListener, OnBackPressed, OnSearchListener, OnSurahPlaybackChange, OnItemListener {

    private FragmentManager fragmentManager;
    private RecyclerView vertical_recyclerview;
    private MediaLoader mediaLoader;
    private SurahAdapter adapter;
    /**
     * Tracks shown by the adapter and handed to mediaLoader; indexes from adapter clicks and
     * playback callbacks are read against this list.
     */
    private ArrayList<Mp3SurahItem> data;
    private ArrayList<UIItem> UI;
    private Handler handler;
    private DataManager dataManager;
    private PreferenceHelper preferenceHelper;
    /**
     * Playlist key passed to every SurahAdapter built here and used by onItemRemoveListener to
     * reload the playlist from DataManager.
     */
    private String ID;
    private Advertisement advertisement;
    private Settings settings;
    private Logger logger;
    /**
     * Index of the last accepted tap, kept as a field so the ad listener callbacks, which run
     * later, play and highlight the same track.
     */
    public int position;
    /**
     * Tap lock set when a tap is accepted; while true, onClick ignores further taps. Every direct
     * path resets it, and on the ad path it stays true until one of the listener callbacks runs.
     */
    private boolean isClicked =false;
    /**
     * Ad status string returned by the logger in onResume; an interstitial is preloaded only when
     * it equals "ACTIVE".
     */
    private String STATUS;
    /**
     * Screen restored by onBackPressed; it must be set before a back press, or that method throws
     * on a null reference.
     */
    private PlaylistFragment playlistFragment;

    public PlaylistItemFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the list and rebuilds the adapter at once. fetchdata uses vertical_recyclerview, so
     * this is only valid after onCreateView has run.
     */
    public void setData(ArrayList<Mp3SurahItem> data) {
        this.data = data;
        fetchdata();
    }

    public void setPlaylistFragment(PlaylistFragment playlistFragment) {
        this.playlistFragment = playlistFragment;
    }

    /**
     * Stores state only, with no view work, so it can be called before the fragment is attached;
     * onCreateView then builds the adapter from these values.
     */
    public void initializeFragment(ArrayList<Mp3SurahItem> data,ArrayList<UIItem> UI, MediaLoader mLoader, String ID) {
        this.UI = UI;
        this.data = data;
        this.mediaLoader = mLoader;
        this.ID=ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.row_recycler, container, false);
        // Handler for the 2000 ms delayed play calls that follow bindAudioService.
        handler = new Handler();

        advertisement = new Advertisement(getActivity());
        dataManager = new DataManager(getActivity());
        logger = new Logger(getActivity(), "QURANMP31", "ONLINE_MP3");
        preferenceHelper = new PreferenceHelper(getActivity(), "QURANMP31");
        // Reads the ad settings last saved by getAdSetting; on a first run nothing is stored, so
        // the Constant defaults take over below.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", Settings.class);
        if (settings==null)
        {
            settings = Constant.currentSettings();
        }

        fragmentManager = getActivity().getSupportFragmentManager();
        vertical_recyclerview = v.findViewById(R.id.vertical_recycler);
        // The list size can change when items are filtered or removed, so the fixed-size
        // optimisation is disabled.
        vertical_recyclerview.setHasFixedSize(false);
        vertical_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Needs the layout manager set above and the data, mediaLoader and ID passed to
        // initializeFragment; an empty list simply shows no rows.
        fetchdata();

        return v;
    }

    /**
     * Builds a fresh adapter over the current data and wires this fragment as both click and
     * remove listener; onItemRemoveListener repeats the same wiring after reloading.
     */
    private void fetchdata() {
        adapter = new SurahAdapter(getActivity(), data, mediaLoader, "PlaylistFragment", ID);
        vertical_recyclerview.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setOnItemRemoveListener(this);
    }

    @Override
    public void onClick(View view, int position) {

        if (!isClicked) {
            // A position of -1 is ignored, so data.get below never receives that index.
            if (position!=-1)
            {
                isClicked=true;
                // Records the tapped track's URL under "Surah". The playback calls below compare
                // "last_surah", a separate key, against the same URL.
                preferenceHelper.SaveString("Surah", data.get(position).getTrack_url());
                this.position = position;
                // Hides the soft keyboard, which may still be open from the search box that drives
                // OnSearchListener, before playback starts.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                // Counts accepted taps in a static shared across screens. With getTrackAdClick()
                // at 3, taps one and two take the direct play branch, and tap three matches,
                // resets the count to 0 and enters the ad branch. The test is equality, so the
                // count only resets on an exact match.
                Constant.TrackClicked++;
                if (settings.getTrackAdClick() == Constant.TrackClicked) {
                    Constant.TrackClicked = 0;
                    // The listener is assigned before ShowInterstitialAD so that every outcome of
                    // the ad, whether opened, closed, off, not loaded or not initialized, comes
                    // back here to start playback of this.position.
                    advertisement.advertismentListener = new AdvertisementListener() {
                        @Override
                        public void onAdLoaded(ADTYPE adType) {

                        }

                        // Pauses current audio while the full-screen ad is visible; onAdClosed
                        // later starts the tapped track.
                        @Override
                        public void onAdOpened(ADTYPE adType) {
                            mediaLoader.Pause();

                        }

                        // Logs which ad network was clicked and counts clicks in a static. Once
                        // the count reaches Constant.TOTALADVIEWS, the logger records the status
                        // "BLOCKED", which is the value onResume later reads back through
                        // RETURNADSTATUS.
                        @Override
                        public void onAdClicked(ADTYPE adType) {
                            if (settings.getIsTrackInterstitialAd().equals("google")) {
                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "PLAYLIST_LIST_INTERSTITAL_ADMOB");
                            } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "PLAYLIST_LIST_INTERSTITAL_FACEBOOK");
                            }
                            Constant.PLAYLISTADVIEWS++;
                            if (Constant.PLAYLISTADVIEWS >= Constant.TOTALADVIEWS) {
                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                            }

                        }

                        @Override
                        public void onAdClosed(ADTYPE adType) {
                            // Close counter that wraps: with TOTALADCLOSE at 3, closes one and two
                            // leave it at 1 and 2, and the third sets it back to 0.
                            Constant.ADCLOSED++;
                            if (Constant.ADCLOSED >= Constant.TOTALADCLOSE) {
                                Constant.ADCLOSED = 0;
                            }

                            // The adapter, list and data are given to mediaLoader before Play so
                            // that playback changes can highlight and scroll this list.
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recyclerview);
                            mediaLoader.setData(data);
                            if (mediaLoader.isServiceBinded()) {
                                // Passes false to Play when the stored "last_surah" URL equals the
                                // tapped track's URL, and true otherwise.
                                if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                }
                                else
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                }

                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                // The service is not bound yet, so binding starts here and the
                                // play call waits 2000 ms for it. The highlight below is applied
                                // at once, before playback begins.
                                mediaLoader.bindAudioService();
                                handler.postDelayed(() -> {


                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                    }
                                    else
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                    }

                                }, 2000);
                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();

                            }
                            // Releases the tap lock only after playback has been requested, so
                            // taps made while the ad was showing cannot start a second track.
                            isClicked =false;

                        }

                        // Same playback steps as onAdClosed, used when the ad SDK is not ready;
                        // the user still gets the track without an ad.
                        @Override
                        public void onAdNotInitialized(ADTYPE adType) {
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recyclerview);
                            mediaLoader.setData(data);
                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                }
                                else
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                }

                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                handler.postDelayed(() -> {

                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                    }
                                    else
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                    }

                                }, 2000);
                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();

                            }
                            isClicked =false;

                        }

                        // Reached when the ad type is off. Playback proceeds as in onAdClosed.
                        @Override
                        public void onAdOff(ADTYPE adType) {
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recyclerview);
                            mediaLoader.setData(data);
                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                }
                                else
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                }

                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                handler.postDelayed(() -> {


                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                    }
                                    else
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                    }

                                }, 2000);
                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();

                            }
                            isClicked =false;

                        }

                        // The ad failed to load, so the track plays without one, using the same
                        // steps as onAdClosed.
                        @Override
                        public void onAdNotLoaded(ADTYPE adType) {
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recyclerview);
                            mediaLoader.setData(data);
                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                }
                                else
                                {
                                    mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                }

                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                handler.postDelayed(() -> {

                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(PlaylistItemFragment.this.position).getTrack_url()))
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position, false, "PlaylistFragment");
                                    }
                                    else
                                    {
                                        mediaLoader.Play(PlaylistItemFragment.this.position,true,"PlaylistFragment");
                                    }

                                }, 2000);
                                adapter.HighlightItem=data.get(PlaylistItemFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();

                            }
                            isClicked =false;

                        }

                        // Unlike the other callbacks, this one only releases the tap lock and
                        // starts no playback; the user can tap again.
                        @Override
                        public void onAdFailed(ADTYPE adType, String error) {
                            isClicked =false;
                        }
                    };
                    // When the tapped track equals the stored "last_surah", no ad is shown even
                    // though the tap count matched; the track plays directly. The listener
                    // assigned above is left set for a later ad.
                    if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url())) {
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recyclerview);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            // Already known true by the outer test, so Play always receives false
                            // on this branch.
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url()))
                            {
                                mediaLoader.Play(this.position, false, "PlaylistFragment");
                            }
                            else
                            {
                                mediaLoader.Play(this.position,true,"PlaylistFragment");
                            }

                            adapter.HighlightItem=data.get(this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(() -> {

                                if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url()))
                                {
                                    mediaLoader.Play(this.position, false, "PlaylistFragment");
                                }
                                else
                                {
                                    mediaLoader.Play(this.position,true,"PlaylistFragment");
                                }

                            }, 2000);
                            adapter.HighlightItem=data.get(this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        isClicked = false;
                    }
                    else if (settings.getIsTrackInterstitialAd().equals("google")) {
                        advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
                    } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                        advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
                    } else {
                        advertisement.ShowInterstitialAD(ADTYPE.OFF);
                    }


                } else {
                    // Direct branch for taps that do not reach the ad threshold. It plays
                    // immediately and uses the same bound or delayed logic as the ad callbacks.
                    mediaLoader.setAdapter(adapter);
                    mediaLoader.setRecyclerView(vertical_recyclerview);
                    mediaLoader.setData(data);
                    if (mediaLoader.isServiceBinded()) {
                        if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url()))
                        {
                            mediaLoader.Play(this.position, false, "PlaylistFragment");
                        }
                        else
                        {
                            mediaLoader.Play(this.position,true,"PlaylistFragment");
                        }

                        adapter.HighlightItem=data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();
                    } else {
                        mediaLoader.bindAudioService();
                        handler.postDelayed(() -> {

                            if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url()))
                            {
                                mediaLoader.Play(this.position, false, "PlaylistFragment");
                            }
                            else
                            {
                                mediaLoader.Play(this.position,true,"PlaylistFragment");
                            }

                        }, 2000);
                        adapter.HighlightItem=data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();

                    }
                    isClicked =false;
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, and only when the network is available. The server fetch
     * is asynchronous, so the preload below uses the settings held at this moment, not the fetched
     * ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // An empty track ad id means no usable settings were stored, so they are fetched; the
            // result replaces settings and is saved for later visits.
            if (settings.getInterstitialTrackAdId().equals(""))
            {
                getAdSetting();
            }
            STATUS=logger.RETURNADSTATUS();

            // Preloads the interstitial so ShowInterstitialAD in onClick can show it at once. No
            // preload happens for a status other than "ACTIVE", or for a network setting other
            // than the three listed.
            if (STATUS.equals("ACTIVE")) {
                if (settings.getIsTrackInterstitialAd().equals("google"))
                {
                    advertisement.LoadInterstitialAd(ADTYPE.ADMOB,settings.getInterstitialTrackAdId());
                }
                else if (settings.getIsTrackInterstitialAd().equals("facebook"))
                {
                    advertisement.LoadInterstitialAd(ADTYPE.FACEBOOK,settings.getInterstitialTrackFbAdId());
                }
                else if (settings.getIsTrackInterstitialAd().equals("off"))
                {
                    advertisement.LoadInterstitialAd(ADTYPE.OFF,"");
                }

            }
        }
    }

    /**
     * Restores the playlist list screen in the same container and resets the toolbar title. The
     * activity must implement PlaylistClickListener, or the cast throws.
     */
    @Override
    public void onBackPressed() {
        MainActivity.txt_activity_title.setText("Playlist");
        // The list screen is reused, so its click listener is set again before it is shown.
        playlistFragment.setPlaylistClickListener((PlaylistClickListener)getActivity());
        fragmentManager.beginTransaction().replace(R.id.Container, playlistFragment).commit();
    }

    /**
     * Search text from the host is passed to the adapter's filter; before the adapter exists it is
     * ignored.
     */
    @Override
    public void OnSearchListener(String newText) {
        if (adapter != null) {
            adapter.filter(newText);
        }
    }

    /**
     * Called when playback moves to another index, for example from the player controls. It
     * rebinds mediaLoader to this adapter, then highlights and scrolls to the row.
     */
    @Override
    public void onPlaybackChanged(int position) {
        mediaLoader.setAdapter(adapter);
        // The highlight is changed only for a real index; the scroll and refresh run either way.
        if (position!=-1) {
            adapter.HighlightItem = data.get(position).getTrack_no();
        }
        vertical_recyclerview.scrollToPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches ad and app settings from Constant.SERVER_URL asynchronously, copies them into
     * Constant statics, then rebuilds settings and persists them.
     */
    private void getAdSetting() {
        new AsyncHttpClient().get(Constant.SERVER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String jsonResponse = new String(response);
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // Only the first object of the "ONLINE_MP3" array is read; an empty array or a
                    // missing key throws JSONException.
                    JSONArray jsonArray = jsonObject.getJSONArray("ONLINE_MP3");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // Fields are copied one by one, so a missing key partway leaves the earlier
                    // statics updated while settings and the stored copy keep their previous
                    // values.
                    Constant.isBannerAd = jsonObject1.getString("banner_ad");
                    Constant.isSplashInterstitialAd = jsonObject1.getString("interstital_splash_ad");
                    Constant.isAlbumInterstitialAd = jsonObject1.getString("interstital_album_ad");
                    Constant.isTrackInterstitialAd = jsonObject1.getString("interstital_tracks_ad");
                    Constant.BannerAdId = jsonObject1.getString("banner_ad_id");
                    Constant.BannerAdFbId = jsonObject1.getString("banner_fb_ad_id");
                    Constant.InterstitialSplashAdId = jsonObject1.getString("interstital_splash_ad_id");
                    Constant.InterstitialSplashFbAdId = jsonObject1.getString("interstital_splash_fb_ad_id");
                    Constant.AlbumAdClick = jsonObject1.getInt("interstital_album_ad_click");
                    Constant.InterstitialAlbumAdId = jsonObject1.getString("interstital_album_ad_id");
                    Constant.InterstitialAlbumAdFbId = jsonObject1.getString("interstital_album_fb_ad_id");
                    Constant.TrackAdClick = jsonObject1.getInt("interstital_tracks_ad_click");
                    Constant.InterstitialTrackAdId = jsonObject1.getString("interstital_tracks_ad_id");
                    Constant.InterstitialTrackFbAdId = jsonObject1.getString("interstital_tracks_fb_ad_id");
                    Constant.API_LEVEL = jsonObject1.getString("api_level");
                    Constant.API_ALBUM = jsonObject1.getString("api_album");
                    Constant.APP_VERSION=jsonObject1.getInt("app_version");
                    // the fetched values become this screen's settings, and are kept for the next start
                    settings = Constant.currentSettings();
                    preferenceHelper.SaveArray("ADVERTISEMENT", settings);


                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and the current settings stay in
                    // use.
                    e.printStackTrace();
                }

            }

            // A failed request changes nothing; the next onResume tries again if the track ad id
            // is still empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {


            }
        });
    }

    /**
     * Called by the adapter after a track is removed. It reloads the playlist by ID so that the
     * list, mediaLoader and a newly built adapter all share one fresh list.
     */
    @Override
    public void onItemRemoveListener() {
        // Replaces the list reference, so indexes stored earlier, such as position, may no longer
        // match the same track.
        data=dataManager.SinglePlaylist(ID);
        mediaLoader.setData(data);
        adapter = new SurahAdapter(getActivity(), data, mediaLoader, "PlaylistFragment", ID);
        vertical_recyclerview.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setOnItemRemoveListener(this);
    }

    /**
     * Required by OnItemListener; adding a track needs no change on this screen.
     */
    @Override
    public void onItemAddListener() {

    }
}
