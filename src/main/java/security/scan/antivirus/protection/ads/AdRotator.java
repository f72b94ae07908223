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

    private RotatorCallback callback;

    private ConfigSource listener;


    private AdLoadCallback resultListener;

    private boolean destroyed;

    private HashMap<String, AdLoaderBase> loadedAds = new HashMap<String, AdLoaderBase>();

    private String placementId;

    private List<String> adIds = new ArrayList<String>();

    private Map<String, String> adUnitIds = new HashMap<>();

    private int index = -1;

    private String currentAdId = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");

    private String lastAdId = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");

    private AdHolder settings;

    private int[] defaultSize = new int[]{0, 0};

    public AdRotator(Context context, FrameLayout container, ConfigSource dataSource, AdLoadCallback listener) {
        this.placementId = dataSource.getProfile() + "";
        this.context = context;
        this.listener = dataSource;
        this.container = container;
        this.callback = new RotatorCallback();
        this.resultListener = listener == null ? new NoOpListener() : listener;

        loadAdIds();
    }

    public void destroy() {
        container = null;
        destroyed = true;
        for (Map.Entry<String, AdLoaderBase> entry : loadedAds.entrySet()) {
            entry.getValue().onDestroy();
        }
        loadedAds.clear();
        resultListener.release();
    }

    public boolean load(boolean reload) {
        if (destroyed) {
        }

        if (reload) {
            index = -1;
        }

        if (canShowAd()) {
            currentAdId = nextAdId();

            if (!AdUtils.isType(currentAdId, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
                showCurrent();
                return true;
            }
        }

        return false;
    }

    private class RotatorCallback implements ResultCallback, AdEventListener {

        private boolean isLastAd() {
            return index >= adIds.size() - 1;
        }

        @Override
        public void onResult(Object result) {
            onAdLoaded2((AdHolder) result);
        }

        @Override
        public void onFailed(String id, String error) {
            if (destroyed) {
                return;
            }
            resultListener.onFailed(id, error);
        }

        @Override
        public void onError(AdException error) {
            if (destroyed) {
                return;
            }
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
        public void onError2(AdException error) {
            if (destroyed) {
                return;
            }
            resultListener.onLoadError(new AdException(error).setFailed(isLastAd()));
            currentAdId = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && adIds != null && !isLastAd()) {
                        load(false);
                    }
                }
            });
        }

        public void onAdLoaded2(AdHolder holder) {
            if (destroyed) {
                return;
            }

            currentAdId = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
            settings = holder;

            resultListener.onAdShown(new security.scan.antivirus.protection.adcommon.AdHolder(settings));

            adView = AdViewDispatcher.createAdView(placementId, context, container, settings, listener, this);
        }

        @Override
        public void onOpened(String id) {
            if (destroyed) {
                return;
            }

            resultListener.onOpened(id);
            lastAdId = id;

            showOverlay();
        }

        @Override
        public void onClicked(String id) {
            if (destroyed) {
                return;
            }

            resultListener.onClicked(lastAdId);
            scheduleNext();
        }

        @Override
        public void onClosed() {
            if (destroyed) {
                return;
            }
        }

    }

    private AdLoaderBase getOrCreateAd(String adId) {
        AdLoaderBase adLoader = null;
        if (!TextUtils.isEmpty(adId)) {
            adLoader = loadedAds.get(adId);
            if (adLoader == null) {
                adLoader = AdLoaderFactory.createLoaderWithOption(context, adId, adUnitIds.get(adId), listener);
                if (adLoader != null) {
                    loadedAds.put(adId, adLoader);
                }
            }
        }

        return adLoader;
    }

    private void loadAdIds() {
        adIds.clear();
        List<String> ids = listener.getAdUnitIds();

        if (ids != null) {
            adIds.addAll(ids);
        }

        if (!adIds.isEmpty()) {
            for (String adId : adIds) {
                adUnitIds.put(adId, listener.getAdUnitId(adId));
            }
            reset();
        }
    }

    private void showCurrent() {
        AdLoaderBase ad = getOrCreateAd(currentAdId);
        if (ad != null) {
            ad.setTimeout(listener.getCount(currentAdId)).setPlacement(listener.getProfile()).setMinInterval(listener.getDuration(currentAdId));
            ad.load(callback);
        } else {
            Threads.post(new Runnable() {

                @Override
                public void run() {
                    callback.onError2(new AdException(""));
                }
            });
        }
    }

    // Advances through the configured ids; returns the empty id once all have been tried.
    private String nextAdId() {
        String id = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
        index++;
        id = index < adIds.size() ? adIds.get(currentIndex()) : id;

        return id;
    }

    private int currentIndex() {
        return index % adIds.size();
    }

    private boolean canShowAd() {
        boolean canShow = false;

        if (adIds == null || adIds.isEmpty()) {
            Threads.post(new Runnable() {

                @Override
                public void run() {
                    callback.onError2(new AdException(""));
                }
            });

            return false;
        }

        if (AdUtils.isType(currentAdId, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
            if (AdUtils.isType(lastAdId, Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ=="))) {
                canShow = true;
            } else if (loadedAds.get(lastAdId) != null) {
                canShow = loadedAds.get(lastAdId).isLoadDue();
            }
        }

        return canShow;
    }

    private void reset() {
    }

    private void showOverlay() {
        final long duration = listener.getLong(AdUtils.strip(settings.getAdUnitId()));
        if (duration > 0) {
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    OverlayBlocker.show(context, container, duration);
                }
            });
        }
    }

    private void scheduleNext() {
        long time = listener.getTimestamp(AdUtils.strip(lastAdId));
        FloatWindow.getInstance(context).show(time);
    }

    @Override
    public String toString() {
        return "";
    }

}
