// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
// The banner is a plain labelled view; a tap on it is a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request, ad size and unit id are not used, so loading works even when none was set,
     * although the SDK requires size and unit id first.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(adListener, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Test ad");
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                            adListener.onAdOpened();
                            adListener.onAdLeftApplication();
                        }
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
            adListener.onAdImpression();
        }
    }
}
