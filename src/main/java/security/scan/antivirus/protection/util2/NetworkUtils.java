package security.scan.antivirus.protection.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * 获取连接类型：0 未连接，1 WiFi，2、3、4 按移动网络子类型分级，5 其他
     */
    public static int getNetworkType(NetworkInfo networkInfo) {
        int type = 1;
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
                if (!networkInfo.isConnected()) {
                    type = 0;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                final int networkType = networkInfo.getSubtype();
                final String networkTypeName = networkInfo.getSubtypeName();
                switch (networkType) {
                    case 3: // UMTS
                    case 5: // EVDO_0
                    case 6: // EVDO_A
                    case 8: // HSDPA
                    case 9: // HSUPA
                    case 10: // HSPA
                    case 12: // EVDO_B
                    case 15: // HSPAP
                        type = 3;
                        break;
                    case 1: // GPRS
                    case 2: // EDGE
                    case 4: // CDMA
                    case 7: // 1xRTT
                    case 11: // IDEN
                        type = 2;
                        break;
                    case 13: // LTE
                        type = 4;
                        break;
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
        return cm.getActiveNetworkInfo();
    }
}
