/*
 * Wraps MmkvStore with static helpers for the lock credentials, using fixed keys from
 * EncodedStrings. The panel type works as a pointer: its stored value is itself a key, under which
 * putValue writes the credential data and hasCredential looks for it.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.os.Build;

import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.PermissionChecker;
import security.scan.antivirus.protection.util.StringUtils;

public class PasswordStore {
    public static String getPanelType() {
        // Defaults to "pattern" when no type was saved, so that string is the key hasCredential
        // checks at first.
        return MmkvStore.getString(EncodedStrings.patternNameKey, "pattern");
    }

    public static String getPassword() {
        return MmkvStore.getString(EncodedStrings.passwordKey, "");
    }

    public static void setPassword(String password) {
        MmkvStore.putString(EncodedStrings.passwordKey, password);
    }

    public static boolean isBlank(String str) {
        // The argument is used as a key; the result is true when nothing, or an empty string, is
        // stored under it.
        String cs = getStringValue(str);

        return cs == null || cs.isEmpty();
    }

    public static String getStringValue(String key) {
        return MmkvStore.getString(key, "");
    }

    public static boolean hasCredential() {
        // Two reads: the panel type gives the key, then the value under that key must be
        // non-empty.
        return !StringUtils.isEmpty(PasswordStore.getStringValue(PasswordStore.getPanelType()));
    }

    public static boolean hasPassword() {
        return !StringUtils.isEmpty(MmkvStore.getString(EncodedStrings.passwordKey, ""));
    }

    /**
     * Records name as the pattern key, then stores data under it, so hasCredential follows the latest
     * name.
     */
    public static void putValue(String name, String data) {
        PasswordStore.setPanelType(name);
        MmkvStore.putString(name, data);
    }

    public static void setPanelType(String panelType) {
        MmkvStore.putString(EncodedStrings.patternNameKey, panelType);
    }

    public static void setEnabled(boolean enabled) {
        MmkvStore.putBoolean(EncodedStrings.enabledKey, enabled);
    }

    public static boolean isSupported(Context context) {
        // From API 21 on, support depends on the usage-stats check; older versions report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PermissionChecker.hasUsageStats(context, true);
        }

        return true;
    }
}
