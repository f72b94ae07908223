/*
 * Contract for keyed long and boolean writes that report success, plus enabled, ready and loaded
 * checks.
 */
package security.scan.antivirus.protection.adcontrol;

public interface AdConfig {
    boolean isEnabled();
    boolean putLong(String key, long value);
    boolean putBooleanOnce(boolean value, String key);
    boolean putBoolean(boolean value, String key);
    boolean isReady();
    boolean isLoaded();
}
