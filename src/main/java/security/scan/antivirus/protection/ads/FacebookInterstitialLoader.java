/*
 * Loads a Facebook interstitial for the unit id and reports the outcome through the base class's
 * onAdReady and onAdError.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import security.scan.antivirus.protection.adcommon.AdException;

public class FacebookInterstitialLoader extends AdLoaderBase<Ad> {
    public FacebookInterstitialLoader(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

    @Override
    protected void loadAd() {
        // A new ad object is built for every load call.
        InterstitialAd ad = new InterstitialAd(getContext(), unitId);

        // Only load success and failure matter here; display, dismiss, click and impression events
        // are handled when the ad is shown.
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                onAdError(new AdException(""));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The SDK's Ad object itself becomes the result wrapped by onAdReady.
                onAdReady(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        try {
            ad.loadAd();
        } catch (final Exception e) {
            // Posting keeps the error after load has set loading to true, matching the order used
            // by the base class.
            Threads.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdException(e));
                }
            });
        }

    }
}
