/*
 * Shared constants and mutable static state for the app: fixed keys and tags, server endpoint URLs
 * built from one base address, and ad ids, on/off flags and click and view counters that any code
 * can read and overwrite. currentSettings gathers those mutable fields into one Settings object.
 * TableURL builds API query URLs. getDefaultAlbumArt decodes a bundled drawable.
 */
package com.garvalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvalix.item.Settings;
import com.garvalix.tmmisharyrashidalafasy.R;

import java.io.Serializable;

import tvg.com.technoandy.ADTYPE;

public class Constant implements Serializable{

    public static final String FAVTAG ="FavouriteFragment";
    public static final String OFFTAG ="OfflineFragment";
    public static final String PITTAG ="PlaylistFragment";
    public static final String MP3TAG ="MainFragment";
    public static final String SAVINGKEY = "QURANMP31";
    public static final String PLAYINGSCREEN = "PlayingScreen";
    public static final String ISPLAYING ="isPlaying";
    public static final String REPEAT ="repeat";
    public static final String SURAH ="Surah";
    public static final String PLAYLISTID ="PlaylistID";
    public static final String LASTSURAH ="last_surah";
    public static final String LASTSURAHINDEX ="last_surah_index";
    public static final String RECITERID ="ReciterID";

    public static final String APPLICATION_ID ="1";
    public static String API_LEVEL ="";
    public static String API_ALBUM ="";
    public static final String APILEVEL ="API_LEVEL";

    // the setting quran.server points the app at another server, such as the stand-in on this machine
    public static final String SERVERURL = System.getProperty("quran.server", "http://api-host.example/quran_mp3_v4/");
    /**
     * Built once when the class is initialized, so the quran.server property must be set before
     * first use. With the default base this is SERVERURL plus "api.php?app_id=1".
     */
    public static final String SERVER_URL = SERVERURL+"api.php?app_id="+APPLICATION_ID;

    /**
     * These endpoints end in "?" so callers can append their query parameters directly.
     */
    public static final String POST_USERSTATUS =SERVERURL+"post_user_activity.php?";
    public static final String POST_USERDEVICE =SERVERURL+"post_user_device.php?";
    public static final String UPDATE_USERSTATUS =SERVERURL+"update_user_status.php?";

    /**
     * Ad ids start empty and the is...Ad flags start as "off". They are plain mutable statics, so
     * any value written here shows up in the next currentSettings call.
     */
    public static String InterstitialTrackAdId ="";
    public static String InterstitialTrackFbAdId ="";
    public static String InterstitialAlbumAdId ="";
    public static String InterstitialAlbumAdFbId ="";
    public static String InterstitialSplashAdId ="";
    public static String InterstitialSplashFbAdId ="";
    public static String BannerAdId ="";
    public static String BannerAdFbId ="";
    public static  String isTrackInterstitialAd ="off";
    public static  String isSplashInterstitialAd ="off";
    public static  String isAlbumInterstitialAd ="off";
    public static  String isBannerAd ="off";

    public static ADTYPE ADtype;  /*select which interstitial Ad will load*/

    public static int TOTALADCLOSE = 3;  /*Count, how many time let interstitial Ad closed, than show Ad*/
    public static int ADCLOSED = 0;

    public static int TOTALADVIEWS = 4;  /*Count, how many time interstitial Ad, showing*/
    public static int SPLASHADVIEWS = 0;
    public static int MP3ADVIEWS = 0;
    public static int PLAYLISTADVIEWS = 0;
    public static int FAVOURITEADVIEWS = 0;
    public static int OFFLINEADVIEWS = 0;

    public static int TrackClicked = 0;



    /* Album Ad*/
    public static int AlbumClicked = 0;
    public static int AlbumAdClick = 2;    //Ad display after total click

    public static int TrackAdClick = 2;    //Ad display after total click


    public static  final  String ARRAY_NAME="ONLINE_MP3";
    public static  final String LASTARRAY="LastArray";

    public static int APPLICATIONVERSIONCODE;
    public static int APP_VERSION;

    /** The ad and app settings as they stand in these fields now. */
    public static Settings currentSettings(){
        // Arguments are positional, so their order must match the Settings constructor's parameter
        // order. Each field is read at the moment of the call.
        return new Settings(isBannerAd,isSplashInterstitialAd,isAlbumInterstitialAd,isTrackInterstitialAd,
                BannerAdId,BannerAdFbId,InterstitialSplashAdId,InterstitialSplashFbAdId,
                AlbumAdClick,InterstitialAlbumAdId,InterstitialAlbumAdFbId,
                TrackAdClick,InterstitialTrackAdId,InterstitialTrackFbAdId,
                API_LEVEL,API_ALBUM,APP_VERSION,APPLICATIONVERSIONCODE,TOTALADVIEWS);
    }

    public static String TableURL(String type,String query){
        // Example: TableURL("latest", "page=1") gives SERVERURL +
        // "api.php?app_id=1&type=latest&page=1". Both arguments are appended as given, so an empty
        // query leaves a trailing "&".
        return  SERVERURL+"api.php?app_id="+APPLICATION_ID+"&type="+type+"&"+query;
    }

    /**
     * Fields declared in an interface are implicitly public, static and final, so these action
     * strings cannot be reassigned.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "app.example.action.main";
        public static String PREV_ACTION = "app.example.action.prev";
        public static String PLAY_ACTION = "app.example.action.play";
        public static String NEXT_ACTION = "app.example.action.next";
        public static String INIT_ACTION = "app.example.action.init" ;
        public static String PAUSE_ACTION = "app.example.action.pause";
        public static String STARTFOREGROUND_ACTION="app.example.action.startforeground";
        public static String STOPFOREGROUND_ACTION="app.example.action.stopforeground";
    }

    public  interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE =1999;
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        // Stays null if decoding throws, because both Exception and Error, such as
        // OutOfMemoryError, are caught and ignored. Callers must therefore handle a null bitmap.
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mishary_icon2, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }
}
