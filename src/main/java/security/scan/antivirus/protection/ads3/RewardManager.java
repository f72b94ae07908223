/*
 * Picks and drives rewarded ads for a placement through a singleton that registers itself on the
 * default EventBus. Ad keys for a placement come from ItemListProvider, and only the key equal to
 * ConfigKeys.adMobProvider maps to a controller, the shared RewardedAdManager in defaultAd, with
 * its ad request id taken from resolveKey. Loading walks the keys one by one until one loads.
 * Showing picks the first key whose ad is loaded and remembers it in activeAd and pendingKey, so a
 * StateChangedEvent with enabled false can destroy that ad later.
 */
package security.scan.antivirus.protection.ads3;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdUnitIds;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.ItemListProvider;
import security.scan.antivirus.protection.events.StateChangedEvent;
import security.scan.antivirus.protection.manager.RemoteConfig;

public class RewardManager {
    /**
     * Controller of the ad last shown by showAdInternal, kept until the disable event clears it;
     * null when none.
     */
    private AdController activeAd = null;
    private AdController defaultAd = new RewardedAdManager();
    private static RewardManager instance;

    /**
     * Ad request id passed to activeAd.show; it is set and cleared together with activeAd.
     */
    private String pendingKey;

    public interface LoadCallback {
        void onLoaded();

        void onFailed(String error);
    }

    public interface ShowCallback {
        void onOpened();

        void onStarted();

        void onClosed();

        void onRewarded();

        void onLeftApplication();

        void onDestroyed();
    }

    /**
     * Registration is checked first because EventBus.register throws when the same subscriber
     * registers twice.
     */
    private RewardManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static RewardManager getInstance() {
        // Creation is locked on the class, so concurrent first calls build only one instance.
        synchronized (RewardManager.class) {
            if (instance == null) {
                instance = new RewardManager();
            }
        }
        return instance;
    }

    private List<String> getAdKeys(String placement) {
        return ItemListProvider.getInstance().getListFor(placement);
    }

    /**
     * An exception thrown while the chain starts is caught and ignored, so the callback then gets
     * neither result.
     */
    public void loadAd(Context context, String placement, String adRequestId, LoadCallback callback) {
        List<String> adKeys = getAdKeys(placement);
        try {
            tryLoad(context, placement, adKeys, callback);
        } catch (Exception e) {
        }
    }

    // Tries the configured ad keys in order, moving to the next one when loading fails
    private void tryLoad(Context context, String placement, List<String> keys, LoadCallback callback) {
        // With no keys left nothing is reported: the callback gets neither onLoaded nor onFailed.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // Consumes the head of the list, so each call and each retry sees only the keys left; the
        // list object returned by getAdKeys is changed in place.
        String key = keys.remove(0);
        // Any other key has no controller: the chain moves on to the next key, or fails after the
        // last.
        if (key.equals(ConfigKeys.adMobProvider)) {
            AdController controller = defaultAd;
            String adRequestId = resolveKey(placement);
            // A loaded ad less than an hour old is reported at once, with no second request.
            if (controller.hasCachedAd(adRequestId)) {
                if (callback != null) {
                    callback.onLoaded();
                }
                return;
            }
            controller.load(context, placement, adRequestId, new LoadCallback()
            {
                @Override
                public void onFailed(String error)
                {
                    // Example: keys [X, adMob]; X is dropped by the recursion, adMob is removed
                    // leaving an empty list, so a load failing with code 3 reaches the caller as
                    // onFailed("3").
                    if (keys.isEmpty())
                    {
                        if (callback != null)
                        {
                            callback.onFailed(String.valueOf(error));
                        }
                    }
                    else
                    {
                        // More keys remain, so the same callback is handed on to the next key
                        // instead of reporting the failure.
                        tryLoad(context, placement, keys, callback);
                    }
                }

                @Override
                public void onLoaded()
                {
                    if (callback != null)
                    {
                        callback.onLoaded();
                    }
                }
            });
        } else if (!keys.isEmpty()) {
            tryLoad(context, placement, keys, callback);
        } else if (callback != null) {
            // The last key had no controller, so the key itself is passed as the error text.
            callback.onFailed(key);
        }
    }

    /**
     * True as soon as one adMob key's ad is loaded and under an hour old; keys without a
     * controller are skipped, and an empty list gives false.
     */
    public boolean isAdReady(String placement) {
        List<String> adKeys = getAdKeys(placement);
        boolean result = false;
        for (String key : adKeys) {
            AdController controller = null;
            String adRequestId = null;
            if (key.equals(ConfigKeys.adMobProvider)) {
                controller = defaultAd;
                adRequestId = resolveKey(placement);
            }
            if (controller != null && controller.isLoaded(adRequestId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void showAd(Activity activity, String placement, String adRequestId, final ShowCallback callback) {
        showAdInternal(activity, placement, adRequestId, true, callback);
    }

    /**
     * Shows the ad of the first adMob key whose ad is loaded, then stops; a key that is not loaded
     * clears activeAd and pendingKey, so if none is ready both end null and show is never called.
     */
    public void showAdInternal(Activity activity, String placement, String adRequestId, boolean nextAd, final ShowCallback callback) {
        List<String> adKeys = getAdKeys(placement);
        for (String key : adKeys) {
            String adRequestId2 = null;
            if (key.equals(ConfigKeys.adMobProvider)) {
                activeAd = defaultAd;
                adRequestId2 = resolveKey(placement);
            }
            if (activeAd != null && activeAd.isLoaded(adRequestId2)) {
                // Kept so the disable event can destroy this ad while it is being shown.
                pendingKey = adRequestId2;
                activeAd.show(activity, pendingKey, callback);
                break;
            } else {
                activeAd = null;
                pendingKey = null;
            }
        }
    }

    /**
     * Loading, readiness checks and showing each call this afresh, and RewardedAdManager finds a
     * loaded ad by the id it returns, so these calls must yield the same id for one placement to
     * match.
     */
    private String resolveKey(String placement) {
        return RemoteConfig.getRandomValue(placement, ConfigKeys.adMobProvider, AdUnitIds.defaultRewardedUnitId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateChangedEvent event)
    {
        // Only a disable event acts, and only after showAdInternal showed an ad; that ad is
        // destroyed with APC.getInstance() as the context and both fields are cleared, so a
        // repeated event does nothing.
        if (!event.enabled)
        {
            if (activeAd != null && pendingKey != null)
            {
                activeAd.destroy(APC.getInstance(), pendingKey);
                activeAd = null;
                pendingKey = null;
            }
        }
    }
}
