/*
 * Holds one enabled flag whose setter returns this, so calls can be chained.
 */
package security.scan.antivirus.protection.util2;

/**
 * 是否启用
 */
public class BoolBuilder {

    public boolean enabled = false;

    public BoolBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
