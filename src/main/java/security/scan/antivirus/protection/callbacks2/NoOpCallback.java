/*
 * AdEventListener whose error, close, open and click callbacks all do nothing. Callers can pass it
 * where a listener is needed, or extend it and override only the events they handle.
 */
package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks.AdEventListener;

public class NoOpCallback implements AdEventListener {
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
    public void onClicked(String adType) {

    }
}
