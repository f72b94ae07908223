/*
 * Process-wide map from an int load id to a preloaded ad. put files the holder, and get hands it
 * over and removes it, so a second get for the same id returns null. Every access to the
 * SparseArray is synchronized on it, since SparseArray is not thread-safe.
 */
package security.scan.antivirus.protection.ads2;

import android.util.SparseArray;

import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.callbacks2.NoOpCallback;

/**
 * Full-screen ads preloaded by one screen and shown by the next, filed under the load id that
 * the first screen hands on. An entry is taken once.
 */
public class PreloadedAdCache {

    private static PreloadedAdCache instance;

    private final SparseArray<Entry> entries = new SparseArray<>();

    public static PreloadedAdCache getInstance() {
        if (instance == null) {
            synchronized (PreloadedAdCache.class) {
                if (instance == null) {
                    instance = new PreloadedAdCache();
                }
            }
        }
        return instance;
    }

    public void put(int id, AdHolder holder, String adUnits) {
        synchronized (entries) {
            // A second put with the same id replaces the earlier entry.
            entries.put(id, new Entry(holder, adUnits));
        }
    }

    public Entry get(int id) {
        synchronized (entries) {
            // Null when nothing was filed under id or it was already taken.
            Entry entry = entries.get(id);
            entries.remove(id);
            return entry;
        }
    }

    public static class Entry {
        private final PreloadedAd ad;
        private final String adUnits;

        Entry(AdHolder holder, String adUnits) {
            this.ad = new PreloadedAd(holder);
            this.adUnits = adUnits;
        }

        public PreloadedAd getAd() {
            return ad;
        }
    }

    public static class PreloadedAd {
        private final AdHolder holder;

        PreloadedAd(AdHolder holder) {
            this.holder = holder;
        }

        /** Shows the preloaded ad; callback (may be null) hears its events. */
        public void show(NoOpCallback callback) {
            // Delegates straight to the holder; the wrapper keeps no state of its own.
            holder.showAd(callback);
        }
    }
}
