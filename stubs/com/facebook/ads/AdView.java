// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
// The banner is a plain labelled view; a tap on it is a click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    /**
     * Placement and size are ignored; the SDK uses them to request a banner of that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdSettings.answer(this, adListener, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Test ad");
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClicked(AdView.this);
                    }
                });
                addView(label);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adListener != null && getChildCount() > 0) {
            adListener.onLoggingImpression(this);
        }
    }
}
