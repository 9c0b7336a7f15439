/*
 * Runs the launch screen. On the first resume with a network, it fetches ad and API settings from
 * Constant.SERVER_URL into Constant's static fields, caches them through PreferenceHelper and
 * posts device info from a background task. When the server's query_version is newer than the
 * saved APP_VERSION, DataFetcher reloads the track and album tables, and its onFetched or onFailed
 * callback decides the next step; otherwise the splash interstitial is shown after a delay. The
 * AdvertisementListener set in onResume opens MainActivity when the ad closes, is off or cannot
 * load. HTTP, parse and table failures end in MainActivity or the no-connection dialog.
 */
package com.garvalix.tmmisharyrashidalafasy;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvalix.database.DataFetcher;
import com.garvalix.item.Settings;
import com.garvalix.utils.Constant;
import com.garvalix.utils.DataFetcherListener;
import com.garvalix.utils.JsonUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tvg.com.technoandy.ADTYPE;
import tvg.com.technoandy.Advertisement;
import tvg.com.technoandy.AdvertisementListener;
import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class Splash extends AppCompatActivity implements DataFetcherListener {

    private PreferenceHelper preferenceHelper;
    private DataFetcher dataFetcher;
    private Advertisement advertisement;
    private Logger logger;
    /**
     * True between onResume and onPause.
     */
    boolean apprunning;
    /**
     * Set true once the settings request starts. onResume checks it so that the request, the
     * logger task and the ad load run once per activity instance; recreate() gives a fresh
     * instance where it is false again.
     */
    private boolean settingsRequested;
    /**
     * clientid and version are written by POSTLOGGER on its background thread and read in
     * onPostExecute on the main thread. Either one stays null if its lookup throws.
     */
    private String clientid;
    private String version;
    /**
     * Ad status from logger.RETURNADSTATUS(); only "ACTIVE" lets getAdSetting load a splash
     * interstitial.
     */
    private String STATUS;
    private String TOKEN;


    Dialog dialog;

    /**
     * Settings that pick the splash ad network: the cached copy from onCreate, or the freshly
     * fetched one once getAdSetting saves it.
     */
    Settings local_settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        dialog= new Dialog(this);

        advertisement = new Advertisement(this);
        logger = new Logger(this,"QURANMP31","ONLINE_MP3");
        preferenceHelper = new PreferenceHelper(this,"QURANMP31");

          // Settings cached by an earlier run's getAdSetting; when none were saved,
          // Constant.currentSettings() supplies them instead.
          local_settings = preferenceHelper.GetArray("ADVERTISEMENT", Settings.class);

          if(local_settings == null){
              local_settings=Constant.currentSettings();
          }

        // Read once here and passed on by POSTLOGGER to logger.LOGUSERDEVICEINFO.
        TOKEN= FirebaseInstanceId.getInstance().getToken();




        dataFetcher = new DataFetcher(this);
        // DataFetcher reports back through onFetched and onFailed below, so the listener has to be
        // set before getAdSetting calls fetch.
        dataFetcher.setDataFetcherListener(this);


    }
    /**
     * Requests the settings JSON. Its callbacks run after onResume returns, so the ad listener
     * installed there is already in place when an ad loads.
     */
    private void getAdSetting(){


        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.SERVER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // onSuccess also covers other 2xx codes; anything other than exactly 200 goes
                // straight to MainActivity.
                if(statusCode==200){


                    String response = new String(responseBody);

                    try {


                        JSONObject json = new JSONObject(response);

                        // Only the first object of the ONLINE_MP3 array is read. A missing key or
                        // a wrong type throws JSONException partway through, which leaves the
                        // Constant fields set so far updated and nothing saved.
                        JSONArray data = json.getJSONArray("ONLINE_MP3");
                        final JSONObject ADJSON  = data.getJSONObject(0);

                        Constant.isBannerAd = ADJSON.getString("banner_ad");
                        Constant.isSplashInterstitialAd = ADJSON.getString("interstital_splash_ad");
                        Constant.isAlbumInterstitialAd = ADJSON.getString("interstital_album_ad");
                        Constant.isTrackInterstitialAd = ADJSON.getString("interstital_tracks_ad");
                        Constant.BannerAdId= ADJSON.getString("banner_ad_id");
                        Constant.BannerAdFbId= ADJSON.getString("banner_fb_ad_id");
                        Constant.InterstitialSplashAdId= ADJSON.getString("interstital_splash_ad_id");
                        Constant.InterstitialSplashFbAdId= ADJSON.getString("interstital_splash_fb_ad_id");
                        Constant.AlbumAdClick= ADJSON.getInt("interstital_album_ad_click");
                        Constant.InterstitialAlbumAdId= ADJSON.getString("interstital_album_ad_id");
                        Constant.InterstitialAlbumAdFbId= ADJSON.getString("interstital_album_fb_ad_id");
                        Constant.TrackAdClick= ADJSON.getInt("interstital_tracks_ad_click");
                        Constant.InterstitialTrackAdId= ADJSON.getString("interstital_tracks_ad_id");
                        Constant.InterstitialTrackFbAdId= ADJSON.getString("interstital_tracks_fb_ad_id");
                        Constant.API_LEVEL= ADJSON.getString("api_level");
                        Constant.API_ALBUM = ADJSON.getString("api_album");
                        Constant.APP_VERSION= ADJSON.getInt("query_version");
                        Constant.APPLICATIONVERSIONCODE= ADJSON.getInt("app_version");
                        Constant.TOTALADVIEWS= ADJSON.getInt("ads_block_count");



                 // Constant.currentSettings() is called only after every Constant field above is
                 // assigned. The result is cached so the next launch can start from it in
                 // onCreate.
                 Settings settings = Constant.currentSettings();


                 //save the settings
                 preferenceHelper.SaveArray("ADVERTISEMENT",settings);
                 local_settings=settings;

                 preferenceHelper.SaveString("API_LEVEL",Constant.API_LEVEL);
                 preferenceHelper.SaveString("API_ALBUM",Constant.API_ALBUM);
                     STATUS = logger.RETURNADSTATUS();

                     // When the status is anything but ACTIVE, no interstitial is loaded here, yet
                     // the show step below still runs and leaves the outcome to Advertisement.
                     if( STATUS.equals("ACTIVE")) {
                         if (settings.getIsSplashInterstitialAd().equals("google")) {
                             Constant.ADtype = ADTYPE.ADMOB;
                             advertisement.LoadInterstitialAd(ADTYPE.ADMOB, settings.getInterstitialSplashAdId());

                         } else if (settings.getIsSplashInterstitialAd().equals("facebook")) {

                             advertisement.LoadInterstitialAd(ADTYPE.FACEBOOK, settings.getInterstitialSplashFbAdId());
                             Constant.ADtype = ADTYPE.FACEBOOK;
                         } else if (settings.getIsSplashInterstitialAd().equals("off")) {
                             // Even with ads off, a load call is made, with an empty id.
                             Constant.ADtype = ADTYPE.OFF;
                             advertisement.LoadInterstitialAd(ADTYPE.OFF, "");
                         }
                     }
                 //load new online tables

                 if(preferenceHelper.GetInt("APP_VERSION",-1) < Constant.APP_VERSION ){ //version update
                     // The stored APP_VERSION defaults to -1, so a first run always reloads. A
                     // saved -1 or 3 against a server query_version of 4 fetches both tables,
                     // while a saved 4 against 4 takes the delayed-ad branch; after a fetch, the
                     // ad is shown from onFetched.
                     dataFetcher.fetch(Constant.TableURL(Constant.API_ALBUM,"track"),Constant.TableURL(Constant.API_ALBUM,"album"));
                 }
                 else{ //version not update

                     // Waits 7000 ms before showing, so the interstitial requested above has that
                     // long to load. The network choice repeats the one used for loading.
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {

                             if(settings.getIsSplashInterstitialAd().equals("google")){

                                 advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
                             }else if(settings.getIsSplashInterstitialAd().equals("facebook")){

                                 advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
                             }else{
                                 // Any value besides google or facebook, off included, shows with
                                 // ADTYPE.OFF.
                                 advertisement.ShowInterstitialAD(ADTYPE.OFF);
                             }

                         }
                     }, 7000);

                 }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // settings that can't be read go on as a failed request does
                        startActivity(new Intent(Splash.this, MainActivity.class));
                        finish();
                    }
                }else {
                    Intent intent= new Intent(Splash.this,MainActivity.class);
                    startActivity(intent);


                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

               // A network error or a non-2xx response goes to MainActivity even on a first run
               // with no tables saved, unlike onFailed.
               Intent intent= new Intent(Splash.this,MainActivity.class);
                    startActivity(intent);


                    finish();



            }
        });



    }

    @Override
    public void onFetched(String table_name, String response) {

        // Saving the server's query_version marks the tables as current, so the next launch with
        // the same version skips the fetch.
        preferenceHelper.SaveInt("APP_VERSION",Constant.APP_VERSION);
        // Shows the fetcher's response text as a short toast.
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        // local_settings is the copy saved in getAdSetting, since fetch only starts after that
        // assignment.
        if(local_settings.getIsSplashInterstitialAd().equals("google")){

            advertisement.ShowInterstitialAD(ADTYPE.ADMOB);
        }else if(local_settings.getIsSplashInterstitialAd().equals("facebook")){

            advertisement.ShowInterstitialAD(ADTYPE.FACEBOOK);
        }else{
            // "off", or a value the app doesn't know: no ad, on to the main screen
            advertisement.ShowInterstitialAD(ADTYPE.OFF);
        }


    }

    @Override
    public void onFailed(String table_name, String reason) {
        // The default is 0 here, unlike -1 in getAdSetting; in both cases a missing key means no
        // table was ever saved.
        if( preferenceHelper.GetInt("APP_VERSION",0) ==0 ){
            // first ever load not version changed: there is nothing to show, so exit or retry
            Toast.makeText(this, "No connection!!!", Toast.LENGTH_SHORT).show();
            NoConnection();
        }else{
            startActivity(new Intent(Splash.this, MainActivity.class));
            finish();
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        apprunning = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        apprunning = true;
        // Settings are fetched once: a resume after that (the interstitial closing, a return from
        // the background) would load an ad and open the main screen again.
        if (settingsRequested) return;

        if (JsonUtils.isNetworkAvailable(Splash.this))
        {
            settingsRequested = true;
            // The device-info post runs alongside the settings request, and neither waits for the
            // other.
            new POSTLOGGER().execute();

            getAdSetting();

        }else{
            // Without a network, a device that has never saved APP_VERSION gets the no-connection
            // dialog, and one with saved tables goes straight on; settingsRequested stays false on
            // this path.
            if(preferenceHelper.GetInt("APP_VERSION",0) == 0){
                NoConnection();
            }else{
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }


        }


        // Reinstalled on each resume that reaches this point: every resume until settings are
        // requested, and none after.
        advertisement.advertismentListener = new AdvertisementListener() {
            @Override
            public void onAdLoaded(ADTYPE type) {

            }

            @Override
            public void onAdNotLoaded(ADTYPE type) {
                // Not loading or not initializing leads straight to MainActivity; onAdFailed below
                // takes no step of its own.
                Intent intent= new Intent(Splash.this,MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdNotInitialized(ADTYPE type) {
                Intent intent= new Intent(Splash.this,MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailed(ADTYPE type,String error) {

            }

            @Override
            public void onAdOpened(ADTYPE type) {

            }

            @Override
            public void onAdClicked(ADTYPE type) {
                // Logs the click under the network named in local_settings. Other values log
                // nothing but still count.
                if(local_settings.getIsSplashInterstitialAd().equals("google")) {
                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_ADMOB");

                }else if(local_settings.getIsSplashInterstitialAd().equals("facebook"))
                {
                    logger.LOGACTIVITY(Constant.POST_USERSTATUS, "SPLASH_INTERSTITAL_FACEBOOK");
                }

                // SPLASHADVIEWS counts clicks, not views. With TOTALADVIEWS at 5, the fifth click
                // and every one after it post the BLOCKED status.
                Constant.SPLASHADVIEWS ++;
                if(Constant.SPLASHADVIEWS >= Constant.TOTALADVIEWS){

                    logger.LOGSTATUS(Constant.UPDATE_USERSTATUS,"BLOCKED");
                }
            }

            @Override
            public void onAdClosed(ADTYPE type) {

                // ADCLOSED wraps to 0 on reaching TOTALADCLOSE: with a limit of 3 it counts 1, 2,
                // then 3 becomes 0.
                Constant.ADCLOSED++;
                if(Constant.ADCLOSED >= Constant.TOTALADCLOSE){Constant.ADCLOSED = 0;}
                Intent intent= new Intent(Splash.this,MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdOff(ADTYPE type) {

                Intent intent= new Intent(Splash.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        };


    }


    /**
     * Shows the no-connection dialog from dialog_no_internet. Exit runs the activity's default
     * back action. Retry, the button with id btn_dialog_rate, calls recreate(), so onCreate and
     * onResume run again with settingsRequested false.
     */
    private void NoConnection(){

        dialog.setContentView(R.layout.dialog_no_internet);
        Button exit = dialog.findViewById(R.id.btn_dialog_exit);
        Button retry = dialog.findViewById(R.id.btn_dialog_rate);

        exit.setOnClickListener((v)-> {
            super.onBackPressed();
            dialog.dismiss();
        });
        retry.setOnClickListener((v)-> {

            recreate();
        });

        dialog.show();


    }

    /**
     * Looks up the advertising ID and the app's version name off the main thread, then posts them
     * with TOKEN once back on the main thread.
     */
    private class POSTLOGGER extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            String advertId = null;

            try {
                // The advertising ID lookup blocks, which is why it runs in doInBackground; any of
                // the three exceptions leaves clientid null.
                advertId = AdvertisingIdClient.getAdvertisingIdInfo(Splash.this).getId();

                clientid = advertId;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }



            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pinfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            return advertId;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The post goes to Constant.POST_USERDEVICE; version and clientid may be null when
            // their lookups failed.
            logger.LOGUSERDEVICEINFO(Constant.POST_USERDEVICE,TOKEN,Constant.APPLICATION_ID,version,clientid);

        }
    }
}
