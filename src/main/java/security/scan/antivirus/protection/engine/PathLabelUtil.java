/*
 * Static helpers for the junk scan. They turn package names and APK files into display labels
 * through PackageManager, and cut storage roots off paths. Each lookup catches its own exceptions
 * and returns null instead.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/** Path and label helpers of the junk scan. */
public class PathLabelUtil {

    /** Label of an installed package, or null. */
    public static String getLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The path with the storage root it lies under cut off. */
    public static String getRelativePath(List<String> roots, String path) {
        // The first root in list order that prefixes the path wins: with root /storage/emulated/0,
        // the path /storage/emulated/0/Download/a.apk becomes /Download/a.apk. With no match or
        // null input, the path comes back unchanged.
        if (roots != null && path != null) {
            for (String root : roots) {
                if (path.startsWith(root)) {
                    return path.substring(root.length());
                }
            }
        }
        return path;
    }

    public static String normalize(List<String> roots, String name) {
        return getRelativePath(roots, name);
    }

    /** Label of the app an APK file holds, or null when it cannot be read. */
    public static String getApkLabel(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            // Pointing both source paths at the archive lets PackageManager load the label from
            // the APK's own resources, which it needs for a package that is not installed.
            app.sourceDir = apkPath;
            app.publicSourceDir = apkPath;
            return pm.getApplicationLabel(app).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
