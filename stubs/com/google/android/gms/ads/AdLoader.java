// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // Each load makes a new ad with fixed content; its clicks and impressions go to the
        // builder's AdListener.
        final UnifiedNativeAd ad = new UnifiedNativeAd(builder.adListener);
        AdRequest.answer(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                if (builder.nativeListener != null) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(ad);
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        }, null);
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
