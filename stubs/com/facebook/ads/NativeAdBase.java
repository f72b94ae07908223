// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
// A plain native ad: a headline, a body and a button text; the registered views report clicks.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private NativeAdListener adListener;

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag flag) {
        AdSettings.answer(this, adListener, null);
    }

    public String getAdHeadline() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "Stand-in native ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /**
     * Only the clickable views are used, and the impression is logged at once, whereas the SDK
     * waits until the ad is on screen.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked(NativeAdBase.this);
                        }
                    }
                });
            }
        }
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }
}
