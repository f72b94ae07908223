package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.callbacks.ResultCallback;

public class NoOpGenericListener<T> implements ResultCallback<T> {

    @Override
    public void onFailed(String id, String message) {

    }

    @Override
    public void onResult(T result) {

    }

    @Override
    public void onError2(AdException error) {

    }
}
