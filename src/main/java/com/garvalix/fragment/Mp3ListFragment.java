/*
 * Shows a list of surah tracks in a RecyclerView and starts their playback through a shared
 * MediaLoader, sometimes showing an interstitial ad first. initializeFragment must supply the
 * track list and loader before the view is created, because onCreateView calls fetchdata, which
 * reads both and hands the list, adapter and RecyclerView to the loader. A tap either plays the
 * track at once or, on every TrackAdClick-th tap, shows an ad; the playback then starts from the
 * ad listener's callbacks. onResume loads the next interstitial and, while no track ad id is
 * known, fetches ad settings from the server into Constant and preferences. Back navigation swaps
 * in the reciter fragment.
 */
package com.garvalix.fragment;

import android.content.Context;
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
 * Receives item taps from the adapter, back presses, search text and playback-position changes
 * through the four implemented interfaces.
 */
public class Mp3ListFragment extends Fragment implements ItemClickListener, OnBackPressed,OnSearchListener,OnSurahPlaybackChange {

    //    ArrayList declaration
    public ArrayList<Mp3SurahItem> data;
    ArrayList<UIItem> UI;

    //    RecyclerView & Adapter
    private RecyclerView vertical_recycler;
    /**
     * Static, so it is shared by every instance; each fetchdata call replaces it, and it stays
     * null until the first one runs.
     */
    public static SurahAdapter adapter;

    //    Audio Clients
    private MediaLoader mediaLoader;

    //    Ad settings stored in Shared Preferences
    private Settings settings;

    /**
     * Must be set through setReciterFragment before onBackPressed runs, because that method uses
     * it without a null check.
     */
    ReciterFragment reciterFragment;

    int arraysize;

    public void setReciterFragment(ReciterFragment reciterFragment) {
        this.reciterFragment = reciterFragment;
    }

    /**
     * Must run before onCreateView, since fetchdata calls data.size() and passes mediaLoader on
     * without null checks.
     */
    public void initializeFragment(ArrayList<Mp3SurahItem> mp3_tracks, ArrayList<UIItem> ui , MediaLoader mediaLoader) {
        data = mp3_tracks;
        this.mediaLoader = mediaLoader;
        UI = ui;
    }


    /**
     * Replaced with a new Handler in onCreateView; it posts the delayed Play calls used while the
     * audio service is still binding.
     */
    Handler handler = new Handler();

    /**
     * Index in data of the last accepted tap; the ad callbacks and delayed runnables read it later
     * through Mp3ListFragment.this.position rather than the onClick parameter.
     */
    public int position = 0;

    FragmentManager fragmentManager;

    /**
     * While true, onClick ignores taps; each path that starts playback or reports an ad failure
     * sets it back to false.
     */
    boolean isClicked = false;


    Logger logger;
    PreferenceHelper preferenceHelper;

    /**
     * Holds the value of logger.RETURNADSTATUS() from the last onResume; interstitials are loaded
     * only when it equals "ACTIVE".
     */
    String STATUS;

    Advertisement advertisement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to container, as the fragment manager attaches
        // it.
        View v = inflater.inflate(R.layout.row_recycler, container, false);

        // Kept for onBackPressed, which uses it to replace this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();


        advertisement = new Advertisement(getActivity());

        // The logger and the preference helper both use the name "QURANMP31", so they share one
        // store.
        logger = new Logger(getActivity(), "QURANMP31", "ONLINE_MP3");
        preferenceHelper = new PreferenceHelper(getActivity(), "QURANMP31");

        // Settings saved by getAdSetting are reused; on a first start with nothing saved, the
        // values currently held in Constant are used instead.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", Settings.class);
        if (settings == null) {
            settings = Constant.currentSettings();
        }

        vertical_recycler = v.findViewById(R.id.vertical_recycler);
        vertical_recycler.setHasFixedSize(true);
        vertical_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        handler = new Handler();

        // Runs last because it needs the RecyclerView and preferenceHelper assigned above.
        fetchdata();


