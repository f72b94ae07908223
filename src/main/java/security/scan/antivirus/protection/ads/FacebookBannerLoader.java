/*
 * Loads a 50-dp-high Audience Network banner for the unit id and reports the outcome to the base
 * loader. A successful load calls onAdReady with the view, and an error calls onAdError with the
 * SDK's message. Clicks and impressions are not passed on.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import security.scan.antivirus.protection.adcommon.AdException;

/**
 * Loads an Audience Network banner.
 */
public class FacebookBannerLoader extends AdLoaderBase<AdView> {

    public FacebookBannerLoader(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

    @Override
    protected void loadAd() {
        // A new view is made on each call, so every load yields its own banner.
        final AdView adView = new AdView(getContext(), unitId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onAdError(new AdException(adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onAdReady(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }
}
