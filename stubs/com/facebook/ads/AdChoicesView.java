// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * Ignores both arguments and stays empty, whereas the SDK's view shows the ad's AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
