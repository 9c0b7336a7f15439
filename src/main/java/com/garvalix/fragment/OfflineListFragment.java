/*
 * Shows a list of surah tracks handed in through initializeFragment, plays the one the user taps
 * through a shared MediaLoader, and on some taps puts an interstitial ad in front of that
 * playback. Data goes from initializeFragment into fetchdata, which builds the SurahAdapter and
 * shows either the list or an empty-state message. Taps come back through onClick, which counts
 * them in the static Constant.TrackClicked and either plays at once or hands over to an ad whose
 * closing or failure callbacks start playback. Ad settings come from the "ADVERTISEMENT"
 * preference or from Constant, and onResume may refresh them from the server through getAdSetting
 * before loading the next ad. The isClicked flag and the position field are shared by the tap
 * handler, the ad callbacks and the delayed playback runnables. initializeFragment must run before
 * the view is created, and the fragment setters must run before a back press.
 */
package com.garvalix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvalix.adapter.SurahAdapter;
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
import com.garvalix.utils.OnSearchListener;
import com.garvalix.utils.OnSurahPlaybackChange;
import com.garvalix.utils.ReciterClickListener;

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

/**
 * The adapter gets this fragment as its click listener in fetchdata. Search text, playback changes
 * and back presses reach it only through whoever holds it as those interfaces.
 */
public class OfflineListFragment extends Fragment implements ItemClickListener, OnSearchListener, OnSurahPlaybackChange, OnBackPressed {

    /**
     * Rebuilt on every fetchdata call and null until the view exists, which is why
     * OnSearchListener checks it.
     */
    private SurahAdapter adapter;
    private MediaLoader mediaLoader;
    /**
     * The same list object goes to the adapter and, before each playback, to mediaLoader. An index
     * in onClick or onPlaybackChanged is therefore an index into this list.
     */
    private ArrayList<Mp3SurahItem> data;
    private ArrayList<UIItem> UI;
    private RecyclerView vertical_recycler;
    private TextView txt_no_download;
    /**
     * Created in onCreateView; onClick and onResume assume the view has been created.
     */
    Advertisement advertisement;
    Logger logger;
    /**
     * Set when a tap is accepted and cleared once playback has been started or scheduled; while it
     * is set, further taps are dropped. On the ad path only the listener callbacks clear it.
     */
    boolean isClicked = false;
    private PreferenceHelper preferenceHelper;
    private Settings settings;
    /**
     * Back-navigation targets supplied by the setters and used only in onBackPressed, chosen by
     * API_LEVEL.
     */
    ReciterFragment reciterFragment;
    Mp3ListFragment mp3ListFragment;
    FragmentManager fragmentManager;
    /**
     * STATUS is re-read from the logger on each resume. API_LEVEL is read once from preferences in
     * onCreateView.
     */
    String STATUS,API_LEVEL;

