// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View[] assetViews = new View[4];

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        assetViews[0] = view;
    }

    public void setBodyView(View view) {
        assetViews[1] = view;
    }

    public void setCallToActionView(View view) {
        assetViews[2] = view;
    }

    public void setIconView(View view) {
        assetViews[3] = view;
    }

    /** Registers the asset views for clicks and counts an impression. */
    public void setNativeAd(final UnifiedNativeAd ad) {
        // Only the four asset views get clicks, and the impression counts at once rather than once
        // the ad is seen.
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.performClick();
                    }
                });
            }
        }
        ad.recordImpression();
    }
}
