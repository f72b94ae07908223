/*
 * Turns the onAdShown event of the no-op listener into onAdLoaded, so subclasses override only
 * onAdLoaded; every other event stays empty.
 */
package security.scan.antivirus.protection.ads2;

import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.callbacks2.NoOpListener;

/**
 * Listener of an ad view whose subclasses hear a shown ad as onAdLoaded(holder).
 */
public class AdLoadedListener extends NoOpListener {

    @Override
    public void onAdShown(AdHolder adHolder) {
        onAdLoaded(adHolder);
    }

    public void onAdLoaded(AdHolder holder) {
    }
}
