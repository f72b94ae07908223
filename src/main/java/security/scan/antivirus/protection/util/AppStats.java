/*
 * Counts the installed packages whose application info lacks FLAG_SYSTEM, using APC's
 * PackageManager.
 */
package security.scan.antivirus.protection.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import security.scan.antivirus.protection.app.APC;

public class AppStats {

    /** Number of installed apps that are not system apps. */
    public static int getCount() {
        List<PackageInfo> packages = APC.getInstance().getPackageManager().getInstalledPackages(0);
        int count = 0;
        for (PackageInfo info : packages) {
            // Packages without applicationInfo are skipped; updated system apps still carry
            // FLAG_SYSTEM and are not counted.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }
}
