package security.scan.antivirus.protection.ads2;

import android.util.SparseArray;

import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.callbacks2.NoOpCallback;

/**
 * Full-screen ads preloaded by one screen and shown by the next, filed under the load id that
 * the first screen hands on. An entry is taken once.
 */
public class ConfigCache {

    private static ConfigCache instance;

    private final SparseArray<Entry> entries = new SparseArray<>();

    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public void put(int id, AdHolder holder, String adUnits) {
        synchronized (entries) {
            entries.put(id, new Entry(holder, adUnits));
        }
    }

    public Entry get(int id) {
        synchronized (entries) {
            Entry entry = entries.get(id);
            entries.remove(id);
            return entry;
        }
    }

    public static class Entry {
        private final Listener listener;
        private final String adUnits;

        Entry(AdHolder holder, String adUnits) {
            this.listener = new Listener(holder);
            this.adUnits = adUnits;
        }

        public Listener getListener() {
            return listener;
        }
    }

    public static class Listener {
        private final AdHolder holder;

        Listener(AdHolder holder) {
            this.holder = holder;
        }

        /** Shows the preloaded ad; callback (may be null) hears its events. */
        public void dispatch(NoOpCallback callback) {
            holder.showAd(callback);
        }
    }
}
