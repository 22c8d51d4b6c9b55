// Stand-in for the ad network's SDK, which cannot be had here: no ad is loaded or shown, and every
// container it is given stays empty.
package app.common.util;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdsManager {

    private AdsManager() {
    }

    public static void loadBannerAd(ViewGroup container, Activity activity) {
    }

    public static void showBannerAd(ViewGroup container, Activity activity) {
    }

    public static void loadRectangleAd(ViewGroup container, Activity activity) {
    }

    public static void loadAds(Activity activity) {
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd(Activity activity) {
    }

    public static void loadFullScreenAd(Activity activity) {
    }

    public static void showFullScreenAd(Activity activity) {
    }
}
