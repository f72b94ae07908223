/*
 * Decides whether the app may draw overlay windows, with vendor-specific checks. The first call
 * records whether the device looks like MIUI or Huawei. On MIUI, AppOpsManager.checkOp is called
 * by reflection for op 24. On Huawei, the same op goes through checkAppOp, or is reported allowed
 * below KitKat. Any other device is allowed. The reflective checks compare the mode to
 * MODE_ALLOWED and give false when reflection fails.
 */
package security.scan.antivirus.protection.util2;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import security.scan.antivirus.protection.constants.DeviceConstants;

/**
 * 权限校验
 */
public class PermissionChecker {

    /**
     * Vendor results are filled in on the first checkPermission call; initialized makes later
     * calls reuse them.
     */
    private static boolean miuiDetected = false;
    private static boolean huaweiDetected = false;
    private static boolean initialized = false;

    public static boolean isWindowAllowed(Context context) {
        return checkPermission(context);
    }

    public static boolean isHuawei() {
        // Case-sensitive match on the uppercase manufacturer name.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context ctx, int op) {
        boolean state = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsMgr = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is looked up by reflection and called with the op
                // code, the calling uid and the package name.
                Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int value = (Integer) checkOpMethod.invoke(appOpsMgr, op,
                        Binder.getCallingUid(), ctx.getPackageName());
                state = value == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ignored) {
            }
        }
        return state;
    }

    /**
     * 是否miui
     */
    private static boolean isMiui() {
        // A Xiaomi brand is enough; otherwise any device on API 25 or later counts as not MIUI
        // without reading the file.
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return false;
        }
        // On older devices, build.prop is scanned line by line for
        // DeviceConstants.BUILD_PROP_MARKER. Lines are lowercased first, so the marker only
        // matches if it is written in lowercase. A read error gives false.
        File buildProp = new File("/system/build.prop");
        FileReader fileReader;
        try {
            fileReader = new FileReader(buildProp);
            BufferedReader reader = new BufferedReader(fileReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.toLowerCase().contains(DeviceConstants.BUILD_PROP_MARKER)) {
                    reader.close();
                    return true;
                }
            }
            reader.close();
        } catch (IOException ignored) {
        }
        return false;
    }

    public static boolean isOverlayPermitted(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is passed as the op code to checkAppOp.
            return checkAppOp(ctx, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
        }
        // Below KitKat the overlay is reported as permitted.
        return true;
    }

    private static boolean checkPermission(Context ctx) {
        boolean allow = true;
        if (!initialized) {
            miuiDetected = isMiui();
            huaweiDetected = isHuawei();
            initialized = true;
        }

        // MIUI takes precedence over Huawei; a device that matches neither is allowed.
        if (miuiDetected) {
            allow = checkMiuiPermission(ctx);
        } else if (huaweiDetected) {
            allow = isOverlayPermitted(ctx);
        }
        return allow;
    }

    private static boolean checkMiuiPermission(Context ctx) {
        // isMiui runs again here, so the brand, and on older devices build.prop, is checked on
        // every call.
        return isMiui() && checkOpIsAllowed(ctx);
    }

    private static boolean checkOpIsAllowed(Context ctx) {
        boolean allow = false;
        try {
            allow = getOpMode(ctx) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }

        return allow;
    }

    private static int getOpMode(Context ctx) {
        // -1 stands for unknown and never equals MODE_ALLOWED, which is 0, so failures read as not
        // allowed.
        int mode = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Object appOpsMgr = ctx.getSystemService(Context.APP_OPS_SERVICE);
                Class<?> spClazz = appOpsMgr.getClass();
                // Uses getMethod on the runtime class, where checkAppOp uses getDeclaredMethod on
                // AppOpsManager. Catching Throwable also covers linkage errors.
                Method method = spClazz.getMethod("checkOp", int.class, int.class, String.class);
                mode = (Integer) method.invoke(appOpsMgr, 24, Binder.getCallingUid(), ctx.getPackageName());
            } catch (Throwable ignored) {
            }
        }
        return mode;
    }

}
