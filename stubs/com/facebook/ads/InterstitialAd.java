// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
// show() displays the ad (displayed, impression); the stand-in's own click() and close() play the user.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private static InterstitialAd showing;

    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdSettings.answer(this, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /**
     * Unlike the SDK, no ad screen opens; the displayed and impression callbacks run at once on
     * the caller's thread.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        showing = this;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
        return true;
    }

    /** The interstitial on screen, or null. */
    public static InterstitialAd getShowing() {
        return showing;
    }

    public void click() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    public void close() {
        showing = null;
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
    }
}
