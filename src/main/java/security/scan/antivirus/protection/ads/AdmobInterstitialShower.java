/*
 * Shows an AdMob interstitial held in a ValueHolder and relays its close, open and click events to
 * an AdEventListener, posting any failure as onError.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import com.google.android.gms.ads.InterstitialAd;

import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks2.NoOpCallback;

public class AdmobInterstitialShower {
    public static void showInterstitial(final AdHolder<ValueHolder<InterstitialAd>> adHolder, final AdEventListener listener) {
        try {
            ValueHolder<InterstitialAd> ad = adHolder.getAd();
            // Open and click events report the holder's ad type, not the string the callback
            // receives.
            ad.setSource(new NoOpCallback() {
                @Override
                public void onClosed() {
                    if (listener != null)
                        listener.onClosed();
                }

                @Override
                public void onOpened(String adType) {
                    if (listener != null)
                        listener.onOpened(adHolder.getAdType());
                }

                @Override
                public void onClicked(String adType) {
                    if (listener != null)
                        listener.onClicked(adHolder.getAdType());
                }
            });

            // show is called only after the callback is attached, so events from the display reach
            // the listener.
            ad.getValue().show();
        } catch (Exception e) {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null)
                        listener.onError(new AdException(e));
                }
            });
        }

    }
}
