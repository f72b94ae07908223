/*
 * Decides whether the app may draw over other apps. From API 23 it defers to
 * Settings.canDrawOverlays. Below that it assumes permission unless a device check applies: when
 * isXiaomiOverlayRestricted holds, the app-op mode from getAppOpMode must be allowed, and
 * otherwise when isHuawei holds, checkAppOp must pass for op 24. Both app-op paths call
 * AppOpsManager.checkOp by reflection with the calling UID and the app's own package name, and a
 * reflection failure counts as not allowed.
 */
package security.scan.antivirus.protection.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import security.scan.antivirus.protection.ui.StringConstants;

public class OverlayPermission {

    public static boolean canDrawOverlays(Context context) {
        boolean ok;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ok = Settings.canDrawOverlays(context);
        } else {

            // Both checks run every time. The restricted check wins, so a device matching both
            // uses the app-op mode path.
            boolean xiaomiRestricted = isXiaomiOverlayRestricted();
            boolean huawei = isHuawei();
            ok = true;
            if (xiaomiRestricted) {
                ok = canDrawOverlaysMiui(context);
            } else if (huawei) {
                ok = !hasOverlayOp(context) ? false : true;
            }
        }
        return ok;
    }

    /**
     * The brand match is case-insensitive and decides at any API level. Otherwise the result is
     * false from API 25 on, and below that it is true only when a line of
     * StringConstants.romInfoFilePath, lowercased, contains StringConstants.romKeyword. A missing
     * or unreadable file yields false.
     */
    public static boolean isXiaomiOverlayRestricted() {
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return false;
        } else {
            File file = new File(StringConstants.romInfoFilePath);
            try {
                FileReader reader = new FileReader(file);
                BufferedReader br = new BufferedReader(reader);
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.toLowerCase().contains(StringConstants.romKeyword)) {
                        br.close();
                        return true;
                    }
                }
                br.close();
            } catch (IOException e) {
            }
            return false;
        }
    }

    public static boolean canDrawOverlaysMiui(Context context) {
        // Repeats the device check, so a direct caller gets false on devices that check rejects
        // even when the app op is allowed.
        return isXiaomiOverlayRestricted() && isAppOpAllowed(context);
    }

    public static boolean isAppOpAllowed(Context context) {
        try {
            return getAppOpMode(context) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the raw app-op mode, or -1 when reflection fails. Below API 19 it returns 0 (the
     * value of MODE_ALLOWED) when bit 0x8000000 of the app's flags is clear, and -1 otherwise.
     */
    private static int getAppOpMode(Context context) {
        int mode = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = object.getClass().getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);

                // 24 is the app-op code for drawing system alert windows
                Object result = method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());
                mode = (int) result;
                return mode;
            } catch (Throwable ignore) {
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager
                    .getRunningTasks(1);
            ComponentName componentInfo = tasks.get(0).topActivity;
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                if (app != null) {
                    if ((app.flags & 0x8000000) == 0) {
                        return 0;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return mode;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * Below API 19 this returns true, so those devices count as permitted.
     */
    public static boolean hasOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 24 is the app-op code for drawing system alert windows
            return checkAppOp(context, 24);
        } else {
            return true;
        }
    }

    /**
     * Any mode other than MODE_ALLOWED, including ignored or default, yields false, as does any
     * reflection failure.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                int opMode = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == opMode) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

}
