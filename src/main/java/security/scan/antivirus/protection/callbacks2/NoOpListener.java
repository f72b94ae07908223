/*
 * AdLoadCallback with an empty body for all eight methods, covering load start, load error, shown,
 * opened, clicked, closed, error and release. Subclasses override only the events they need.
 * Release frees nothing here, so calling it has no effect.
 */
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
    public void onOpened(String adType) {

    }

    @Override
    public void onLoadStarted(String unitId, String adType) {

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
    public void onClicked(String adType) {

    }
}
