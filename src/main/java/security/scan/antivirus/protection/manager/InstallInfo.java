/*
 * Reads this app's own package record from the package manager on every call and returns its
 * update and first-install times, with a failed lookup giving 0.
 */
package security.scan.antivirus.protection.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import security.scan.antivirus.protection.app.APC;

/**
 * Install and update times of this app, from the package manager (0 when unknown).
 */
public class InstallInfo {

    private static InstallInfo instance;

    /**
     * Creates the one shared instance on first use; the second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static InstallInfo getInstance() {
        if (instance == null) {
            synchronized (InstallInfo.class) {
                if (instance == null) {
                    instance = new InstallInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the app's own package with no extra flags. A NameNotFoundException gives null,
     * which both getters turn into 0L instead of throwing.
     */
    private PackageInfo getPackageInfo() {
        try {
            return APC.getInstance().getPackageManager().getPackageInfo(APC.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** When the app was last updated. */
    public long getUpdateTime() {
        // Nothing is cached, so each call repeats the package manager lookup and reflects any
        // update since the last call.
        PackageInfo info = getPackageInfo();
        return info == null ? 0L : info.lastUpdateTime;
    }

    /** When the app was first installed. */
    public long getLastTime() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }
}