        return v;
    }

    /**
     * Builds a new adapter over data and attaches it. The loader's track list is replaced only
     * when the stored "PlayingScreen" value is "MainFragment", which is also the default when none
     * is stored; otherwise the loader keeps its current list. The adapter and RecyclerView are
     * always handed over.
     */
    public void fetchdata() {


        arraysize = data.size();

        adapter = new SurahAdapter(getActivity(), data, mediaLoader, "MainFragment", null);
        vertical_recycler.setAdapter(adapter);
        // Taps on rows come back to onClick below.
        adapter.setClickListener(this);
        if (preferenceHelper.GetString("PlayingScreen", "MainFragment").equals("MainFragment")) {
            mediaLoader.setData(data);
        }
        mediaLoader.setAdapter(adapter);
        mediaLoader.setRecyclerView(vertical_recycler);
    }

    /**
     * Accepts one tap at a time, records the track URL and index, then counts taps. On the
     * TrackAdClick-th tap it installs an ad listener and either resumes the last surah directly or
     * shows an interstitial whose callbacks start playback. On any other tap it plays directly.
     */
    @Override
    public void onClick(View view, final int position) {

        if (!isClicked) {
            // A position of -1 is ignored, and isClicked stays false, so the next tap is still
            // accepted.
            if (position != -1) {

                isClicked = true;

                // Stores the tapped track's URL under "Surah", separately from "last_surah", which
                // the Play calls below compare against.
                preferenceHelper.SaveString("Surah", data.get(position).getTrack_url());

                this.position = position;

                // The counter is static, so it persists across fragment instances. With
                // TrackAdClick = 3, taps one and two play at once and tap three resets the counter
                // to 0 and takes the ad path.
                Constant.TrackClicked = Constant.TrackClicked + 1;

                // An interstitial is shown once every TrackAdClick taps
                if (settings.getTrackAdClick() == Constant.TrackClicked) {

                    Constant.TrackClicked = 0;

                    // Installed before any ShowInterstitialAD call so the callbacks reach this
                    // tap. The listener is assigned even when the last-surah branch below plays
                    // without showing an ad.
                    advertisement.advertismentListener = new AdvertisementListener() {
                        @Override
                        public void onAdLoaded(ADTYPE adtype) {

                        }

                        @Override
                        public void onAdOpened(ADTYPE adtype) {
                            // Current audio is paused while the ad is on screen.
                            mediaLoader.Pause();
                        }

                        @Override
                        public void onAdClicked(ADTYPE adtype) {
                            // The logged action name depends on the configured ad network; other
                            // values log nothing.
                            if (settings.getIsTrackInterstitialAd().equals("google")) {
                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "MP3_LIST_INTERSTITAL_ADMOB");
                            } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                                logger.LOGACTIVITY(Constant.POST_USERSTATUS, "MP3_LIST_INTERSTITAL_FACEBOOK");
                            }

                            // Counts ad clicks; once the count reaches TOTALADVIEWS, status
                            // "BLOCKED" is sent through the logger on every further click.
                            Constant.MP3ADVIEWS = Constant.MP3ADVIEWS + 1;
                            if (Constant.MP3ADVIEWS >= Constant.TOTALADVIEWS) {
                                logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                            }
                        }

                        @Override
                        public void onAdClosed(ADTYPE adtype) {

                            // Counts closes from 1 up to TOTALADCLOSE - 1 and wraps to 0 on
                            // reaching TOTALADCLOSE.
                            Constant.ADCLOSED = Constant.ADCLOSED + 1;
                            if (Constant.ADCLOSED >= Constant.TOTALADCLOSE) {
                                Constant.ADCLOSED = 0;
                            }

                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            // The loader is given this fragment's list again, so playback uses it
                            // even when fetchdata skipped setData.
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recycler);
                            mediaLoader.setData(data);

                            // The second Play argument is false only when the tapped track's URL
                            // equals the stored "last_surah" value, and true otherwise.
                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                } else {
                                    mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                }

                                // The highlight is keyed by the item's track number, not its list
                                // index; notifyDataSetChanged redraws all rows so the old
                                // highlight is cleared.
                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                // Play is deferred for 2000 ms, but the highlight below is set
                                // right away, before playback starts.
                                mediaLoader.bindAudioService();
                                // Give the audio service time to bind before playing
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnable reads position when it fires, so a tap
                                        // accepted within those two seconds changes which track it
                                        // plays.
                                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                            mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                        } else {
                                            mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                        }
                                    }
                                }, 2000);

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            }

                            // Cleared as soon as playback is started or scheduled, not when it
                            // actually begins.
                            isClicked = false;
                        }

                        @Override
                        public void onAdNotInitialized(ADTYPE adtype) {
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recycler);
                            mediaLoader.setData(data);

                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                } else {
                                    mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                }

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                            mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                        } else {
                                            mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                        }
                                    }
                                }, 2000);

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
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
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                } else {
                                    mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                }

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                            mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                        } else {
                                            mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                        }
                                    }
                                }, 2000);

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            }

                            isClicked = false;
                        }

                        @Override
                        public void onAdFailed(ADTYPE adtype, String s) {
                            isClicked = false;
                        }

                        @Override
                        public void onAdNotLoaded(ADTYPE adtype) {
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            mediaLoader.setAdapter(adapter);
                            mediaLoader.setRecyclerView(vertical_recycler);
                            mediaLoader.setData(data);

                            if (mediaLoader.isServiceBinded()) {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                } else {
                                    mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                }

                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            } else {
                                mediaLoader.bindAudioService();
                                // The same deferred Play, written as a lambda; it still reads
                                // position when it fires.
                                handler.postDelayed(() -> {
                                    if (preferenceHelper.GetString("last_surah", "").equals(data.get(Mp3ListFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(Mp3ListFragment.this.position, false, "MainFragment");
                                    } else {
                                        mediaLoader.Play(Mp3ListFragment.this.position, true, "MainFragment");
                                    }
                                }, 2000);
                                adapter.HighlightItem = data.get(Mp3ListFragment.this.position).getTrack_no();
                                adapter.notifyDataSetChanged();
                            }

                            isClicked = false;
                        }
                    };

                    // Re-selecting the last played surah resumes it without an ad
                    if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                        // Here the tapped URL already equals "last_surah", so the inner comparison
                        // repeats the outer one and Play gets false.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recycler);
                        mediaLoader.setData(data);

                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                                mediaLoader.Play(this.position, false, "MainFragment");
                            } else {
                                mediaLoader.Play(this.position, true, "MainFragment");
                            }

                            adapter.HighlightItem = data.get(this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(() -> {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                                    mediaLoader.Play(this.position, false, "MainFragment");
                                } else {
                                    mediaLoader.Play(this.position, true, "MainFragment");
                                }
                            }, 2000);
                            adapter.HighlightItem = data.get(this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        }

                        isClicked = false;
                    } else if (settings.getIsTrackInterstitialAd().equals("google")) {
                        advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
                    } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                        advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
                    } else {
                        advertisement.ShowInterstitialAD(ADTYPE.OFF);
                    }

                } else {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    // A tap that is not the ad tap starts playback directly through the same steps
                    // the ad callbacks use.
                    mediaLoader.setAdapter(adapter);
                    mediaLoader.setRecyclerView(vertical_recycler);
                    mediaLoader.setData(data);

                    if (mediaLoader.isServiceBinded()) {
                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                            mediaLoader.Play(this.position, false, "MainFragment");
                        } else {
                            mediaLoader.Play(this.position, true, "MainFragment");
                        }

                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();
                    } else {
                        mediaLoader.bindAudioService();
                        // Also deferred by 2000 ms while the service binds; position is read when
                        // the runnable runs.
                        handler.postDelayed(() -> {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                                mediaLoader.Play(this.position, false, "MainFragment");
                            } else {
                                mediaLoader.Play(this.position, true, "MainFragment");
                            }
                        }, 2000);
                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();
                    }

                    // Re-enables taps right after playback is started or scheduled.
                    isClicked = false;
                }
            }
        }

    }



    /**
     * Works only while a network is available. getAdSetting is asynchronous, so the ad load below
     * still uses the settings held before its response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // Fetches settings only while no track interstitial id is known; a failed fetch leaves
            // it empty, so the next resume tries again.
            if (settings.getInterstitialTrackAdId().equals("")) {
                getAdSetting();
            }

            STATUS = logger.RETURNADSTATUS();
            if (STATUS.equals("ACTIVE")) {
                // The ad id depends on the network: google uses the AdMob id, facebook the
                // Facebook id, and "off" loads ADTYPE.OFF with an empty id. Any other value loads
                // nothing.
                if (settings.getIsTrackInterstitialAd().equals("google")) {
                    advertisement.LoadInterstitialAd(ADTYPE.ADMOB, settings.getInterstitialTrackAdId());
                } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                    advertisement.LoadInterstitialAd(ADTYPE.FACEBOOK, settings.getInterstitialTrackFbAdId());
                } else if (settings.getIsTrackInterstitialAd().equals("off")) {
                    advertisement.LoadInterstitialAd(ADTYPE.OFF, "");
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Restores the app title through MainActivity's static title view.
        MainActivity.txt_activity_title.setText(getString(R.string.app_name));
        // The host activity must implement ReciterClickListener; otherwise the cast throws
        // ClassCastException.
        reciterFragment.setReciterClickListener((ReciterClickListener) getActivity());
        // Replaces whatever is in R.id.Container with the reciter fragment, with no back-stack
        // entry added here.
        fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
    }

    @Override
    public void OnSearchListener(String searchString) {
        // The adapter is static and null until fetchdata first runs, so a search before then does
        // nothing.
        if (adapter != null) {
            adapter.filter(searchString);
        }
    }

    @Override
    public void onPlaybackChanged(int position) {

        // Re-registers this fragment's adapter with the loader before the redraw.
        mediaLoader.setAdapter(adapter);

        if (position != -1) {
            adapter.HighlightItem = data.get(position).getTrack_no();
        }

        vertical_recycler.scrollToPosition(position);
        adapter.notifyDataSetChanged();

        adapter.notifyItemChanged(position);
    }

    /**
     * Requests Constant.SERVER_URL and reads the first object of its "ONLINE_MP3" array, copying
     * each field into the static Constant values. It then rebuilds settings from Constant and
     * saves them under "ADVERTISEMENT" for later onCreateView calls.
     */
    private void getAdSetting() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.SERVER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String s = new String(responseBody);
                try {
                    JSONObject response = new JSONObject(s);

                    JSONArray settingsArray = response.getJSONArray("ONLINE_MP3");

                    // Only the first element is used; an empty array throws JSONException, which
                    // is caught below.
                    JSONObject ele = settingsArray.getJSONObject(0);

                    // If a key is missing, the fields assigned before it keep their new values in
                    // Constant, while settings and preferences are left unchanged.
                    Constant.isBannerAd = ele.getString("banner_ad");
                    Constant.isSplashInterstitialAd = ele.getString("interstital_splash_ad");
                    Constant.isAlbumInterstitialAd = ele.getString("interstital_album_ad");
                    Constant.isTrackInterstitialAd = ele.getString("interstital_tracks_ad");
                    Constant.BannerAdId = ele.getString("banner_ad_id");
                    Constant.BannerAdFbId = ele.getString("banner_fb_ad_id");
                    Constant.InterstitialSplashAdId = ele.getString("interstital_splash_ad_id");
                    Constant.InterstitialSplashFbAdId = ele.getString("interstital_splash_fb_ad_id");
                    // The click thresholds are read as ints; a non-numeric value throws
                    // JSONException.
                    Constant.AlbumAdClick = ele.getInt("interstital_album_ad_click");
                    Constant.InterstitialAlbumAdId = ele.getString("interstital_album_ad_id");
                    Constant.InterstitialAlbumAdFbId = ele.getString("interstital_album_fb_ad_id");
                    Constant.TrackAdClick = ele.getInt("interstital_tracks_ad_click");
                    Constant.InterstitialTrackAdId = ele.getString("interstital_tracks_ad_id");
                    Constant.InterstitialTrackFbAdId = ele.getString("interstital_tracks_fb_ad_id");

                    Constant.API_LEVEL = ele.getString("api_level");
                    Constant.API_ALBUM = ele.getString("api_album");

                    Constant.APP_VERSION = ele.getInt("app_version");
                    // the fetched values become this screen's settings, and are kept for the next start
                    settings = Constant.currentSettings();
                    // Saved so that onCreateView reads these values on the next start instead of
                    // the Constant defaults.
                    preferenceHelper.SaveArray("ADVERTISEMENT", settings);

                } catch (JSONException e) {
                    // A parse error is only printed; the fragment keeps its previous settings.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
