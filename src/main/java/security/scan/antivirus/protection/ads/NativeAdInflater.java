/*
 * Renders a loaded Facebook native ad into a container. It clears the container and inflates the
 * layout configured for the ad type. It then finds the icon, title, body, media and call-to-action
 * views by ids from the config, adds an AdChoices badge when possible, and attaches a listener
 * that forwards errors, clicks and impressions. Last, it registers the views picked by the
 * configured flags for clicks. Any exception along the way posts onError and makes the method
 * return null.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.config2.AdViewSpec;
import security.scan.antivirus.protection.config2.NativeAdConfig;
import security.scan.antivirus.protection.adcommon.AdException;

public class NativeAdInflater {

    public static View inflateNativeAd(final Context context, FrameLayout parentView, final AdHolder<NativeAd> holder, final NativeAdConfig nativeAdConfig, final AdEventListener listener) {
        View adView = null;
        // The view ids and the click flags are both looked up with this same key string.
        final AdViewSpec viewIds = nativeAdConfig.getViewIds(Crypto.decrypt("m0HZVx3erm7PtEGqciz7Yg=="));
        //drop existing views
        try {
            // Clearing first leaves only one ad layout in the container across repeated calls.
            parentView.removeAllViews();
            // With a non-null root, View.inflate attaches the layout to parentView and returns
            // parentView, so view and adView are the container itself and findViewById searches
            // all of it.
            View view = View.inflate(context, nativeAdConfig.getLayoutId(holder.getAdType()), parentView);
            adView = view;

            final NativeAd nativeAd = holder.getAd();
            ImageView nativeAdIcon = (ImageView) view.findViewById(viewIds.getIconId());
            TextView nativeAdTitle = (TextView) view.findViewById(viewIds.getHeadlineId());
            TextView nativeAdBody = (TextView) view.findViewById(viewIds.getBodyId());
            MediaView nativeAdMedia = (MediaView) view.findViewById(viewIds.getMediaId());
            // A layout without a media view gets no AdChoices badge.
            if(nativeAdMedia != null) {
                ViewParent choiceParent = nativeAdMedia.getParent();
                // Badge failures are swallowed by the inner catch, so rendering continues without
                // the badge.
                try {
                    if (choiceParent != null) {
                        // isAssignableFrom also accepts subclasses of RelativeLayout and
                        // FrameLayout; any other parent type gets no badge.
                        if (RelativeLayout.class.isAssignableFrom(choiceParent.getClass())) {
                            // The badge is 18 dp square and pinned to the right edge of the media
                            // view's parent.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(context, 18), DimenUtil.dpToPx(context, 18));
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            AdChoicesView choicesView = new AdChoicesView(context, holder.getAd(), true);
                            ((RelativeLayout) choiceParent).addView(choicesView, layoutParams);
                        } else if (FrameLayout.class.isAssignableFrom(choiceParent.getClass())) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(context, 18), DimenUtil.dpToPx(context, 18));
                            layoutParams.gravity = Gravity.RIGHT;
                            AdChoicesView choicesView = new AdChoicesView(context, holder.getAd(), true);
                            ((FrameLayout) choiceParent).addView(choicesView, layoutParams);
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            View nativeAdCallToAction = view.findViewById(viewIds.getCallToActionId());

            // Replaces the listener set during loading, so from here on errors, clicks and
            // impressions reach the AdEventListener.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets.
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    if(listener != null) listener.onError(new AdException(adError.getErrorMessage() + " " + adError.getErrorCode()));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    if(listener != null) listener.onClicked(holder.getAdType());
                }

                // Impressions are posted through Threads and reported as onOpened with a fixed
                // type string, not the holder's ad type.
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null) listener.onOpened(Crypto.decrypt("m0HZVx3erm7PtEGqciz7Yg=="));
                        }
                    });
                }
            });
            // Views that react to clicks, chosen by the configured bit flags
            int flags = nativeAdConfig.getFlags(Crypto.decrypt("m0HZVx3erm7PtEGqciz7Yg=="));
            // Example: flags 18 is 16 + 2, so only the title and call-to-action views are added; a
            // flagged view that is missing from the layout adds null to the list.
            List<View> clickableViews = new ArrayList<>();
            if(BitFlags.hasFlag(flags, 1))
                clickableViews.add(nativeAdIcon);
            if(BitFlags.hasFlag(flags, 2))
                clickableViews.add(nativeAdTitle);
            if(BitFlags.hasFlag(flags, 4))
                clickableViews.add(nativeAdBody);
            if(BitFlags.hasFlag(flags, 8))
                clickableViews.add(nativeAdMedia);
            if(BitFlags.hasFlag(flags, 16))
                clickableViews.add(nativeAdCallToAction);

            // The call-to-action view must exist; if it is absent, the NullPointerException goes
            // to the outer catch and the whole render fails with onError.
            nativeAdCallToAction.setVisibility(View.VISIBLE);
            if(nativeAdCallToAction instanceof TextView)
                ((TextView)nativeAdCallToAction).setText(nativeAd.getAdCallToAction());
            else if(nativeAdCallToAction instanceof RelativeLayout) {
                // A button laid out as a RelativeLayout shows the text in its first TextView child.
                RelativeLayout button = (RelativeLayout) nativeAdCallToAction;
                // Only the first TextView child receives the text; the break stops the search
                // there.
                for (int i = 0; i < button.getChildCount(); i++) {
                    if (button.getChildAt(i) instanceof TextView) {
                        ((TextView) button.getChildAt(i)).setText(nativeAd.getAdCallToAction());
                        break;
                    }
                }
            }

            // The title and body views are required the same way; a missing one fails the whole
            // render through the outer catch.
            nativeAdTitle.setText(nativeAd.getAdHeadline());
            nativeAdBody.setText(nativeAd.getAdBodyText());

            // Register the View for interaction, after all the UI manipulation is complete
            nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);

        } catch (Exception e) {
            if (listener != null)
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(new AdException(e));
                        }
                    }
                });
            // Discards the partly built result so the caller gets null on any failure, even though
            // the container may already hold the inflated layout.
            adView = null;
        }
        return adView;
    }
}