    public void setReciterFragment(ReciterFragment reciterFragment) {
        this.reciterFragment = reciterFragment;
    }
    public void setMp3ListFragment(Mp3ListFragment mp3ListFragment) {
        this.mp3ListFragment = mp3ListFragment;
    }
    /**
     * Must be called before the view is created: fetchdata reads data.size() and onClick uses
     * mediaLoader, and both would fail on null.
     */
    public void initializeFragment(ArrayList<Mp3SurahItem> data, ArrayList<UIItem> UI, MediaLoader mediaLoader){
        this.data = data;
        this.UI = UI;
        this.mediaLoader = mediaLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.row_recycler, container, false);
        // Used by onBackPressed to replace the Container view with another fragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        // Created here, so delayed playback can only be scheduled after onCreateView.
        handler = new Handler();
        advertisement=new Advertisement(getActivity());
        logger=new Logger(getActivity(),"QURANMP31","ONLINE_MP3");
        // The "QURANMP31" preferences hold the ad settings, API_LEVEL, "Surah" and "last_surah".
        preferenceHelper=new PreferenceHelper(getActivity(),"QURANMP31");
        // Ad settings stored under "ADVERTISEMENT" win. Only when none are stored is a Settings
        // built from the Constant defaults; later changes to Constant reach it only through
        // getAdSetting.
        settings=preferenceHelper.GetArray("ADVERTISEMENT",Settings.class);
        if (settings==null) {
            settings=Constant.currentSettings();
        }
        // The default is the text "null", which matches neither "single" nor "multiple". With
        // nothing stored, a back press only resets the title.
        API_LEVEL = preferenceHelper.GetString("API_LEVEL", "null");
        txt_no_download=rootView.findViewById(R.id.txt_no_data);
        vertical_recycler = rootView.findViewById(R.id.vertical_recycler);
        vertical_recycler.setHasFixedSize(true);
        vertical_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Runs after the RecyclerView is set up, because fetchdata attaches the adapter to it and
        // toggles its visibility.
        fetchdata();
        return rootView;
    }

    /**
     * Creates a fresh adapter over data with the tag "OfflineFragment" and no final argument,
     * registers this fragment for clicks, and then shows the list or the empty message. Any
     * earlier adapter and its filter state are dropped.
     */
    public void fetchdata(){
            adapter = new SurahAdapter(getActivity(), data, mediaLoader, "OfflineFragment", null);
            vertical_recycler.setAdapter(adapter);
            adapter.setClickListener(this);
            // An empty list hides the RecyclerView and shows the download hint. A non-empty list
            // reverses both, so after each call exactly one of the two is visible.
            if(data.size()==0){
                txt_no_download.setText("No Offline Surah Found! \nPlease Download Surah to listen Offline");
                vertical_recycler.setVisibility(View.GONE);
                txt_no_download.setVisibility(View.VISIBLE);
            }else {
                vertical_recycler.setVisibility(View.VISIBLE);
                txt_no_download.setVisibility(View.GONE);
            }
    }


    private Handler handler;
    /**
     * Index into data of the last accepted tap. The ad callbacks and the delayed runnables read it
     * when they run, not when they are created, so a newer tap changes what they play.
     */
    public int  position;
    @Override
    public void onClick(View v, int position) {
        // A position of -1 and any tap while isClicked is set are dropped without effect.
        if (!isClicked && position!=-1){
            isClicked = true;
            // Stores the tapped url under "Surah". The playback choices below compare against
            // "last_surah" instead, which this method never writes.
            preferenceHelper.SaveString("Surah",data.get(position).getTrack_url());
            this.position = position;
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            // The counter is static, so it outlives this fragment instance. With getTrackAdClick()
            // of 3, taps one and two play directly, and the third resets the counter to 0 and
            // takes the ad path.
            Constant.TrackClicked++;
            if(settings.getTrackAdClick()==Constant.TrackClicked){
                Constant.TrackClicked=0;
                // Each ad-path tap replaces any earlier listener on this Advertisement. Every
                // callback that starts playback repeats the steps of the direct path.
                advertisement.advertismentListener = new AdvertisementListener() {
                    @Override
                    public void onAdLoaded(ADTYPE adtype) {

                    }

                    @Override
                    public void onAdOpened(ADTYPE adtype) {
                       // The ad covers the screen, so current audio is paused. onAdClosed then
                       // starts the tapped track.
                       mediaLoader.Pause();
                    }

                    @Override
                    public void onAdClicked(ADTYPE adtype) {
                        // The click is logged under the network name from settings. Any other
                        // value is not logged but is still counted below.
                        if(settings.getIsTrackInterstitialAd().equals("google")){
                            logger.LOGACTIVITY(Constant.POST_USERSTATUS,"OFFLINE_INTERSTITAL_ADMOB");
                        }else if(settings.getIsTrackInterstitialAd().equals("facebook")){
                            logger.LOGACTIVITY(Constant.POST_USERSTATUS,"OFFLINE_INTERSTITAL_FACEBOOK");
                        }
                        // Each ad click raises the static OFFLINEADVIEWS. Once it reaches
                        // TOTALADVIEWS, for example 5 of 5, status BLOCKED is sent through the
                        // logger, and it is sent again on every later click because nothing here
                        // resets the counter.
                        Constant.OFFLINEADVIEWS++;
                        if(Constant.OFFLINEADVIEWS>=Constant.TOTALADVIEWS){
                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                        }
                    }

                    @Override
                    public void onAdClosed(ADTYPE adtype) {
                        // ADCLOSED counts closes and wraps: with TOTALADCLOSE of 3 it goes 1, then
                        // 2, and the third close sets it back to 0.
                        Constant.ADCLOSED++;
                        if (Constant.ADCLOSED>=Constant.TOTALADCLOSE){
                            Constant.ADCLOSED=0;
                        }
                        // The adapter, recycler and list are handed to mediaLoader before Play, so
                        // playback and highlighting act on this screen's list.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            // Play receives false when the tapped url equals the stored
                            // "last_surah", and true otherwise.
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                            } else {
                                mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                            }
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            // With no bound service, binding is requested and Play runs 2000 ms
                            // later. The highlight below is updated at once, before any audio
                            // starts.
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                    } else {
                                        mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                    }
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        // Releases the tap guard only now, after the ad has closed.
                        isClicked = false;
                    }

                    @Override
                    public void onAdNotInitialized(ADTYPE adtype) {
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                            } else {
                                mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                            }
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                    } else {
                                        mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                    }
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdNotLoaded(ADTYPE adtype) {
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                            } else {
                                mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                            }
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                    } else {
                                        mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                    }
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdFailed(ADTYPE adtype, String error) {
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                            } else {
                                mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                            }
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                    } else {
                                        mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                    }
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdOff(ADTYPE adtype) {
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                            } else {
                                mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                            }
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                    } else {
                                        mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                    }
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        }
                        isClicked = false;
                    }
                };
                // Tapping the track stored as "last_surah" skips the ad even on an ad tap. The
                // counter was already reset above, so that ad turn is used up.
                if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url())) {
                    mediaLoader.setAdapter(adapter);
                    mediaLoader.setRecyclerView(vertical_recycler);
                    mediaLoader.setData(data);
                    if (mediaLoader.isServiceBinded()) {
                        if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url())) {
                            mediaLoader.Play(this.position, false,"OfflineFragment");
                        } else {
                            mediaLoader.Play(this.position, true,"OfflineFragment");
                        }
                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();
                    } else {
                        mediaLoader.bindAudioService();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                                } else {
                                    mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                                }
                            }
                        }, 2000);
                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();

                    }
                    // Released here because no ad callback will run on this branch.
                    isClicked = false;
                }else {
                    // Only "google" and "facebook" show an ad. "off" or any other value shows none,
                    // and onAdOff plays the surah.
                    if(settings.getIsTrackInterstitialAd().equals("google")) {
                        advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
                    }else if(settings.getIsTrackInterstitialAd().equals("facebook")){
                        advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
                    }else{
                        advertisement.ShowInterstitialAD(ADTYPE.OFF);
                    }
                }
            }else{
                // Taps that are not ad turns play without waiting for any callback, so the guard
                // is released before this method returns, even while playback is still delayed.
                mediaLoader.setAdapter(adapter);
                mediaLoader.setData(data);
                if (mediaLoader.isServiceBinded()) {
                    if (preferenceHelper.GetString("last_surah","").equals(data.get(this.position).getTrack_url())) {
                        mediaLoader.Play(this.position, false,"OfflineFragment");
                    } else {
                        mediaLoader.Play(this.position, true,"OfflineFragment");
                    }
                    adapter.HighlightItem = data.get(this.position).getTrack_no();
                    adapter.notifyDataSetChanged();
                } else {
                    mediaLoader.bindAudioService();
                    // Reads position when the 2000 ms have passed, so a second tap inside that
                    // window makes both runnables play the newer item.
                    handler.postDelayed(() -> {
                        if (preferenceHelper.GetString("last_surah","").equals(data.get(OfflineListFragment.this.position).getTrack_url())) {
                            mediaLoader.Play(OfflineListFragment.this.position, false,"OfflineFragment");
                        } else {
                            mediaLoader.Play(OfflineListFragment.this.position, true,"OfflineFragment");
                        }
                    }, 2000);
                    adapter.HighlightItem = data.get(OfflineListFragment.this.position).getTrack_no();
                    adapter.notifyDataSetChanged();

                }
                isClicked = false;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
            // Ad work runs only with a network connection; an offline resume loads no ad.
            if(JsonUtils.isNetworkAvailable(getActivity())) {
                // An empty track ad id is read as "settings never fetched". The fetch is
                // asynchronous, so this settings object still holds the old values here.
                if (settings.getInterstitialTrackAdId().equals("")) {
                    getAdSetting();
                }
                // Only the status "ACTIVE" loads an interstitial, and any other status loads none.
                // The network is chosen from the same settings value that onClick uses to show the
                // ad.
                STATUS = logger.RETURNADSTATUS();
                if (STATUS.equals("ACTIVE")) {
                    if (settings.getIsTrackInterstitialAd().equals("google")) {
                        advertisement.LoadInterstitialAd(ADTYPE.ADMOB, settings.getInterstitialTrackAdId());
                    } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                        advertisement.LoadInterstitialAd(ADTYPE.FACEBOOK, settings.getInterstitialTrackFbAdId());
                    } else if (settings.getIsTrackInterstitialAd().equals("off")) {
                        // "off" is still loaded, with an empty id, so that showing ADTYPE.OFF can
                        // reach onAdOff.
                        advertisement.LoadInterstitialAd(ADTYPE.OFF, "");
                    }
                }
            }
    }

    @Override
    public void OnSearchListener(String newText) {
        // Before onCreateView the adapter is null and the search text is dropped.
        if(adapter!=null) {
            adapter.filter(newText);
        }
    }

    @Override
    public void onPlaybackChanged(int HighlightedPosition) {
        mediaLoader.setAdapter(adapter);
        if(HighlightedPosition != -1) {
            adapter.HighlightItem = data.get(HighlightedPosition).getTrack_no();
        }
        vertical_recycler.scrollToPosition(HighlightedPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The title is reset through MainActivity's static txt_activity_title for every back
        // press, whatever API_LEVEL holds.
        MainActivity.txt_activity_title.setText(getString(R.string.app_name));
        if(API_LEVEL.equals("single")) {
            // Requires setMp3ListFragment to have supplied the fragment before the back press.
            fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
        }else if(API_LEVEL.equals("multiple")){
            // The activity is cast to ReciterClickListener, so it must implement that interface.
            // The reciter fragment gets it as its click listener before it is shown again.
            reciterFragment.setReciterClickListener((ReciterClickListener) getActivity());
            fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
        }
    }
    /**
     * Fills the Constant ad fields from the first object of the "ONLINE_MP3" array, then the
     * settings and the stored "ADVERTISEMENT" from them. The fields are set in order, so a missing
     * key stops at that key and leaves the earlier fields already updated and the settings as
     * they were. Network failures are ignored and the old values remain.
     */
    private void getAdSetting(){
        // Create a client to perform networking
        AsyncHttpClient client = new AsyncHttpClient();
        // GET on Constant.SERVER_URL; the result arrives later in one of the two callbacks, after
        // onResume has returned.
        client.get(Constant.SERVER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                // The body bytes are decoded with the platform default charset.
                String finalJSON = new String(response);
                try {
                    // Expects an object whose "ONLINE_MP3" array has the settings in its first
                    // element. An empty array throws at getJSONObject(0), before any field has
                    // changed.
                    JSONArray parentJSON = new JSONObject(finalJSON).getJSONArray("ONLINE_MP3");
                    JSONObject finalObject = parentJSON.getJSONObject(0);
                    Constant.isBannerAd=finalObject.getString("banner_ad");
                    Constant.isSplashInterstitialAd=finalObject.getString("interstital_splash_ad");
                    Constant.isAlbumInterstitialAd=finalObject.getString("interstital_album_ad");
                    Constant.isTrackInterstitialAd=finalObject.getString("interstital_tracks_ad");
                    Constant.BannerAdId=finalObject.getString("banner_ad_id");
                    Constant.BannerAdFbId=finalObject.getString("banner_fb_ad_id");
                    Constant.InterstitialSplashAdId=finalObject.getString("interstital_splash_ad_id");
                    Constant.InterstitialSplashFbAdId=finalObject.getString("interstital_splash_fb_ad_id");
                    // getInt accepts a number or a numeric string; anything else throws and stops
                    // the updates at this key.
                    Constant.AlbumAdClick=finalObject.getInt("interstital_album_ad_click");
                    Constant.InterstitialAlbumAdId=finalObject.getString("interstital_album_ad_id");
                    Constant.InterstitialAlbumAdFbId=finalObject.getString("interstital_album_fb_ad_id");
                    Constant.TrackAdClick=finalObject.getInt("interstital_tracks_ad_click");
                    Constant.InterstitialTrackAdId=finalObject.getString("interstital_tracks_ad_id");
                    Constant.InterstitialTrackFbAdId=finalObject.getString("interstital_tracks_fb_ad_id");
                    Constant.API_LEVEL=finalObject.getString("api_level");
                    Constant.API_ALBUM=finalObject.getString("api_album");
                    // Reaching past this line means every key was present, so only complete
                    // fetches rebuild the settings.
                    Constant.APP_VERSION=finalObject.getInt("app_version");
                    // the fetched values become this screen's settings, and are kept for the next start
                    settings = Constant.currentSettings();
                    // Stored under "ADVERTISEMENT", which onCreateView reads before the Constant
                    // defaults the next time the view is created.
                    preferenceHelper.SaveArray("ADVERTISEMENT", settings);

                } catch (JSONException e) {
                    // Parse errors are only printed; nothing is retried.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }



}
