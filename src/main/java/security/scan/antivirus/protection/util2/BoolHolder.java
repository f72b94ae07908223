/*
 * Mutable box around one boolean that can be passed and changed by reference.
 */
package security.scan.antivirus.protection.util2;

/**
 * 是否启用
 */
public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
