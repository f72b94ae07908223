/*
 * Callback interface that a showing ad reports to; onOpened and onClicked name the network through
 * adType.
 */
package security.scan.antivirus.protection.callbacks;

import security.scan.antivirus.protection.adcommon.AdException;

/**
 * Events of an ad that is being shown: failure to show, opened (impression), clicked, closed.
 */
public interface AdEventListener {
    void onError(AdException adException);

    void onClosed();

    void onOpened(String adType);

    void onClicked(String adType);
}
