package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.callbacks.AdEventListener;

/**
 * One loaded ad of a network: the SDK object, the network type (adType) it came from, its unit id
 * and whether it carries video.
 */
public class AdHolder<T> {

    private T ad;
    private String adType;
    private String unitId;
    private boolean video;
    private String tag;

    public AdHolder(T ad, String adType, String unitId, boolean video) {
        this.ad = ad;
        this.adType = adType;
        this.unitId = unitId;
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
    public String getAdType() {
        return adType;
    }

    /** Shows this ad full screen; listener hears its events. */
    public void show(AdEventListener listener) {
        AdViewDispatcher.showInterstitialAd(this, listener);
    }
}
