/*
 * Checks and requests usage access through the app-ops service: hasUsageStats reads the
 * GET_USAGE_STATS op for this app's uid, and checkAccess sends the user to the system usage access
 * settings.
 */
package security.scan.antivirus.protection.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.util.ToastHelper;

/**
 * Usage access ("apps with usage access"), which the app lock needs to see the foreground app.
 */
public class PermissionChecker {

    /**
     * True when the app op GET_USAGE_STATS is allowed. With grantFallback, an op left at its
     * default mode counts as allowed when the PACKAGE_USAGE_STATS permission is granted.
     */
    public static boolean hasUsageStats(Context context, boolean grantFallback) {
        // Usage access settings arrived with Lollipop (API 21), so on older versions access is
        // reported as granted without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing when the op is denied.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Example: MODE_DEFAULT with grantFallback false drops to the last line and returns false,
        // since only MODE_ALLOWED counts there.
        if (mode == AppOpsManager.MODE_DEFAULT && grantFallback) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasAccess() {
        return hasUsageStats(APC.getInstance(), false);
    }

    /**
     * Opens the system's usage access list; the hint, when given, tells the user what to switch on.
     */
    public static void checkAccess(Activity activity, String hint) {
        try {
            // If starting the settings screen throws, the method returns before the hint toast, so
            // the hint shows only when startActivity succeeded.
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
            return;
        }
        if (!TextUtils.isEmpty(hint)) {
            ToastHelper.showToastText(hint, Toast.LENGTH_LONG);
        }
    }
}
