// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    /**
     * Ignores its context and placement, which the SDK needs in order to request the ad.
     */
    public NativeAd(Context context, String placementId) {
    }
}
