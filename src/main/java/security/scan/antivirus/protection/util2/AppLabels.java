/*
 * Finds the user-visible label of a package through PackageManager. An empty package name gives an
 * empty string. A failed lookup gives a DescriptionReader text or an empty string, depending on
 * useFallback.
 */
package security.scan.antivirus.protection.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import security.scan.antivirus.protection.alerts.DescriptionReader;

/**
 * 获取标签
 */
public class AppLabels {

    public static String getAppLabel(Context context, String pkgName) {
        // Convenience overload with the fallback text turned on.
        return getAppLabel(context, pkgName, true);
    }

    public static String getAppLabel(Context context, String pkgName, boolean useFallback) {
        String label = "";
        if (TextUtils.isEmpty(pkgName)) {
            label = "";
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their
                // data kept.
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (appInfo != null) label = appInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                if (useFallback) {
                    label = DescriptionReader.getInstance().getDescription("a5");
                }
            }
        }
        return label;
    }
}
