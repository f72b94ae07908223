/*
 * Shows a loaded Facebook interstitial and maps its SDK callbacks to AdEventListener calls, with
 * errors posted through Threads.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.adcommon.AdException;

public class FacebookInterstitialShower {

    public static void showInterstitial(final AdHolder<InterstitialAd> adHolder, final AdEventListener listener) {
        try {
            InterstitialAd ad = adHolder.getAd();

            // Replacing the listener set during loading routes the display-time events to this
            // caller's AdEventListener.
            ad.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                // onInterstitialDisplayed is ignored; the open signal comes from
                // onLoggingImpression instead.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (listener != null)
                        listener.onClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The SDK error message is wrapped in an AdException and delivered through
                    // Threads, not from inside the SDK callback.
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onError(new AdException(adError.getErrorMessage()));
                        }
                    });
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null)
                        listener.onClicked(adHolder.getAdType());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (listener != null)
                        listener.onOpened(adHolder.getAdType());
                }
            });

            // Exceptions from here or above, for example a null ad from the holder, are posted as
            // onError when a listener exists.
            ad.show();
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
