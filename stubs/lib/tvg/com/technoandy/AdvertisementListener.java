/*
 * Stand-in of the tvg.com.technoandy ad library's listener (the library is served by no
 * registry): the callbacks the app implements.
 */
package tvg.com.technoandy;

public interface AdvertisementListener {
    void onAdLoaded(ADTYPE type);

    void onAdNotLoaded(ADTYPE type);

    void onAdNotInitialized(ADTYPE type);

    void onAdFailed(ADTYPE type, String error);

    void onAdOpened(ADTYPE type);

    void onAdClicked(ADTYPE type);

    void onAdClosed(ADTYPE type);

    void onAdOff(ADTYPE type);
}
