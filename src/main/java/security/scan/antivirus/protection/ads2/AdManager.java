/*
 * Bundles a three-unit AdConfig with a RotationRecorder for a banner made in code. The recorder
 * reports each load start, open and click to the AdRotation singleton under the network key it
 * receives, and ignores every other event.
 */
package security.scan.antivirus.protection.ads2;

import android.content.Context;

import security.scan.antivirus.protection.callbacks2.NoOpListener;
import security.scan.antivirus.protection.manager.AdRotation;

/**
 * A banner placement for a view created in code: its configuration and a listener that counts
 * the loads, shows and clicks of each network in AdRotation.
 */
public class AdManager {

    private AdConfig config;

    private RotationRecorder listener;

    public AdManager(Context context, String placement, String unitId1, String unitId2, String unitId3) {
        this.config = new AdConfig(placement, unitId1, unitId2, unitId3);
        this.listener = new RotationRecorder();
    }

    public AdConfig getConfig() {
        return config;
    }

    public RotationRecorder getListener() {
        return listener;
    }

    public static class RotationRecorder extends NoOpListener {

        @Override
        public void onLoadStarted(String unitId, String adType) {
            // Counted as ACTION_LOAD under adType; the unit id plays no part in the count.
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_LOAD, adType);
        }

        @Override
        public void onOpened(String adType) {
            // An open is what counts as a show for the rotation statistics.
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_SHOW, adType);
        }

        @Override
        public void onClicked(String adType) {
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_CLICK, adType);
        }
    }
}
