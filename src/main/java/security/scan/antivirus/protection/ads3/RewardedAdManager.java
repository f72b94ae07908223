/*
 * Wraps the Google Mobile Ads rewarded video API as an AdController and serves as the ad's own
 * listener. load stores each ad in holders under its ad request id and records the id, callback,
 * holder and context of that latest load, which the listener methods then use; a second load
 * replaces them. show registers the ShowCallback under the ad's hash code, and each listener
 * method forwards its event to the callback stored under the hash of rewardedAd. Closing or
 * failing to load removes and destroys the holder, so hasCachedAd turns false and RewardManager
 * requests a fresh ad next time.
 */
package security.scan.antivirus.protection.ads3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.ConcurrentHashMap;

import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.executor2.Threads;

public class RewardedAdManager implements RewardedVideoAdListener, AdController {
    /**
     * Maps ad request id to its holder; entries are removed on close, on failed load or by
     * destroy.
     */
    private ConcurrentHashMap<String, AdHolder> holders = new ConcurrentHashMap<>();

    private RewardedVideoAd rewardedAd;

    // Show callbacks keyed by the hash code of the ad being shown
    private ConcurrentHashMap<Integer, RewardManager.ShowCallback> showCallbacks = new ConcurrentHashMap<>();

    private RewardManager.LoadCallback loadCallback;

    private String placement;

    private String adRequestId;

    /**
     * Hash code of the ad last shown without error; destroy uses it to find the callback to
     * notify, and it is 0 when none.
     */
    private int activeAdKey;

    private AdHolder currentHolder;

    private Context context;

    @Override

    public void load(Context context, String placement, String adRequestId, RewardManager.LoadCallback callback) {
        this.placement = placement;
        this.adRequestId = adRequestId;
        this.loadCallback = callback;
        // The listener is set before loadAd so that the load events reach this object.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(this);

        rewardedAd.loadAd(adRequestId, AdUtils.createRequestBuilder(context).build());
        currentHolder = new AdHolder(rewardedAd);
        this.context = context;
        holders.put(adRequestId, currentHolder); // to be destroyed later
    }

    @Override

    public boolean isLoaded(String adRequestId) {
        AdHolder holder = holders.get(adRequestId);
        // Age is measured from loadedAt, which only onRewardedVideoAdLoaded sets; while it is
        // still 0 the age equals the current time, far above 3,600,000 ms (one hour), so a pending
        // holder reads as not loaded.
        return holder != null && holder.ad != null && holder.ad.isLoaded() && System.currentTimeMillis() - holder.loadedAt <= 3_600_000L;
    }

    @Override

    public void show(Activity activity, String adRequestId, RewardManager.ShowCallback callback) {
        RewardedVideoAd ad = holders.get(adRequestId).ad;
        if (ad != null && ad.isLoaded()) {
            if (callback != null) {
                // Stored before show() so that any event fired from within show() already finds
                // the callback.
                showCallbacks.put(ad.hashCode(), callback);
            }
            try {
                ad.show();
                // Recorded only when show() returns normally.
                activeAdKey = ad.hashCode();
            } catch (Exception e) {
                // If show() throws, the callback is removed and told onClosed through
                // Threads.postDelayed with zero delay rather than inline.
                if (showCallbacks.containsKey(ad.hashCode())) {
                    RewardManager.ShowCallback removed = showCallbacks.remove(ad.hashCode());
                    Threads.postDelayed(0L, new Runnable() {
                        @Override
                        public void run() {
                            removed.onClosed();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean hasCachedAd(String adRequestId) {
        // Only a loaded ad less than an hour old counts, so a pending or expired one is requested
        // again.
        return isLoaded(adRequestId);
    }

    @Override
    public void destroy(Context context, String adRequestId) {
        // A null or empty id does nothing, not even the onDestroyed notice.
        if (!TextUtils.isEmpty(adRequestId)) {
            try {
                AdHolder holder = holders.get(adRequestId);
                // The two-argument remove drops the entry only while it still maps to this holder.
                holders.remove(adRequestId, holder);
                if (holder != null && holder.ad != null) {
                    holder.ad.destroy(context);
                }
            } catch (Exception e) {
            }
            // The onDestroyed notice goes to the callback of the last shown ad, whichever id was
            // given, and runs even if destroying the ad threw.
            if (showCallbacks.containsKey(activeAdKey)) {
                showCallbacks.get(activeAdKey).onDestroyed();
                showCallbacks.remove(activeAdKey);
            }
            activeAdKey = 0;
        }
    }

    @Override

    public void onRewardedVideoAdLoaded() {
        // Stamps the holder of the latest load, which starts the one-hour window that isLoaded
        // checks.
        currentHolder.loadedAt = System.currentTimeMillis();
        if (loadCallback != null) {
            loadCallback.onLoaded();
        }
    }

    @Override

    public void onRewardedVideoAdOpened() {
        if (showCallbacks.containsKey(rewardedAd.hashCode())) {
            showCallbacks.get(rewardedAd.hashCode()).onOpened();
        }
    }

    @Override

    public void onRewardedVideoStarted() {
        if (showCallbacks.containsKey(rewardedAd.hashCode())) {
            showCallbacks.get(rewardedAd.hashCode()).onStarted();
        }
    }

    @Override

    public void onRewardedVideoAdClosed() {
        // The holder for the latest load id is dropped and its ad destroyed before onClosed, so
        // isLoaded already reads false when the callback runs.
        holders.remove(adRequestId, currentHolder);
        if (currentHolder != null && currentHolder.ad != null) {
            currentHolder.ad.destroy(context);
        }
        if (showCallbacks.containsKey(rewardedAd.hashCode())) {
            showCallbacks.get(rewardedAd.hashCode()).onClosed();
            showCallbacks.remove(rewardedAd.hashCode());
        }
    }

    @Override

    public void onRewarded(RewardItem rewardItem) {
        if (showCallbacks.containsKey(rewardedAd.hashCode())) {
            showCallbacks.get(rewardedAd.hashCode()).onRewarded();
        }
    }

    @Override

    public void onRewardedVideoAdLeftApplication() {
        if (showCallbacks.containsKey(rewardedAd.hashCode())) {
            showCallbacks.get(rewardedAd.hashCode()).onLeftApplication();
        }
    }

    @Override

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code goes to RewardManager as a string, where it either moves the chain on to
        // the next key or reaches the caller.
        holders.remove(adRequestId, currentHolder);
        if (currentHolder != null && currentHolder.ad != null) {
            currentHolder.ad.destroy(context);
        }
        if (loadCallback != null) {
            loadCallback.onFailed(String.valueOf(errorCode));
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private static class AdHolder {
        /**
         * Stays 0 until the load succeeds.
         */
        long loadedAt;
        RewardedVideoAd ad;

        public AdHolder(RewardedVideoAd ad) {
            this.ad = ad;
        }
    }
}
