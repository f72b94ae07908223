/*
 * Pairs a loaded ad object with the AdEventListener that should get its later events. Loaders fill
 * in the value on success, and they check for a null source before passing events on.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.callbacks.AdEventListener;

public class ValueHolder<T> {

    private T value;

    private AdEventListener source;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setSource(AdEventListener source) {
        this.source = source;
    }

    public AdEventListener getSource() {
        return source;
    }

}
