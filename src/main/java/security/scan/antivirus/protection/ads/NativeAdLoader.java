/*
 * Loads a unified native ad for one unit id, wraps it in a ValueHolder and delivers it through
 * onAdReady. When a timeout is set, it first tries AdLoaderManager's cache. Once the holder has a
 * source, that source receives the ad's impression, click and close events, and impressions are
 * reported as opens. hasVideo tells, for a delivered result, whether the native ad carries video.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdUtils;

public class NativeAdLoader extends AdLoaderBase {

    public NativeAdLoader(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

    @Override
    protected boolean hasVideo(Object result) {
        // Casts the result to the holder type that loadAd delivers.
        ValueHolder<UnifiedNativeAd> adHolder = (ValueHolder<UnifiedNativeAd>) result;
        return hasVideoContent(adHolder);
    }

    protected boolean hasVideoContent(ValueHolder<UnifiedNativeAd> adHolder) {
        UnifiedNativeAd ad = adHolder.getValue();
        // A missing video controller counts as no video. The holder must already hold an ad,
        // because this line calls methods on getValue's result.
        return ad.getVideoController() == null ? false : ad.getVideoController().hasVideoContent();
    }

    @Override
    protected boolean loadFromCache() {
        // The cache is checked only when a timeout is set. A hit is delivered on a posted task,
        // and true is returned before the listener runs.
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
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), unitId);
        final ValueHolder<UnifiedNativeAd> holder = new ValueHolder<UnifiedNativeAd>();

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Success is delivered from this listener; AdListener.onAdLoaded below is left
                // empty.
                holder.setValue(ad);
                onAdReady(holder);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdError(new AdException(""));
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (holder.getSource() != null) {
                    holder.getSource().onClosed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (holder.getSource() != null) {
                    // Clicks and impressions pass AdUtils.getDefaultText() as the type, not this
                    // loader's adType.
                    holder.getSource().onClicked(AdUtils.getDefaultText());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (holder.getSource() != null) {
                    holder.getSource().onOpened(AdUtils.getDefaultText());
                }
            }

        }).build();

        try {
            adLoader.loadAd(AdUtils.createRequestBuilder(getContext()).build());
        } catch (final Exception e) {
            // A thrown request error is reported on a posted task rather than inside loadAd.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdException(e));
                }
            });
        }
    }

}
