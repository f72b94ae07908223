/*
 * Loads a Facebook native ad, or first tries a cached one. loadFromCache runs only when timeout is
 * above 1 and asks AdLoaderManager for an ad stored under this loader's type. A hit is posted
 * straight to the listener and skips the network load; otherwise loadAd builds a new NativeAd and
 * reports through onAdReady or onAdError.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import security.scan.antivirus.protection.adcommon.AdException;

public class FacebookNativeLoader extends AdLoaderBase<NativeAd> {
    public FacebookNativeLoader(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

    @Override
    protected void loadAd() {
        // Kept final so the load callback can hand on this object rather than the callback's Ad
        // argument.
        final NativeAd nativeAd = new NativeAd(getContext(), unitId);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                onAdError(new AdException(""));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                onAdReady(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        try {
            // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the load.
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (final Exception e) {
            // A synchronous failure is posted so that onAdError runs after load has set loading to
            // true.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdException(e));
                }
            });
        }
    }

    /**
     * get ad of this type from cache.
     *
     * @return true if succeeded; false if failed
     */
    @Override
    protected boolean loadFromCache() {
        // With a timeout of 1 or less this returns false, and the base class falls back to
        // startLoad.
        if (!hasTimeout()) return false;
        //1. lookup a cached ad
        final AdHolder<NativeAd> holder = AdLoaderManager.getInstance().getCachedAd(adType, timeout);
        if (holder != null) {
            // The cached holder goes to the listener directly, without passing through onAdReady.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    //show ad
                    if (listener != null && holder != null) {
                        listener.onResult(holder);
                    }
                }
            });
            return true;
        }
        return false;
    }
}
