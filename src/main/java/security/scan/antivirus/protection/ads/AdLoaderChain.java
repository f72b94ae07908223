package security.scan.antivirus.protection.ads;

import android.content.Context;

import com.google.androidx.api.loader.nn;

import java.util.List;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.callbacks.ResultCallback;
import security.scan.antivirus.protection.executor2.Threads;

/**
 * Loads one full-screen ad for a placement, trying the unit entries in order: a failed load
 * falls through to the next entry; the first loaded ad is kept until shown. When every entry
 * fails, the callback hears onLoadError with failed set.
 */
public class AdLoaderChain implements ResultCallback<AdHolder> {

    private Context context;
    private String placement;
    private ResultCallback callback;
    private List<nn> entries;
    private int index = -1;
    private AdHolder loaded;

    private AdLoaderChain(Context context, String placement, ResultCallback callback, List<nn> entries) {
        this.context = context;
        this.placement = placement;
        this.callback = callback;
        this.entries = entries;
    }

    public static AdLoaderChain create(Context context, String placement, ResultCallback callback, List<nn> entries) {
        return new AdLoaderChain(context, placement, callback, entries);
    }

    public void start() {
        loadNext();
    }

    private void loadNext() {
        index++;
        if (entries == null || index >= entries.size()) {
            // posted: with no entries this runs before AdSessionManager has filed the chain
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    AdSessionManager.getInstance().removeLoader(AdLoaderChain.this);
                    callback.onLoadError(new AdException("").setFailed(true));
                }
            });
            return;
        }
        nn entry = entries.get(index);
        AdLoaderBase loader = AdLoaderFactory.createLoader(context, entry.type, entry.unitId);
        if (loader == null) {
            loadNext();
        } else {
            loader.setPlacement(placement).load(this);
        }
    }

    public int getIdentityHash() {
        return System.identityHashCode(this);
    }

    public String getAdType() {
        return loaded == null ? "" : loaded.getAdType();
    }

    /** Shows the loaded ad; with reload the chain then loads the next one from the first entry. */
    public void show(final AdEventListener listener, boolean reload) {
        AdHolder ad = loaded;
        loaded = null;
        if (ad != null) {
            ad.show(listener);
        } else if (listener != null) {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdException(""));
                }
            });
        }
        if (reload) {
            index = -1;
            start();
        } else {
            AdSessionManager.getInstance().removeLoader(this);
        }
    }

    @Override
    public void onLoadStarted(String unitId, String adType) {
        callback.onLoadStarted(unitId, adType);
    }

    @Override
    public void onResult(AdHolder result) {
        loaded = result;
        callback.onResult(this);
    }

    @Override
    public void onLoadError(AdException error) {
        loadNext();
    }
}
