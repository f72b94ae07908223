// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
// A plain native ad: a headline, a body and a button text; clicks and impressions go to the loader's listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final AdListener adListener;

    /**
     * The SDK's class is abstract, so its ads come only from a load; here AdLoader builds the ad
     * with its own listener.
     */
    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    void recordImpression() {
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
