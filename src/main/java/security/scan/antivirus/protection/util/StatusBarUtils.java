/*
 * Chooses a window type for overlay views based on the API level and overlay permission, and
 * collapses the notification shade by reflecting on the hidden StatusBarManager.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Method;

import security.scan.antivirus.protection.app.APC;

public class StatusBarUtils {
    public static int getOverlayWindowType() {
        // Trace: below M the result is TYPE_SYSTEM_ERROR. From M through N_MR1 it is
        // TYPE_SYSTEM_ERROR with overlay permission and TYPE_TOAST without it. From O onward it is
        // always TYPE_APPLICATION_OVERLAY.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else if (Settings.canDrawOverlays(APC.getInstance())) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        //适配8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return windowType;
    }

    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapseMethod;
            // Older releases name the method collapse and newer ones collapsePanels, so the second
            // name is tried when the first is absent. Any other reflection failure is ignored.
            try {
                collapseMethod = statusbarManager.getMethod("collapse");
            } catch (NoSuchMethodException ignore) {
                collapseMethod = statusbarManager.getMethod("collapsePanels");
            }
            collapseMethod.invoke(statusBarService);
        } catch (Exception e) {
        }
    }
}
