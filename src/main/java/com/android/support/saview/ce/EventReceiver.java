package com.android.support.saview.ce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.NamedFlag;
import security.scan.antivirus.protection.util2.BatteryInfo;

/**
 * Battery broadcasts: passes level, status and plug type on as a BatteryInfo, and raises the
 * charging alert when a charger is plugged in and the battery alert when it is pulled out.
 */
public class EventReceiver extends BroadcastReceiver {

    public static final String NAME_CHARGING = "charging";
    public static final String NAME_DISCHARGING = "discharging";

    /** Plug state of the last broadcast, null before the first. */
    private static Boolean lastPlugged;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Constants.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(Constants.EXTRA_LEVEL, 0);
        int plugged = intent.getIntExtra(Constants.EXTRA_PLUGGED, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        EventDispatcher.getDefault().post(new BatteryInfo(level, plugged != 0,
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100))
                .setStatus(status).setPlugType(plugged));
        boolean isPlugged = plugged != 0;
        if (lastPlugged != null && lastPlugged != isPlugged) {
            EventDispatcher.getDefault().post(new NamedFlag(isPlugged ? NAME_CHARGING : NAME_DISCHARGING, false));
        }
        lastPlugged = isPlugged;
    }
}
