/*
 * Keeps one process-wide registry of running AdLoaderChain instances. loadAd builds a chain for a
 * placement and its entries, and adapts the chain's callbacks to the caller's ResultCallback. It
 * then starts the chain and records it under its identity hash, which is also returned to the
 * caller as a handle. removeLoader drops a chain from the map, and every change to the map holds
 * the map's own lock.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.callbacks.ResultCallback;
import security.scan.antivirus.protection.adcommon.AdException;

public class AdSessionManager {

    private static AdSessionManager instance;

    private Map<Integer, AdLoaderChain> loaders = new HashMap<>();

    /**
     * Creates the single instance on first use, locking the class only while the instance is still
     * null.
     */
    public static AdSessionManager getInstance() {
        if (instance == null) {
            synchronized (AdSessionManager.class) {
                if (instance == null) {
                    instance = new AdSessionManager();
                }
            }
        }
        return instance;
    }

    public int loadAd(Context context, String placement, final ResultCallback<security.scan.antivirus.protection.adcommon.AdHolder> resultCallback,
            List<com.google.androidx.api.loader.nn> entries) {
        // The adapter passes start and error events on unchanged, and wraps a finished chain in
        // adcommon.AdHolder before handing it to the caller.
        AdLoaderChain loaderChain = AdLoaderChain.create(context, placement, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                onChainLoaded((AdLoaderChain) result);
            }

            @Override
            public void onLoadError(AdException error) {
                resultCallback.onLoadError(error);
            }

            public void onChainLoaded(AdLoaderChain chain) {
                resultCallback.onResult(new security.scan.antivirus.protection.adcommon.AdHolder(chain));
            }

            @Override
            public void onLoadStarted(String unitId, String adType) {
                resultCallback.onLoadStarted(unitId, adType);
            }

        }, entries);

        loaderChain.start();

        synchronized (loaders) {
            loaders.put(loaderChain.getIdentityHash(), loaderChain);
        }

        return loaderChain.getIdentityHash();
    }

    void removeLoader(AdLoaderChain loader) {
        synchronized (loaders) {
            loaders.remove(loader.hashCode());
        }
    }
}
