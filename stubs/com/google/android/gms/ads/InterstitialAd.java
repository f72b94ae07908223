// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
// show() opens the ad (opened, impression); the stand-in's own click() and close() play the user.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static InterstitialAd showing;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads without a unit id, which the SDK requires before loadAd; the request is not used.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /**
     * No ad screen opens; the callbacks run at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdImpression();
        }
    }

    /** The interstitial on screen, or null. */
    public static InterstitialAd getShowing() {
        return showing;
    }

    public void click() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
        }
    }

    public void close() {
        showing = null;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
