/*
 * Posts a NamedFlag named battery_low on the event dispatcher for battery-low and battery-okay
 * broadcasts, with false for low and true for okay. createFilter builds the matching filter for
 * registering this receiver in code.
 */
package com.android.support.saview.placement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.util2.NamedFlag;

/**
 * Low battery: raises the low-battery alert; the battery being okay again clears it.
 */
public class ExtraReceiver extends BroadcastReceiver {

    public static final String NAME_BATTERY_LOW = "battery_low";

    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checked again because a filter built elsewhere may deliver other actions; those post
        // nothing.
        if (Intent.ACTION_BATTERY_LOW.equals(action) || Intent.ACTION_BATTERY_OKAY.equals(action)) {
            EventDispatcher.getDefault().post(new NamedFlag(NAME_BATTERY_LOW,
                    Intent.ACTION_BATTERY_OKAY.equals(action)));
        }
    }
}
