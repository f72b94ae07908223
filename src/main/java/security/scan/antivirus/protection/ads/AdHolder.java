package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.callbacks.AdEventListener;

/**
 * One loaded ad of a network: the SDK object, the network type (appId) it came from, its unit id
 * and whether it carries video.
 */
public class AdHolder<T> {

    private T ad;
    private String appId;
    private String placementId;
    private boolean video;
    private String tag;

    public AdHolder(T ad, String appId, String placementId, boolean video) {
        this.ad = ad;
        this.appId = appId;
        this.placementId = placementId;
        this.video = video;
    }

    public AdHolder<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public T getAd() {
        return ad;
    }

    /** The network type the ad was loaded by; the dispatchers choose the view by it. */
    public String getAdUnitId() {
        return appId;
    }

    /** Shows this ad full screen; listener hears its events. */
    public void load(AdEventListener listener) {
        AdViewDispatcher.showInterstitialAd(this, listener);
    }
}
