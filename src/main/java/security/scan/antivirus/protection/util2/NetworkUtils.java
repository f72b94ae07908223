/*
 * Sorts the current connection into a small integer code and fetches the active NetworkInfo from
 * ConnectivityManager. getNetworkType returns 0 for no connection or a disconnected one and 1 for
 * Wi-Fi. For mobile it returns 2 for GPRS, EDGE, CDMA, 1xRTT and iDEN, 3 for UMTS and the EVDO and
 * HSPA families, and 4 for LTE; other types give 5. DeviceState uses getActiveNetworkInfo for its
 * Wi-Fi check.
 */
package security.scan.antivirus.protection.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * 获取连接类型：0 未连接，1 WiFi，2、3、4 按移动网络子类型分级，5 其他
     */
    public static int getNetworkType(NetworkInfo networkInfo) {
        int type = 1;
        // A null or disconnected info goes to the final else and returns 0.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
                if (!networkInfo.isConnected()) {
                    type = 0;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype picks the mobile code; the subtype name is only read for subtypes
                // not listed in the switch.
                final int networkType = networkInfo.getSubtype();
                final String networkTypeName = networkInfo.getSubtypeName();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 4;
                        break;
                    // Unlisted subtypes are matched by name, so a device that reports TD-SCDMA,
                    // WCDMA or CDMA2000 still counts as 3; any other name gives 5.
                    default:
                        if (networkTypeName.equalsIgnoreCase("TD-SCDMA")
                                || networkTypeName.equalsIgnoreCase("WCDMA")
                                || networkTypeName.equalsIgnoreCase("CDMA2000")
                        ) {
                            type = 3;
                        } else {
                            type = 5;
                        }
                }
            } else {
                // Connection types other than Wi-Fi and mobile, such as Ethernet or Bluetooth,
                // give 5.
                type = 5;
            }
        } else {
            type = 0;
        }
        return type;
    }


    @SuppressLint("MissingPermission")
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; both getNetworkType and
        // DeviceState.isWifiConnected handle null.
        return cm.getActiveNetworkInfo();
    }
}
