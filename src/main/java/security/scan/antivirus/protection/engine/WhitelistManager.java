/*
 * A process-wide singleton that answers whether a package is on the white list by reading the
 * repository's names again on every call.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;

import security.scan.antivirus.protection.repository.WhiteListManager;

/** Packages the user put on the white list; the boost leaves them running. */
public class WhitelistManager {
    private static WhitelistManager instance;

    public static WhitelistManager getInstance(Context context) {
        if (instance == null) {
            instance = new WhitelistManager();
        }
        return instance;
    }

    public boolean isPackageWhitelisted(String packageName) {
        try {
            // Any exception in the lookup is reported as not white-listed, so a lookup that fails
            // never protects a package.
            return WhiteListManager.queryNames().contains(packageName);
        } catch (Exception e) {
            return false;
        }
    }
}
