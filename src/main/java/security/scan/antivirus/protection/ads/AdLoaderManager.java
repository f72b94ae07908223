/*
 * Process-wide registry that creates one AdLoaderCache per ad tag on first request and reuses it
 * afterwards.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import security.scan.antivirus.protection.adcommon.AdUtils;

public class AdLoaderManager {
    private static AdLoaderManager instance = null;

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static AdLoaderManager getInstance() {
        if (instance == null) {
            synchronized (AdLoaderManager.class) {
                if (instance == null) {
                    instance = new AdLoaderManager();
                }
            }
        }
        return instance;
    }

    private Context appContext;
    /**
     * Keys are tags after AdUtils.strip, so tags that strip to the same text share one cache.
     */
    private ConcurrentHashMap<String, AdLoaderCache> loaderCache = new ConcurrentHashMap<String, AdLoaderCache>();

    private AdLoaderManager() {
    }

    private AdLoaderCache getOrCreateLoader(String adTag) {
        AdLoaderCache loader = null;
        // An empty tag skips lookup and creation and yields null.
        if (!StringUtil.isEmpty(adTag)) {
            loader = loaderCache.get(AdUtils.strip(adTag));
            if (loader == null) {
                // A null from AdFactory.create is not stored, so the next request for that tag
                // tries to create it again.
                loader = AdFactory.create(appContext, AdUtils.strip(adTag));
                if (loader != null)
                    loaderCache.put(AdUtils.strip(adTag), loader);
            }
        }
        return loader;
    }

    public AdHolder getCachedAd(String adTag, long expireMs) {
        AdLoaderCache loaderCache = getOrCreateLoader(adTag);
        // Returns null when no cache exists for the tag; the second argument is passed to getAd as
        // its key.
        return loaderCache == null ? null : loaderCache.getAd(expireMs);
    }
}
