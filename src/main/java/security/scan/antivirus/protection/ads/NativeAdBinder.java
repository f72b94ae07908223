/*
 * Puts a loaded AdMob ad into parentView. An AdView banner goes straight to AdMobBannerBinder.
 * Otherwise the holder must wrap a UnifiedNativeAd in a ValueHolder, and the ad is rendered into
 * the layout that configSource gives for the ad's type. Headline, body, call-to-action and icon
 * are found by that type's view ids. Any failure returns null and reports the error to the
 * listener later.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.config2.AdViewSpec;
import security.scan.antivirus.protection.config2.ConfigSource;
import security.scan.antivirus.protection.executor2.Threads;

/**
 * Shows a loaded AdMob ad in its container: a banner as it is, a native ad in the placement's
 * card layout, its views found by the placement's view ids.
 */
public class NativeAdBinder {

    public static View bind(Context context, FrameLayout parentView, AdHolder adHolder, ConfigSource configSource, final AdEventListener listener) {
        if (adHolder.getAd() instanceof AdView) {
            return AdMobBannerBinder.bind(parentView, adHolder, listener);
        }
        try {
            // Unchecked cast; a holder of another type throws ClassCastException, which the catch
            // below handles.
            ValueHolder<UnifiedNativeAd> holder = (ValueHolder<UnifiedNativeAd>) adHolder.getAd();
            holder.setSource(listener);
            UnifiedNativeAd ad = holder.getValue();
            String type = adHolder.getAdType();
            // Layout and view ids both come from the ad type, so they must describe the same
            // layout, or the lookups return null and the setText calls throw.
            AdViewSpec ids = configSource.getViewIds(type);

            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            View.inflate(context, configSource.getLayoutId(type), adView);
            TextView headline = (TextView) adView.findViewById(ids.getHeadlineId());
            TextView body = (TextView) adView.findViewById(ids.getBodyId());
            TextView callToAction = (TextView) adView.findViewById(ids.getCallToActionId());
            ImageView icon = (ImageView) adView.findViewById(ids.getIconId());
            headline.setText(ad.getHeadline());
            body.setText(ad.getBody());
            callToAction.setText(ad.getCallToAction());
            adView.setHeadlineView(headline);
            adView.setBodyView(body);
            adView.setCallToActionView(callToAction);
            adView.setIconView(icon);
            // The native ad is set after its asset views are registered, so the SDK knows which
            // views belong to the ad.
            adView.setNativeAd(ad);

            // Any earlier content of the container is replaced.
            parentView.removeAllViews();
            parentView.addView(adView);
            return adView;
        } catch (final Exception e) {
            // Posted, so onError runs after bind has already returned null; any exception,
            // including a missing view, takes this path.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onError(new AdException(e));
                }
            });
            return null;
        }
    }
}
