/*
 * Holds app configuration values: ad on/off switches, ad unit IDs for each placement in two
 * variants, click thresholds, the API_LEVEL and API_ALBUM modes, version numbers and a total
 * ad-view count. Every field is public and also has a getter and setter, so direct access and the
 * accessors read and write the same storage. A full instance comes only from the all-argument
 * constructor, and every field value is a String or an int, so the object can be serialized and
 * passed around whole.
 */
package com.garvalix.item;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * default ID, and instances serialized before the change will no longer deserialize.
 */
public class Settings implements Serializable {

    /**
     * These switches are Strings, not booleans, so readers must compare text values rather than
     * test a flag.
     */
    public String isBannerAd;
    public String isSplashInterstitialAd;
    public String isAlbumInterstitialAd;
    public String isTrackInterstitialAd;

    /**
     * Each ad placement has a pair of IDs: a plain one and an ...FbId counterpart.
     */
    public String BannerAdId;
    public String BannerAdFbId;
    public String InterstitialSplashAdId;
    public String InterstitialSplashFbAdId;
    /**
     * Kept as an int, unlike the ID strings around it.
     */
    public int AlbumAdClick;
    public String InterstitialAlbumAdId;
    public String InterstitialAlbumAdFbId;
    public int TrackAdClick;
    public String InterstitialTrackAdId;
    public String InterstitialTrackFbAdId;
    /**
     * The same key name is read as a preference in PrivacyPolicyFragment, where "single" and
     * "multiple" choose the back-navigation target.
     */
    public String API_LEVEL;
    public String API_ALBUM;
    public int APP_VERSION;
    public int APPLICATIONVERSIONCODE;
    public int TOTALADVIEWS;


    /**
     * The 19 arguments are positional, and most neighbours share the type String, so swapped
     * arguments compile without complaint; the ints sit at positions 9, 12 and 17 to 19.
     */
    public Settings(String isBannerAd, String isSplashInterstitialAd, String isAlbumInterstitialAd, String isTrackInterstitialAd, String bannerAdId, String bannerAdFbId, String interstitialSplashAdId, String interstitialSplashFbAdId, int albumAdClick, String interstitialAlbumAdId, String interstitialAlbumAdFbId, int trackAdClick, String interstitialTrackAdId, String interstitialTrackFbAdId, String API_LEVEL, String API_ALBUM, int APP_VERSION, int APPLICATIONVERSIONCODE,int TOTALADVIEWS) {
        this.isBannerAd = isBannerAd;
        this.isSplashInterstitialAd = isSplashInterstitialAd;
        this.isAlbumInterstitialAd = isAlbumInterstitialAd;
        this.isTrackInterstitialAd = isTrackInterstitialAd;
        // The field is capitalized and the parameter is not, so no this. is needed here. Where the
        // names match, as with API_LEVEL below, this. is required, or the parameter would be
        // assigned to itself.
        BannerAdId = bannerAdId;
        BannerAdFbId = bannerAdFbId;
        InterstitialSplashAdId = interstitialSplashAdId;
        InterstitialSplashFbAdId = interstitialSplashFbAdId;
        AlbumAdClick = albumAdClick;
        InterstitialAlbumAdId = interstitialAlbumAdId;
        InterstitialAlbumAdFbId = interstitialAlbumAdFbId;
        TrackAdClick = trackAdClick;
        InterstitialTrackAdId = interstitialTrackAdId;
        InterstitialTrackFbAdId = interstitialTrackFbAdId;
        this.API_LEVEL = API_LEVEL;
        this.API_ALBUM = API_ALBUM;
        this.APP_VERSION=APP_VERSION;
        this.APPLICATIONVERSIONCODE=APPLICATIONVERSIONCODE;
        this.TOTALADVIEWS=TOTALADVIEWS;
    }

    /**
     * Same value as reading the public field isBannerAd directly.
     */
    public String getIsBannerAd() {
        return isBannerAd;
    }

    public void setIsBannerAd(String isBannerAd) {
        this.isBannerAd = isBannerAd;
    }

    public String getIsSplashInterstitialAd() {
        return isSplashInterstitialAd;
    }

    public void setIsSplashInterstitialAd(String isSplashInterstitialAd) {
        this.isSplashInterstitialAd = isSplashInterstitialAd;
    }

