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

    private AdEventListener listener;

    public AdManager(Context context, String adUnitId, String unitId1, String unitId2, String unitId3) {
        this.config = new AdConfig(adUnitId, unitId1, unitId2, unitId3);
        this.listener = new AdEventListener();
    }

    public AdConfig getConfig() {
        return config;
    }

    public AdEventListener getListener() {
        return listener;
    }

    public static class AdEventListener extends NoOpListener {

        @Override
        public void onFailed(String id, String message) {
            // a load starts: id is the unit id, message the network
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_LOAD, message);
        }

        @Override
        public void onOpened(String adUnitId) {
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_SHOW, adUnitId);
        }

        @Override
        public void onClicked(String adUnitId) {
            AdRotation.getInstance().recordAction(AdRotation.Action.ACTION_CLICK, adUnitId);
        }
    }
}
