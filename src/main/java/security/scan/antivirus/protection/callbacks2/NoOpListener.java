package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.callbacks.AdLoadCallback;

public class NoOpListener implements AdLoadCallback {
    @Override
    public void onError(AdException adException) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onOpened(String adUnitId) {

    }

    @Override
    public void onFailed(String id, String message) {

    }

    @Override
    public void onAdShown(AdHolder adHolder) {

    }

    @Override
    public void onLoadError(AdException error) {

    }

    @Override
    public void release() {
    }

    @Override
    public void onClicked(String adUnitId) {

    }
}
