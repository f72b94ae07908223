/*
 * Reads device state from system services: whether the keyguard is locked, whether the screen is
 * interactive, and whether the active network is Wi-Fi. Each check picks the API that fits the
 * running SDK level. The Wi-Fi check gets its NetworkInfo from NetworkUtils.getActiveNetworkInfo.
 */
package security.scan.antivirus.protection.util2;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class DeviceState {

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode counts as locked at once, before any version checks.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        } else {
            // From API 16, isKeyguardLocked is called directly and its answer is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return keyguardManager.isKeyguardLocked();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and 15 the method is reached by reflection. If that fails, the trace
                // is printed and the result falls through to false.
                try {
                    Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardLocked");
                    return (Boolean) method.invoke(keyguardManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isLocked = false;
        }
        return isLocked;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // From API 20 (KITKAT_WATCH), isInteractive is used in place of isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn();
        }
        return screenOn;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // A null info, meaning no active network, yields false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
