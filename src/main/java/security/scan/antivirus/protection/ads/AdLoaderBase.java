package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import security.scan.antivirus.protection.callbacks.ResultCallback;
import security.scan.antivirus.protection.adcommon.AdException;

public abstract class AdLoaderBase<T> {
    protected String cacheKey = "";
    protected String placement = "";
    protected String appId = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
    protected String placementId = "";
    protected ResultCallback<AdHolder<T>> listener;
    protected boolean loading = false;
    protected long startTime = 0l;
    protected long timeout = -1l;
    private boolean useCache = true;
    private Context context;
    private long minInterval = 0;

    public AdLoaderBase(Context context, String appId, String placementId) {
        this.appId = appId;
        this.placementId = placementId;
        this.context = context;
    }

    public AdLoaderBase<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    private boolean hasPlacementId() {
        return !StringUtil.isEmpty(placementId);
    }

    private void canLoad() {
        // check placementId
        if (!hasPlacementId()) {
            Threads.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    onAdError(new AdException(""));
                }
            });
        } else {
            try {
                loadAd();
            } catch (Throwable e) {
                Threads.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        onAdError(new AdException(""));
                    }
                });
            }
        }
    }

    public AdLoaderBase<T> setPlacement(String placement) {
        this.placement = placement;
        this.cacheKey = "" + placement;
        return this;
    }

    protected void onAdLoaded2(T nativeAd) {
        loading = false;
        listener.onResult(new AdHolder<T>(
                nativeAd, appId, placementId, isAdValid(nativeAd))
                .setTag(placement)
        );
    }

    /**
     * try to load ad from cache, if no cache, would try to load a new ad
     */
    public void load(ResultCallback<AdHolder<T>> listener) {
        this.listener = listener;
        this.listener.onFailed(placementId, appId);
        startTime = System.currentTimeMillis();
        loadAdWithCache();
        loading = true;
    }

    protected abstract void loadAd();

    protected void onAdError(AdException error) {
        startTime -= minInterval;
        loading = false;
        listener.onError2(new AdException(error.getMessage() + " < " + toString() + " >"));
    }

    protected void loadAdWithCache() {
        //try to get from cache first
        if (useCache && timeout != -1l) {
            if (!loadFromCache()) {
                canLoad();
            }
        } else {
            canLoad();
        }

    }

    public boolean hasTimeout() {
        return timeout > 1;
    }

    public boolean isLoadDue() {
        return !loading && (System.currentTimeMillis() - startTime >= minInterval);
    }

    /**
     * get ad of this type from cache.
     *
     * @return true if succeeded; false if failed
     */
    protected boolean loadFromCache() {
        return false;
    }

    protected Context getContext() {
        return context;
    }

    public void setMinInterval(long minInterval) {
        this.minInterval = minInterval;
    }

    protected boolean isAdValid(T ad) {
        return false;
    }

    public void onDestroy() {

    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
