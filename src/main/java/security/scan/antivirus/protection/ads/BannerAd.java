/*
 * Loads a banner AdView of a configured size for one ad type and unit id, building on
 * AdLoaderBase. When a timeout is set, loadFromCache can answer from AdLoaderManager's cache.
 * Otherwise loadAd requests a fresh banner and reports success or failure through onAdReady and
 * onAdError.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.config2.ConfigSource;

public class BannerAd extends AdLoaderBase<AdView> {

    /**
     * Read once from config when the loader is built; loadAd uses element 0 as the width and
     * element 1 as the height of the AdSize.
     */
    private int[] adSize;

    public BannerAd(Context context, String adType, String unitId, ConfigSource config) {
        super(context, adType, unitId);

        this.adSize = config.getBannerSize(context);
    }

    @Override
    protected boolean loadFromCache() {
        // The cache is checked only when a timeout is set. A hit is delivered on a posted task,
        // and true is returned at once, before the listener runs.
        if (hasTimeout()) {
            final AdHolder cached = AdLoaderManager.getInstance().getCachedAd(adType, timeout);
            if (cached != null) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && cached != null) {
                            listener.onResult(cached);
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    @Override
    protected void loadAd() {
        final Context context = getContext();
        final AdView adView = new AdView(context);

        adView.setAdSize(new AdSize(adSize[0], adSize[1]));
        adView.setAdUnitId(unitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdReady(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK error code is dropped, so every failure becomes the same AdException.
                onAdError(new AdException(""));
            }
        });

        AdRequest adRequest = AdUtils.createRequestBuilder(context).build();
        adView.loadAd(adRequest);
    }

    @Override
    public String toString() {
        return "";
    }
}
