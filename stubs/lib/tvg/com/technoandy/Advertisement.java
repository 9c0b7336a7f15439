/*
 * Ad-network stand-in of the tvg.com.technoandy ad library (served by no registry; ad networks are
 * not rebuilt here). No ad ever loads: LoadInterstitialAd calls no callback, and showing an
 * interstitial reports onAdOff for the OFF type and onAdNotLoaded for any other.
 */
package tvg.com.technoandy;

import android.content.Context;

public class Advertisement {

    public AdvertisementListener advertismentListener;

    public Advertisement(Context context) {
    }

    public void LoadInterstitialAd(ADTYPE type, String adId) {
    }

    public void ShowInterstitialAD(ADTYPE type) {
        if (advertismentListener == null) return;
        if (type == ADTYPE.OFF) {
            advertismentListener.onAdOff(type);
        } else {
            advertismentListener.onAdNotLoaded(type);
        }
    }
}
