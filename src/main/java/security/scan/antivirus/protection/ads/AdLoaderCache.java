/*
 * Holds loaded ads under long keys and drops entries older than the expiry window each time an ad
 * is requested. Freshness combines CachedAd.isValid with the age of the entry's load time.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdLoaderCache<T> {
    private Context context;
    private Map<Long, CachedAd<T>> entries;
    private List<Long> keyList;
    private String cacheName;
    private long expiryMs = 3000 * 1000;//50 min

    public AdLoaderCache(Context context, String cacheName) {
        // The named constructor sets a 2880000 ms (48 minute) window, replacing the field's
        // 3000000 ms default.
        this(context, 2880000L);
        this.cacheName = cacheName;
    }

    public AdLoaderCache(Context context, long expiryMsOrZero) {
        this.entries = new HashMap<Long, CachedAd<T>>();
        this.keyList = new ArrayList<Long>();
        this.context = context;
        setExpiry(expiryMsOrZero);
    }

    private boolean isEntryFresh(CachedAd<T> entry) {
        return entry.isValid() && (System.currentTimeMillis() - entry.getLoadTime() < expiryMs);
    }

    public void setExpiry(long expiryMsOrZero) {
        // Zero or negative values keep the current window.
        if (expiryMsOrZero > 0) {
            expiryMs = expiryMsOrZero;
        }
    }

    public boolean removeExpired() {
        boolean bRemoved = false;
        // Removal goes through the iterator so the map can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Long, CachedAd<T>>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            CachedAd<T> holder = it.next().getValue();
            if (!isEntryFresh(holder)) {
                it.remove();
                bRemoved = true;
            }
        }
        return bRemoved;
    }

    public AdHolder<T> getAd(long key) {
        removeExpired();
        // A key must appear in both keyList and entries; otherwise null is returned.
        return keyList.contains(key) && entries.containsKey(key) ? entries.get(key).getAd() : null;
    }
}
