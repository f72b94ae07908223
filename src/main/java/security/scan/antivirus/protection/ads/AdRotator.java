/*
 * Rotates through a configured list of ad types for one container, trying each in turn until one
 * loads, then turns the loaded ad into a view and passes its events to the caller's listener. The
 * constructor reads the type list and unit ids from ConfigSource. load picks the next type and
 * hands it to a per-type loader kept in loaders, and the inner RotatorCallback receives every
 * result. currentType holds the type being loaded and is set back to the shared decrypted constant
 * when a load ends, which lets the next load through. destroy sets a flag that the callbacks check
 * before acting.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.callbacks.AdLoadCallback;
import security.scan.antivirus.protection.callbacks.AdEventListener;
import security.scan.antivirus.protection.callbacks.ResultCallback;
import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.config2.ConfigSource;
import security.scan.antivirus.protection.callbacks2.NoOpListener;

public class AdRotator {

    private Context context;

    private View adView;

    private FrameLayout container;

    /**
     * One listener instance is given to every loader and to the ad view, so all load results and
     * ad events come back through it.
     */
    private RotatorCallback callback;

    private ConfigSource config;


    /**
     * Never null, because the constructor puts a NoOpListener in place of a null listener.
     */
    private AdLoadCallback resultListener;

    private boolean destroyed;

    /**
     * Holds one loader per ad type, created on first use and reused for later loads of that type;
     * destroy tears them all down.
     */
    private HashMap<String, AdLoaderBase> loaders = new HashMap<String, AdLoaderBase>();

    private String placement;

    private List<String> adTypes = new ArrayList<String>();

    private Map<String, String> adUnitIds = new HashMap<>();

    /**
     * Position in adTypes of the type last handed out; -1 makes the next nextType call start at
     * the first entry.
     */
    private int index = -1;

    /**
     * Type now loading; while it differs from the shared decrypted constant, canLoadNext refuses a
     * new load.
     */
    private String currentType = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");

    /**
     * Type of the ad last opened; it is used to report clicks and to ask that type's loader
     * whether a new load is due.
     */
    private String lastType = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");

    private AdHolder loadedAd;

    private int[] defaultSize = new int[]{0, 0};

    public AdRotator(Context context, FrameLayout container, ConfigSource config, AdLoadCallback listener) {
        this.placement = config.getPlacement() + "";
        this.context = context;
        this.config = config;
        this.container = container;
        this.callback = new RotatorCallback();
        this.resultListener = listener == null ? new NoOpListener() : listener;

        loadAdTypes();
    }

    public void destroy() {
        container = null;
        destroyed = true;
        for (Map.Entry<String, AdLoaderBase> entry : loaders.entrySet()) {
            entry.getValue().onDestroy();
        }
        loaders.clear();
        resultListener.release();
    }

    public boolean load(boolean reload) {
        if (destroyed) {
        }

        // With reload, the rotation restarts at the first type; otherwise it goes on after the
        // last type tried.
        if (reload) {
            index = -1;
        }

        if (canLoadNext()) {
            currentType = nextType();

            // nextType gives the shared constant once the index has passed the last type; then
            // nothing is loaded and false is returned.
            if (!AdUtils.isType(currentType, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
                loadCurrent();
                return true;
            }
        }

        return false;
    }

    private class RotatorCallback implements ResultCallback, AdEventListener {

        /**
         * For two types, an index of 1 or more counts as the last ad.
         */
        private boolean isLastAd() {
            return index >= adTypes.size() - 1;
        }

        @Override
        public void onResult(Object result) {
            onAdLoaded((AdHolder) result);
        }

        @Override
        public void onLoadStarted(String unitId, String adType) {
            if (destroyed) {
                return;
            }
            resultListener.onLoadStarted(unitId, adType);
        }

        @Override
        public void onError(AdException error) {
            if (destroyed) {
                return;
            }
            // The error is marked failed only when no later type remains. The next load is posted
            // rather than run inline, and it is skipped if the rotator was destroyed in the
            // meantime.
            resultListener.onError(new AdException(error).setFailed(isLastAd()));
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        load(false);
                    }
                }
            });
        }

        @Override
        public void onLoadError(AdException error) {
            if (destroyed) {
                return;
            }
            resultListener.onLoadError(new AdException(error).setFailed(isLastAd()));
            // Clearing currentType is what lets canLoadNext accept the retry. With types [A, B], a
            // failure on A (index 0) retries with B, while a failure on B (index 1) stops.
            currentType = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && adTypes != null && !isLastAd()) {
                        load(false);
                    }
                }
            });
        }

        public void onAdLoaded(AdHolder holder) {
            if (destroyed) {
                return;
            }

            // Clears the type being loaded so a later load can pass canLoadNext, and keeps the
            // holder for the overlay lookup in showOverlay.
            currentType = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
            loadedAd = holder;

            resultListener.onAdShown(new security.scan.antivirus.protection.adcommon.AdHolder(loadedAd));

            // The view is built with this callback as its event listener, so opens and clicks of
            // the shown ad arrive in onOpened and onClicked.
            adView = AdViewDispatcher.createAdView(placement, context, container, loadedAd, config, this);
        }

        @Override
        public void onOpened(String adType) {
            if (destroyed) {
                return;
            }

            resultListener.onOpened(adType);
            // onClicked reports this stored type rather than its own argument, and showFloatWindow
            // looks up its time with it.
            lastType = adType;

            showOverlay();
        }

        @Override
        public void onClicked(String adType) {
            if (destroyed) {
                return;
            }

            resultListener.onClicked(lastType);
            showFloatWindow();
        }

        @Override
        public void onClosed() {
            if (destroyed) {
                return;
            }
        }

    }

    /**
     * Returns null for an empty type or when AdLoaderFactory gives no loader. A null result is not
     * stored, so the factory is asked again next time.
     */
    private AdLoaderBase getOrCreateLoader(String adType) {
        AdLoaderBase adLoader = null;
        if (!TextUtils.isEmpty(adType)) {
            adLoader = loaders.get(adType);
            if (adLoader == null) {
                adLoader = AdLoaderFactory.createLoaderWithOption(context, adType, adUnitIds.get(adType), config);
                if (adLoader != null) {
                    loaders.put(adType, adLoader);
                }
            }
        }

        return adLoader;
    }

    /**
     * Looks up each type's unit id once, so loaders created later take their id from adUnitIds.
     */
    private void loadAdTypes() {
        adTypes.clear();
        List<String> types = config.getAdUnitIds();

        if (types != null) {
            adTypes.addAll(types);
        }

        if (!adTypes.isEmpty()) {
            for (String adType : adTypes) {
                adUnitIds.put(adType, config.getAdUnitId(adType));
            }
            reset();
        }
    }

    private void loadCurrent() {
        AdLoaderBase ad = getOrCreateLoader(currentType);
        if (ad != null) {
            // Timeout, placement and minimum interval are applied from config again before every
            // load, not only when the loader is created.
            ad.setTimeout(config.getCacheTimeout(currentType)).setPlacement(config.getPlacement()).setMinInterval(config.getMinLoadInterval(currentType));
            ad.load(callback);
        } else {
            // Without a loader, the failure still goes through onLoadError. It is posted, so it
            // arrives after load has returned true, and it moves the rotation on to the next type.
            Threads.post(new Runnable() {

                @Override
                public void run() {
                    callback.onLoadError(new AdException(""));
                }
            });
        }
    }

    // Advances through the configured types; returns the empty id once all have been tried.
    private String nextType() {
        String id = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
        // With three types, the first call moves index from -1 to 0 and returns the first type. A
        // fourth call makes index 3, which is not below 3, so the constant is returned.
        index++;
        id = index < adTypes.size() ? adTypes.get(currentIndex()) : id;

        return id;
    }

    private int currentIndex() {
        // Only called while index is below adTypes.size(), so the modulo leaves the index
        // unchanged.
        return index % adTypes.size();
    }

    private boolean canLoadNext() {
        boolean canLoad = false;

        // An empty list is reported as a load error on a posted task, and nothing is loaded.
        if (adTypes == null || adTypes.isEmpty()) {
            Threads.post(new Runnable() {

                @Override
                public void run() {
                    callback.onLoadError(new AdException(""));
                }
            });

            return false;
        }

        // A load is allowed only when none is running. Then either no ad has been opened yet, or
        // the opened type's loader must say a load is due; if that loader is gone, the answer is
        // false.
        if (AdUtils.isType(currentType, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
            if (AdUtils.isType(lastType, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
                canLoad = true;
            } else if (loaders.get(lastType) != null) {
                canLoad = loaders.get(lastType).isLoadDue();
            }
        }

        return canLoad;
    }

    private void reset() {
    }

    private void showOverlay() {
        // The overlay time comes from the loaded ad's stripped type; a value of zero or less shows
        // no overlay.
        final long duration = config.getOverlayTime(AdUtils.strip(loadedAd.getAdType()));
        if (duration > 0) {
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    OverlayBlocker.show(context, container, duration);
                }
            });
        }
    }

    private void showFloatWindow() {
        long time = config.getFloatWindowTime(AdUtils.strip(lastType));
        FloatWindow.getInstance(context).show(time);
    }

    @Override
    public String toString() {
        return "";
    }

}
