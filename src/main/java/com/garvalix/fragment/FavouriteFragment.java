/*
 * Shows the user's favourite surahs in a vertical list, starts playback through the shared
 * MediaLoader when a row is tapped, and shows an empty message when the list has no items. The
 * host passes in the list and the MediaLoader through initializeFragment before the view exists.
 * onCreateView then reads the ad settings and the API level from preferences, and fetchdata builds
 * a new adapter each time the data changes. A tap counts toward the static Constant.TrackClicked
 * counter; on every getTrackAdClick-th tap, playback goes through an interstitial ad's callbacks
 * unless the tapped track is the stored "last_surah", and every other tap plays at once. onResume
 * preloads that interstitial and may refresh the ad settings from the server, and onBackPressed
 * swaps in the list or reciter screen chosen by the stored API level.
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
 * Listens for the adapter's clicks and removals, and handles the host's search, playback-change
 * and back-press calls; every one of these callbacks uses the adapter, views or helpers that
 * onCreateView creates, so it must not run before the view exists.
 */
public class FavouriteFragment extends Fragment implements ItemClickListener, OnSearchListener, OnSurahPlaybackChange, OnBackPressed, OnItemListener {


    /**
     * Replaced on every fetchdata call; the MediaLoader is handed the current adapter only at each
     * play or playback change, so until then it can hold an older one.
     */
    private SurahAdapter adapter;
    private Advertisement advertisement;
    private RecyclerView vertical_recyclerview;
    /**
     * The list that is both shown and played; it is given to the MediaLoader before each play so
     * queue indexes match row indexes. It must be non-null before onCreateView, because fetchdata
     * reads its size.
     */
    private ArrayList<Mp3SurahItem> data;
    private DataManager dataManager;
    private Logger logger;
    private Settings settings;
    /**
     * STATUS holds the last ad status returned by the logger; API_LEVEL is read from preferences
     * with the default "null" and chooses the back-navigation target.
     */
    private String STATUS, API_LEVEL;
    private FragmentManager fragmentManager;
    private Mp3ListFragment mp3ListFragment;
    private ReciterFragment reciterFragment;
    private ArrayList<UIItem> UI;
    private PreferenceHelper preferenceHelper;
    private Handler handler;
    private MediaLoader mediaLoader;
    /**
     * Index of the last accepted tap; the ad callbacks and the delayed play runnables read this
     * field when they run, not the value it had at tap time.
     */
    public int position;
    /**
     * Set when a tap is accepted and cleared once playback has been started or the ad fails, so
     * further taps are ignored meanwhile; onAdLoaded and onAdOpened leave it set, so taps stay
     * blocked until the ad closes.
     */
    boolean isClicked = false;
    private TextView txt_no_favourite;

    /**
     * Replaces the list and rebuilds the adapter at once; it must be called after onCreateView,
     * because fetchdata uses the recycler view and text view found there.
     */
    public void setData(ArrayList<Mp3SurahItem> data) {
        this.data = data;
        fetchdata();
    }

    public void setReciterFragment(ReciterFragment reciterFragment) {
        this.reciterFragment = reciterFragment;
    }

    public void setMp3ListFragment(Mp3ListFragment mp3ListFragment) {
        this.mp3ListFragment = mp3ListFragment;
    }


    /**
     * Must run before the view is created: onCreateView calls fetchdata, which needs data
     * non-null, and every tap needs mediaLoader. The lists are stored as passed, not copied.
     */
    public void initializeFragment(ArrayList<Mp3SurahItem> data, ArrayList<UIItem> UI, MediaLoader mediaLoader) {
        this.data = data;
        this.UI = UI;
        this.mediaLoader = mediaLoader;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_recycler, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        advertisement = new Advertisement(getActivity());
        dataManager = new DataManager(getActivity());
        logger = new Logger(getActivity(), "QURANMP31", "ONLINE_MP3");
        preferenceHelper = new PreferenceHelper(getActivity(), "QURANMP31");
        // A settings object saved from an earlier server fetch takes precedence; when none is
        // saved, the values currently held in Constant are used.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", Settings.class);

        if (settings == null)
            settings = Constant.currentSettings();
        // Only "single" and "multiple" lead anywhere in onBackPressed; with the default "null" a
        // back press only resets the title.
        API_LEVEL = preferenceHelper.GetString("API_LEVEL", "null");
        vertical_recyclerview = view.findViewById(R.id.vertical_recycler);
        vertical_recyclerview.setHasFixedSize(false);
        vertical_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        txt_no_favourite = view.findViewById(R.id.txt_no_data);

        // Created during onCreateView on the main thread, so the delayed play runnables posted to
        // it also run on the main thread.
        handler = new Handler();
        fetchdata();
        return view;
    }

