/*
 * Generic ResultCallback whose load-start, result and load-error methods are empty, so subclasses
 * override only the ones they need.
 */
package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks.ResultCallback;

public class NoOpGenericListener<T> implements ResultCallback<T> {

    @Override
    public void onLoadStarted(String unitId, String adType) {

    }

    @Override
    public void onResult(T result) {

    }

    @Override
    public void onLoadError(AdException error) {

    }
}
