/*
 * Adds load-side events to the show events, so one listener follows an ad view through rotation
 * from each load start to release.
 */
package security.scan.antivirus.protection.callbacks;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdHolder;

/**
 * Listener of an ad view that rotates through networks: the show events of AdEventListener, plus
 * a load started (onLoadStarted carries the unit id and network), an ad shown, a load error and release.
 */
public interface AdLoadCallback extends AdEventListener {
    void onLoadStarted(String unitId, String adType);

    /**
     * AdLoadedListener passes this event on to onAdLoaded.
     */
    void onAdShown(AdHolder adHolder);

    void onLoadError(AdException error);

    void release();
}
