/*
 * Loads a full-screen InterstitialAd for one unit id and delivers it through onAdReady, wrapped in
 * a ValueHolder. The holder is created before the request, so the ad listener can later pass open,
 * click and close events to whatever AdEventListener is set as its source. Until a source is set,
 * those events are dropped. Load failures, whether the SDK reports them or loadAd throws, go to
 * onAdError.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdUtils;

public class InterstitialAdLoader extends AdLoaderBase<ValueHolder<InterstitialAd>> {

    public InterstitialAdLoader(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

    @Override
    protected void loadAd() {

        final InterstitialAd interstitial = new InterstitialAd(getContext());
        interstitial.setAdUnitId(unitId);

        final ValueHolder<InterstitialAd> holder = new ValueHolder<InterstitialAd>();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                holder.setValue(interstitial);
                onAdReady(holder);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onAdError(new AdException(""));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (holder.getSource() != null) {
                    holder.getSource().onOpened(adType);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application is what gets reported as a click, with this loader's ad
                // type; onAdClicked itself reports nothing further.
                if (holder.getSource() != null) {
                    holder.getSource().onClicked(adType);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (holder.getSource() != null) {
                    holder.getSource().onClosed();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }
        });

        AdRequest adRequest = AdUtils.createRequestBuilder(getContext()).build();
        try {
            interstitial.loadAd(adRequest);
        } catch (final Exception e) {
            // A thrown request error is reported on a posted task, so onAdError is not called from
            // inside loadAd's own call.
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdException(e));
                }
            });
        }
    }

}
