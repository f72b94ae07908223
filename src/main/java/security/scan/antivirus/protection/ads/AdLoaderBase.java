/*
 * Base for ad loaders that run one asynchronous load at a time and report it to a ResultCallback.
 * load stores the callback, signals onLoadStarted, records the start time, and tries loadFromCache
 * before falling back to loadAd. Subclasses end each attempt by calling onAdReady or onAdError,
 * and both clear the loading flag. isLoadDue combines that flag with minInterval to throttle
 * repeated loads.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.executor2.Threads;
import android.content.Context;

import security.scan.antivirus.protection.callbacks.ResultCallback;
import security.scan.antivirus.protection.adcommon.AdException;

public abstract class AdLoaderBase<T> {
    protected String cacheKey = "";
    protected String placement = "";
    /**
     * The constructor replaces this initial value with its adType argument.
     */
    protected String adType = Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
    protected String unitId = "";
    protected ResultCallback<AdHolder<T>> listener;
    protected boolean loading = false;
    protected long startTime = 0l;
    /**
     * -1 turns off the cache lookup in loadAdWithCache; hasTimeout only counts values above 1.
     */
    protected long timeout = -1l;
    private boolean useCache = true;
    private Context context;
    private long minInterval = 0;

    public AdLoaderBase(Context context, String adType, String unitId) {
        this.adType = adType;
        this.unitId = unitId;
        this.context = context;
    }

    public AdLoaderBase<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    private boolean hasUnitId() {
        return !StringUtil.isEmpty(unitId);
    }

    /**
     * A missing unit id, or a throw from loadAd, is reported through onAdError posted with zero
     * delay. It therefore runs after load has set loading to true, so the error's reset of loading
     * is not overwritten.
     */
    private void startLoad() {
        // check unitId
        if (!hasUnitId()) {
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
        // String concatenation turns a null placement into the text "null" rather than null.
        this.cacheKey = "" + placement;
        return this;
    }

    /**
     * Wraps the ad with this loader's type, unit id and video flag, tags it with the placement,
     * and hands it on; listener must already have been set by load.
     */
    protected void onAdReady(T ad) {
        loading = false;
        listener.onResult(new AdHolder<T>(
                ad, adType, unitId, hasVideo(ad))
                .setTag(placement)
        );
    }

    /**
     * try to load ad from cache, if no cache, would try to load a new ad
     */
    public void load(ResultCallback<AdHolder<T>> listener) {
        this.listener = listener;
        this.listener.onLoadStarted(unitId, adType);
        startTime = System.currentTimeMillis();
        loadAdWithCache();
        // Set after the attempt starts; the attempt's outcome comes back later through onAdReady
        // or onAdError, which clear it.
        loading = true;
    }

    protected abstract void loadAd();

    protected void onAdError(AdException error) {
        // Moving startTime back by minInterval makes isLoadDue true at once after a failure: with
        // minInterval 60000 and start time T, startTime becomes T-60000, so the elapsed check
        // passes immediately.
        startTime -= minInterval;
        loading = false;
        listener.onLoadError(new AdException(error.getMessage() + " < " + toString() + " >"));
    }

    protected void loadAdWithCache() {
        //try to get from cache first
        if (useCache && timeout != -1l) {
            if (!loadFromCache()) {
                startLoad();
            }
        } else {
            startLoad();
        }

    }

    public boolean hasTimeout() {
        return timeout > 1;
    }

    public boolean isLoadDue() {
        // Example: with minInterval 30000 and the last start 20000 ms ago, this stays false for
        // ten more seconds.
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

    protected boolean hasVideo(T ad) {
        return false;
    }

    public void onDestroy() {

    }

    public String toString() {
        return "";
    }
}
