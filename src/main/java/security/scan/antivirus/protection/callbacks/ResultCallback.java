package security.scan.antivirus.protection.callbacks;

import security.scan.antivirus.protection.adcommon.AdException;

/**
 * Result of one ad load: started (onFailed carries the unit id and network), loaded, or failed.
 */
public interface ResultCallback<T> {
    void onFailed(String id, String message);

    void onResult(T result);

    void onError2(AdException error);
}
