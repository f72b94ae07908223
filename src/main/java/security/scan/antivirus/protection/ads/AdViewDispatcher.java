/*
 * Routes a loaded AdHolder to the binder or shower for its ad type. createAdView picks native
 * binding, banner binding or native inflation and returns the resulting view. showInterstitialAd
 * hands the holder to the matching interstitial shower. An unsupported type yields a null view or
 * nothing shown, with onError posted to the listener.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import static security.scan.antivirus.protection.adcommon.AdUtils.isType;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.config2.ConfigSource;
import security.scan.antivirus.protection.adcommon.AdException;

public class AdViewDispatcher {

    public static View createAdView(String placement, final Context context, FrameLayout parentView, AdHolder adHolder, final ConfigSource configSource, final AdEventListener listener) {
        View adView = null;
        String adType = adHolder.getAdType();
        if (isType(adType, "", "", "")) {
            adView = NativeAdBinder.bind(context, parentView, adHolder, configSource, listener);
        } else if (isType(adType, "", "", "")) {
            adView = AdMobBannerBinder.bind(parentView, adHolder, listener);
        } else if (isType(adType, "")) {

            adView = NativeAdInflater.inflateNativeAd(context, parentView, adHolder, configSource, listener);
        } else {
            // The error is delivered through Threads rather than inside this call, and only when a
            // listener was given.
            if (listener != null)
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(new AdException(""));
                        }
                    }
                });
        }

        return adView;
    }

    public static void showInterstitialAd(AdHolder adHolder, final AdEventListener listener) {
        String adType = adHolder.getAdType();
        // The first branch accepts two types and the second accepts one; anything else takes the
        // error path.
        if (isType(adType, "", "")) {
            AdmobInterstitialShower.showInterstitial(adHolder, listener);
        } else if (isType(adType, "")) {
            FacebookInterstitialShower.showInterstitial(adHolder, listener);
        } else {
            if (listener != null)
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(new AdException(""));
                        }
                    }
                });
        }

    }
}
