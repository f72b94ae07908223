/*
 * Hooks the listener onto the AdMob banner's events: impression calls onOpened and click calls
 * onClicked, each with the holder's ad type, and close calls onClosed. It then moves the banner
 * into parentView in place of its children.
 */
package security.scan.antivirus.protection.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import security.scan.antivirus.protection.callbacks.AdEventListener;

/**
 * Puts a loaded AdMob banner into its container and passes its events on.
 */
public class AdMobBannerBinder {

    public static View bind(FrameLayout parentView, final AdHolder adHolder, final AdEventListener listener) {
        // The holder must carry an AdMob AdView; anything else throws ClassCastException here.
        AdView adView = (AdView) adHolder.getAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                if (listener != null) listener.onOpened(adHolder.getAdType());
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onClicked(adHolder.getAdType());
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onClosed();
            }
        });
        // A view may have only one parent, so it is detached first; otherwise addView throws
        // IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        parentView.removeAllViews();
        parentView.addView(adView);
        return adView;
    }
}
