/*
 * On each connectivity change, starts a scan of a newly connected wifi network or announces a
 * disconnect. For a CONNECTED network of type 1, it reads the BSSID, SSID and IP from WifiManager.
 * It calls WifiScanManager.startScan only when LoadingActivity is not visible, the stored wifi
 * scan setting is on, AppPackageCache has not marked this BSSID checked, and over a minute has
 * passed since the app's recorded start. A DISCONNECTED state posts DisconnectEvent on EventBus.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.guard.LoadingActivity;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.WifiScanManager;
import security.scan.antivirus.protection.model2.DisconnectEvent;
import security.scan.antivirus.protection.util.NetworkUtils;
import security.scan.antivirus.protection.util.WifiHelper;

/**
 * Receiver on wifi connected
 */
public class WifiConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type comes from the currently active network, while the connected state comes from
        // the network info in the broadcast extra.
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        int networkType = NetworkUtils.getNetworkType(networkInfo);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState detailedState = info.getDetailedState();
            if (detailedState == NetworkInfo.DetailedState.CONNECTED && info.isConnected()) {
                if (networkType == 1) {
                    String bssid = wifiManager.getConnectionInfo().getBSSID();//检测到连接MAC
                    // getIpAddress returns the address packed in an int, which WifiHelper converts
                    // to text.
                    String ipAddress = WifiHelper.intToIpAddress(wifiManager.getConnectionInfo().getIpAddress());

                    // 60000 ms is one minute, so a connection made in the app's first minute skips
                    // the scan.
                    if (!LoadingActivity.isVisible && MmkvStore.getBoolean(EncodedStrings.wifiScanKey, false) && !AppPackageCache.getInstance().isWifiChecked(bssid) && (System.currentTimeMillis() - APC.getInstance().getStartTimeMillis() > 60000))
                   		WifiScanManager.getInstance().startScan(bssid, wifiManager.getConnectionInfo().getSSID(), ipAddress);
                }
            } else if (NetworkInfo.DetailedState.DISCONNECTED.equals(detailedState)) {
            	
            	EventBus.getDefault().post(new DisconnectEvent());
        
            }
        }
    }

	
}
