/*
 * Tracks whether Wi-Fi is connected, using network-state broadcasts. Each time that state flips,
 * it posts a NamedFlag named wifi on the app's event dispatcher. The flag value is false when a
 * network is joined and true when it is lost.
 */
package com.android.support.saview.ae;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.NamedFlag;

/**
 * Wi-Fi network state: joining a Wi-Fi network raises the Wi-Fi alert, once per connection.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public static final String NAME_WIFI = "wifi";

    /**
     * Starts false. A first broadcast that reports a connection therefore posts, and a first
     * broadcast that reports no connection posts nothing.
     */
    private boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Constants.ACTION_NETWORK_STATE_CHANGE.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A missing network info extra counts as disconnected.
        boolean nowConnected = info != null && info.isConnected();
        if (nowConnected != connected) {
            connected = nowConnected;
            EventDispatcher.getDefault().post(new NamedFlag(NAME_WIFI, !nowConnected));
        }
    }
}
