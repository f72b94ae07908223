/*
 * Reports connectivity through ConnectivityManager: whether the active network is connected or is
 * Wi-Fi, a numeric network class, and whether any VPN network is available. getNetworkType maps a
 * NetworkInfo to 0 when it is absent or disconnected, 1 for Wi-Fi, 2, 3 or 4 for the listed mobile
 * subtypes, and 5 for other transports or unrecognized mobile subtypes.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, and the checks below treat null as not
        // connected.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The grouping is fixed by the switch: CDMA, 1xRTT and iDEN give 2; GPRS, EDGE, UMTS, EVDO_0,
     * HSPA and HSPA+ give 3; EVDO_A, EVDO_B, HSDPA, HSUPA and LTE give 4.
     */
    public static int getNetworkType(NetworkInfo networkInfo) {
        int netType;
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = networkInfo.isConnected() ? 1 : 0;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subName = networkInfo.getSubtypeName();
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4;
                        break;
                    default:
                        // For subtypes the switch does not list, the subtype name is matched
                        // case-insensitively, so a name reported as "wcdma" still gives 3.
                        if (subName.equalsIgnoreCase("TD-SCDMA")
                                || subName.equalsIgnoreCase("WCDMA")
                                || subName.equalsIgnoreCase("CDMA2000")) {
                            netType = 3;
                        } else {
                            netType = 5;// "未知移动网络"
                        }
                        break;
                }
            } else {
                netType = 5;// "其它网络"
            }
        } else {
            netType = 0;
        }
        return netType;
    }

    /**
     * Checks every network, not only the active one, and stops at the first VPN that reports
     * available. Below API 21 it returns false without checking.
     */
    public static boolean hasVpnNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }

        boolean vpnOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = conn.getAllNetworks();
            Network network;
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                network = networks[i];
                if (network == null) {
                    continue;
                }
                networkInfo = conn.getNetworkInfo(network);
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_VPN && networkInfo.isAvailable()) {
                        vpnOn = true;
                        break;
                    }
                }
            }
        }
        return vpnOn;
    }
}
