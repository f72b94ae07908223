/*
 * Keeps interstitial slots in a concurrent map keyed by an increasing id. addSlot stores a slot
 * before loading it so its AdListener can find and remove it. takeAd removes a loaded slot and
 * returns its InterstitialAd, and AdSlot.show can remove the slot as it shows. A failed load
 * removes its own slot, and each listener event goes on to the slot's AdCallback when one was
 * given.
 */
package security.scan.antivirus.protection.ads4;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.ConcurrentHashMap;

import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.app.APC;

/**
 * Process-wide holder of interstitial slots. addSlot starts loading an interstitial for an ad unit
 * and returns the slot id; the slot's AdCallback hears when it is ready, shown, closed or failed.
 */
public class AdManager {
    private static AdManager instance;

    private final ConcurrentHashMap<Long, AdSlot> slots = new ConcurrentHashMap<>();

    private long nextId = 0;

    private AdManager() {
    }

    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
        }
        return instance;
    }

    /**
     * Starts loading an interstitial for adUnitId; the returned id names the slot in takeAd.
     */
    public int addSlot(String adUnitId, AdCallback callback) {
        long id;
        synchronized (this) {
            // Ids are taken under the lock so concurrent callers never share one; the first slot
            // gets id 1.
            id = ++nextId;
        }
        AdSlot slot = new AdSlot(id, callback);
        // Stored before loading starts, so the listener's remove on failure finds the entry.
        slots.put(id, slot);
        // Loading uses the Application instance, so APC.onCreate must already have run.
        slot.load(APC.getInstance(), adUnitId);
        return (int) id;
    }

    /**
     * Removes the slot and hands over its interstitial once it has loaded; null while it is still
     * loading, after a failure, or for an unknown id.
     */
    public Object takeAd(long id) {
        AdSlot slot = slots.get(id);
        // A slot still loading stays in the map, so a later takeAd can still get it.
        if (slot == null || !slot.loaded) {
            return null;
        }
        // The two-argument remove drops the entry only if the id still maps to this slot.
        slots.remove(id, slot);
        return slot.ad;
    }

    /**
     * One interstitial and the callback that hears about it.
     */
    public static class AdSlot {
        private final long id;
        private final AdCallback callback;
        private InterstitialAd ad;
        private boolean loaded;

        AdSlot(long id, AdCallback callback) {
            this.id = id;
            this.callback = callback;
        }

        private void load(Context context, String adUnitId) {
            ad = new InterstitialAd(context);
            ad.setAdUnitId(adUnitId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Set before the callback runs, so takeAd already sees the slot as ready
                    // inside onAdReady.
                    loaded = true;
                    if (callback != null) {
                        callback.onAdReady(AdSlot.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Removes only this slot, so a failed load leaves no entry behind for takeAd.
                    AdManager.getInstance().slots.remove(id, AdSlot.this);
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) {
                        callback.onAdShown();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            });
            ad.loadAd(AdUtils.createRequestBuilder(context).build());
        }

        /**
         * Shows the loaded interstitial. With release true the slot is given up at the same time,
         * so takeAd can no longer hand it out.
         */
        public void show(boolean release) {
            if (release) {
                AdManager.getInstance().slots.remove(id, this);
            }
            if (loaded) {
                // Cleared first, so a second show call does nothing.
                loaded = false;
                ad.show();
            }
        }

        /**
         * Shows an interstitial taken with takeAd for its one use; a shown interstitial cannot be
         * shown again, so nothing keeps it afterwards.
         */
        public static void destroyAd(Object ad) {
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).show();
            }
        }
    }
}