    public String getIsAlbumInterstitialAd() {
        return isAlbumInterstitialAd;
    }

    public void setIsAlbumInterstitialAd(String isAlbumInterstitialAd) {
        this.isAlbumInterstitialAd = isAlbumInterstitialAd;
    }

    public String getIsTrackInterstitialAd() {
        return isTrackInterstitialAd;
    }

    public void setIsTrackInterstitialAd(String isTrackInterstitialAd) {
        this.isTrackInterstitialAd = isTrackInterstitialAd;
    }

    public String getBannerAdId() {
        return BannerAdId;
    }

    public void setBannerAdId(String bannerAdId) {
        BannerAdId = bannerAdId;
    }

    public String getBannerAdFbId() {
        return BannerAdFbId;
    }

    public void setBannerAdFbId(String bannerAdFbId) {
        BannerAdFbId = bannerAdFbId;
    }

    public String getInterstitialSplashAdId() {
        return InterstitialSplashAdId;
    }

    public void setInterstitialSplashAdId(String interstitialSplashAdId) {
        InterstitialSplashAdId = interstitialSplashAdId;
    }

    public String getInterstitialSplashFbAdId() {
        return InterstitialSplashFbAdId;
    }

    public void setInterstitialSplashFbAdId(String interstitialSplashFbAdId) {
        InterstitialSplashFbAdId = interstitialSplashFbAdId;
    }

    public int getAlbumAdClick() {
        return AlbumAdClick;
    }

    public void setAlbumAdClick(int albumAdClick) {
        AlbumAdClick = albumAdClick;
    }

    public String getInterstitialAlbumAdId() {
        return InterstitialAlbumAdId;
    }

    public void setInterstitialAlbumAdId(String interstitialAlbumAdId) {
        InterstitialAlbumAdId = interstitialAlbumAdId;
    }

    public String getInterstitialAlbumAdFbId() {
        return InterstitialAlbumAdFbId;
    }

    public void setInterstitialAlbumAdFbId(String interstitialAlbumAdFbId) {
        InterstitialAlbumAdFbId = interstitialAlbumAdFbId;
    }

    public int getTrackAdClick() {
        return TrackAdClick;
    }

    public void setTrackAdClick(int trackAdClick) {
        TrackAdClick = trackAdClick;
    }

    public String getInterstitialTrackAdId() {
        return InterstitialTrackAdId;
    }

    public void setInterstitialTrackAdId(String interstitialTrackAdId) {
        InterstitialTrackAdId = interstitialTrackAdId;
    }

    public String getInterstitialTrackFbAdId() {
        return InterstitialTrackFbAdId;
    }

    public void setInterstitialTrackFbAdId(String interstitialTrackFbAdId) {
        InterstitialTrackFbAdId = interstitialTrackFbAdId;
    }

    public String getAPI_LEVEL() {
        return API_LEVEL;
    }

    public void setAPI_LEVEL(String API_LEVEL) {
        this.API_LEVEL = API_LEVEL;
    }

    public String getAPI_ALBUM() {
        return API_ALBUM;
    }

    public void setAPI_ALBUM(String API_ALBUM) {
        this.API_ALBUM = API_ALBUM;
    }


    /**
     * APP_VERSION and APPLICATIONVERSIONCODE are separate ints, each set only by its own setter or
     * its own constructor argument.
     */
    public int getAPP_VERSION() {
        return APP_VERSION;
    }

    public void setAPP_VERSION(int APP_VERSION) {
        this.APP_VERSION = APP_VERSION;
    }

    public int getAPPLICATIONVERSIONCODE() {
        return APPLICATIONVERSIONCODE;
    }

    public void setAPPLICATIONVERSIONCODE(int APPLICATIONVERSIONCODE) {
        this.APPLICATIONVERSIONCODE = APPLICATIONVERSIONCODE;
    }

    /**
     * Set only by the constructor or by setTOTALADVIEWS; nothing in this class counts views.
     */
    public int getTOTALADVIEWS() {
        return TOTALADVIEWS;
    }

    public void setTOTALADVIEWS(int TOTALADVIEWS) {
        this.TOTALADVIEWS = TOTALADVIEWS;
    }
}
