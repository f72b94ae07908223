/*
 * On connectivity or Wi-Fi state broadcasts, asks ConnectivityManager for the active network. It
 * posts a NamedFlag named offline only when the online state differs from the last one seen. The
 * flag carries the new state, so false marks going offline and true marks coming back.
 */
package com.android.support.saview.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.NamedFlag;

/**
 * Connectivity and Wi-Fi on/off changes: losing the last network raises the offline alert, once
 * per loss.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static final String NAME_OFFLINE = "offline";

    /**
     * Null until the first matching broadcast, which only records the state. Nothing is posted for
     * the starting state, and the value lives as long as this receiver instance.
     */
    private Boolean online;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Constants.ACTION_CONNECTIVITY_CHANGE.equals(action) && !Constants.ACTION_WIFI_STATE_CHANGE.equals(action)) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean nowOnline = info != null && info.isConnected();
        if (online != null && online != nowOnline) {
            EventDispatcher.getDefault().post(new NamedFlag(NAME_OFFLINE, nowOnline));
        }
        online = nowOnline;
    }
}
