/*
 * Generic callback for one load, where T is the type of the loaded result passed to onResult.
 */
package security.scan.antivirus.protection.callbacks;

import security.scan.antivirus.protection.adcommon.AdException;

/**
 * Result of one ad load: started (onLoadStarted carries the unit id and network), loaded, or failed.
 */
public interface ResultCallback<T> {
    void onLoadStarted(String unitId, String adType);

    void onResult(T result);

    void onLoadError(AdException error);
}