    /**
     * Builds a fresh adapter over the current list instead of updating the old one, so any
     * highlight set on the old adapter is gone; it then switches between the list and the empty
     * message by size.
     */
    public void fetchdata() {
        adapter = new SurahAdapter(getActivity(), data, mediaLoader, "FavouriteFragment", null);
        vertical_recyclerview.setAdapter(adapter);
        adapter.setClickListener(this);
        // Removals arrive in onItemRemoveListener, which reloads the list from the database and
        // calls back into this method.
        adapter.setOnItemRemoveListener(this);

        // An empty list hides the recycler view entirely and shows the message; any non-empty list
        // hides the message.
        if (data.size() == 0) {
            txt_no_favourite.setText("You Have not liked added any surah to \nFavourites yet!");
            txt_no_favourite.setVisibility(View.VISIBLE);
            vertical_recyclerview.setVisibility(View.GONE);
        } else {
            txt_no_favourite.setVisibility(View.GONE);
            vertical_recyclerview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Ignores taps while an earlier one is still being handled, and ignores -1, RecyclerView's
        // no-position value.
        if (!isClicked && position != -1) {
            isClicked = true;
            // The tapped track's URL is saved under "Surah" first, even when an ad is shown before
            // playback.
            preferenceHelper.SaveString("Surah", data.get(position).getTrack_url());

            this.position = position;
            // Hides any open soft keyboard before playback or an ad starts.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

            // Every accepted tap increments the static counter. For example, with
            // getTrackAdClick() at 3, taps one and two play at once, tap three resets the counter
            // to 0 and takes the ad branch, and the cycle repeats.
            Constant.TrackClicked++;
            if (settings.getTrackAdClick() == Constant.TrackClicked) {
                Constant.TrackClicked = 0;
                // The listener is installed only on the ad-count tap. Each callback that starts
                // playback repeats the direct-play steps below and uses the position field as it
                // is when the callback fires.
                advertisement.advertismentListener = new AdvertisementListener() {
                    @Override
                    public void onAdLoaded(ADTYPE adtype) {
                    }

                    @Override
                    public void onAdOpened(ADTYPE adtype) {
                        // Pauses the current audio while the ad covers the screen; the tapped
                        // track starts only in onAdClosed.
                        mediaLoader.Pause();
                    }

                    @Override
                    public void onAdClicked(ADTYPE adtype) {
                        // Logs which network served the clicked ad; any other setting value logs
                        // nothing but still counts the click.
                        if (settings.getIsTrackInterstitialAd().equals("google")) {
                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FAVOURITE_LIST_INTERSTITAL_ADMOB");
                        } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "FAVOURITE_LIST_INTERSTITAL_FACEBOOK");
                        }
                        // Ad clicks from this list add to a static counter. Once it reaches
                        // Constant.TOTALADVIEWS the logger reports the status "BLOCKED", and it
                        // reports it again on every later click, since nothing here resets the
                        // counter.
                        Constant.FAVOURITEADVIEWS++;

                        if (Constant.FAVOURITEADVIEWS >= Constant.TOTALADVIEWS) {
                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                        }
                    }

                    @Override
                    public void onAdClosed(ADTYPE adtype) {

                        // The close counter wraps back to 0 when it reaches the limit; with a
                        // limit of 3, successive closes give 1, 2, then 0.
                        Constant.ADCLOSED++;
                        if (Constant.ADCLOSED >= Constant.TOTALADCLOSE) {
                            Constant.ADCLOSED = 0;
                        }

                        // The MediaLoader gets this screen's adapter, view and list before
                        // playing, so the index passed to Play refers to this list.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recyclerview);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            // Play's second argument is false when the tapped track's URL equals
                            // the stored "last_surah" value, and true otherwise.
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                            } else {
                                mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                            }
                            // HighlightItem takes the track number, not the list index.
                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        } else {
                            // If the audio service is not bound, binding starts and Play is posted
                            // after a fixed 2000 ms delay without checking isServiceBinded again;
                            // the highlight is updated right away.
                            mediaLoader.bindAudioService();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                        mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                                    } else {
                                        mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                                    }
                                }
                            }, 2000);

                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        }
                        // Clearing the flag only here keeps taps blocked from the original tap
                        // until the closed ad has started playback.
                        isClicked = false;
                    }

                    @Override
                    public void onAdNotInitialized(ADTYPE adtype) {
                        // Same playback steps as onAdClosed, without the close counter.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recyclerview);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                            } else {
                                mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                            }
                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(() -> {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                                } else {
                                    mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                                }
                            }, 2000);

                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdOff(ADTYPE adtype) {
                        // Same playback steps as onAdClosed, without the close counter.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recyclerview);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                            } else {
                                mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                            }
                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(() -> {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                                } else {
                                    mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                                }
                            }, 2000);

                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdNotLoaded(ADTYPE adtype) {


                        // An ad that did not load still lets the tap play, using the same steps.
                        mediaLoader.setAdapter(adapter);
                        mediaLoader.setRecyclerView(vertical_recyclerview);
                        mediaLoader.setData(data);
                        if (mediaLoader.isServiceBinded()) {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                            } else {
                                mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                            }
                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();

                        } else {
                            mediaLoader.bindAudioService();
                            handler.postDelayed(() -> {
                                if (preferenceHelper.GetString("last_surah", "").equals(data.get(FavouriteFragment.this.position).getTrack_url())) {
                                    mediaLoader.Play(FavouriteFragment.this.position, false, "FavouriteFragment");
                                } else {
                                    mediaLoader.Play(FavouriteFragment.this.position, true, "FavouriteFragment");
                                }
                            }, 2000);

                            adapter.HighlightItem = data.get(FavouriteFragment.this.position).getTrack_no();
                            adapter.notifyDataSetChanged();
                        }
                        isClicked = false;
                    }

                    @Override
                    public void onAdFailed(ADTYPE adtype, String msg) {
                        // A failed ad clears the tap guard but starts no playback, so the user
                        // must tap again.
                        isClicked = false;
                    }
                };
                // Tapping the track already stored as "last_surah" skips the ad even on the
                // ad-count tap, although the counter was already reset to 0 above.
                if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                    mediaLoader.setAdapter(adapter);
                    mediaLoader.setRecyclerView(vertical_recyclerview);
                    mediaLoader.setData(data);
                    if (mediaLoader.isServiceBinded()) {
                        // The outer condition has just matched this same value, so this path
                        // normally passes false to Play.
                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                            mediaLoader.Play(this.position, false, "FavouriteFragment");
                        } else {
                            mediaLoader.Play(this.position, true, "FavouriteFragment");
                        }
                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();

                    } else {
                        mediaLoader.bindAudioService();
                        handler.postDelayed(() -> {
                            if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                                mediaLoader.Play(this.position, false, "FavouriteFragment");
                            } else {
                                mediaLoader.Play(this.position, true, "FavouriteFragment");
                            }
                        }, 2000);

                        adapter.HighlightItem = data.get(this.position).getTrack_no();
                        adapter.notifyDataSetChanged();
                    }
                    isClicked = false;
                } else {

                    // The ad network is chosen by the setting string; "off" or any value other than
                    // "google" and "facebook" shows no ad, and onAdOff plays the surah.
                    if (settings.getIsTrackInterstitialAd().equals("google")) {
                        advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
                    } else if (settings.getIsTrackInterstitialAd().equals("facebook")) {
                        advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
                    } else {
                        advertisement.ShowInterstitialAD(ADTYPE.OFF);
                    }

                }

            } else {
                // Taps that are not the ad-count tap play directly, using the same steps as the ad
                // callbacks.
                mediaLoader.setAdapter(adapter);
                mediaLoader.setRecyclerView(vertical_recyclerview);
                mediaLoader.setData(data);
                if (mediaLoader.isServiceBinded()) {
                    if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                        mediaLoader.Play(this.position, false, "FavouriteFragment");
                    } else {
                        mediaLoader.Play(this.position, true, "FavouriteFragment");
                    }
                    adapter.HighlightItem = data.get(this.position).getTrack_no();
                    adapter.notifyDataSetChanged();

                } else {
                    mediaLoader.bindAudioService();
                    // The lambda reads this.position when it runs, and isClicked is cleared before
                    // that, so a second tap within the two seconds changes which row gets played.
                    handler.postDelayed(() -> {
                        if (preferenceHelper.GetString("last_surah", "").equals(data.get(this.position).getTrack_url())) {
                            mediaLoader.Play(this.position, false, "FavouriteFragment");
                        } else {
                            mediaLoader.Play(this.position, true, "FavouriteFragment");
                        }
                    }, 2000);

                    adapter.HighlightItem = data.get(this.position).getTrack_no();
                    adapter.notifyDataSetChanged();
                }
                isClicked = false;
            }
        }
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns; without a network it neither refreshes the settings
        // nor preloads an ad.
        super.onResume();

        if (JsonUtils.isNetworkAvailable(getActivity())) {

            // An empty track ad id is taken to mean the settings were never loaded, so they are
            // fetched from the server. The result reaches the settings field once it arrives, after
            // the load below.
            if (settings.getInterstitialTrackAdId().equals("")) {
                getAdSetting();
            }

            STATUS = logger.RETURNADSTATUS();
            // The ad is preloaded only when the logger's status is "ACTIVE"; any other status
            // leaves it unloaded.
            if (STATUS.equals("ACTIVE")) {
                // A setting other than "google", "facebook" or "off" preloads nothing.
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
    public void OnSearchListener(String text) {
        // Before onCreateView the adapter is null and the search text is dropped.
        if (adapter != null)
            adapter.filter(text);
    }

    @Override
    public void onPlaybackChanged(int position) {
        // Called when playback moves to another track; it re-registers this adapter with the
        // MediaLoader and highlights the new track's number. With -1 the highlight is left
        // unchanged; any other value must index this fragment's current list.
        mediaLoader.setAdapter(adapter);
        if (position != -1)
            adapter.HighlightItem = data.get(position).getTrack_no();
        vertical_recyclerview.scrollToPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        MainActivity.txt_activity_title.setText(getString(R.string.app_name));
        if (API_LEVEL.equals("single")) {
            fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
        } else if (API_LEVEL.equals("multiple")) {
            reciterFragment.setReciterClickListener((ReciterClickListener) getActivity());
            fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
        }
    }

    /**
     * Copies the first entry of the "ONLINE_MP3" array into the static Constant fields, and from
     * there into the settings field and the preferences. A missing key throws JSONException part
     * way, so the fields before it are already updated, the rest and the settings keep their old
     * values. A failed request changes nothing.
     */
    private void getAdSetting() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.SERVER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform's default charset.
                String result = new String(responseBody);
                try {
                    JSONObject jobject = new JSONObject(result);
                    JSONArray jArray = jobject.getJSONArray("ONLINE_MP3");
                    // Only the first array element is read; an empty array throws JSONException
                    // before any field changes.
                    JSONObject object = jArray.getJSONObject(0);
                    Constant.isBannerAd = object.getString("banner_ad");
                    Constant.isSplashInterstitialAd = object.getString("interstital_splash_ad");
                    Constant.isAlbumInterstitialAd = object.getString("interstital_album_ad");
                    Constant.isTrackInterstitialAd = object.getString("interstital_tracks_ad");
                    Constant.BannerAdId = object.getString("banner_ad_id");
                    Constant.BannerAdFbId = object.getString("banner_fb_ad_id");
                    Constant.InterstitialSplashAdId = object.getString("interstital_splash_ad_id");
                    Constant.InterstitialSplashFbAdId = object.getString("interstital_splash_fb_ad_id");
                    // getInt also accepts a number written as a string, and throws JSONException
                    // for anything else.
                    Constant.AlbumAdClick = object.getInt("interstital_album_ad_click");
                    Constant.InterstitialAlbumAdId = object.getString("interstital_album_ad_id");
                    Constant.InterstitialAlbumAdFbId = object.getString("interstital_album_fb_ad_id");
                    Constant.TrackAdClick = object.getInt("interstital_tracks_ad_click");
                    Constant.InterstitialTrackAdId = object.getString("interstital_tracks_ad_id");
                    Constant.InterstitialTrackFbAdId = object.getString("interstital_tracks_fb_ad_id");
                    Constant.API_LEVEL = object.getString("api_level");
                    Constant.API_ALBUM = object.getString("api_album");
                    Constant.APP_VERSION = object.getInt("app_version");
                    // the fetched values become this screen's settings, and are kept for the next start
                    settings = Constant.currentSettings();
                    preferenceHelper.SaveArray("ADVERTISEMENT", settings);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    @Override
    public void onItemRemoveListener() {
        // Reloads the list from the database after a removal, so the playback queue and the
        // adapter both see the item gone, and the empty message shows once the last one goes.
        data = dataManager.Favourites();
        mediaLoader.setData(data);
        fetchdata();
    }

    @Override
    public void onItemAddListener() {

    }
}
