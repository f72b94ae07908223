/*
 * Turns screen-on, screen-off and user-present broadcasts into one LabelFlag labelled unlock on
 * the event dispatcher. Only user-present, sent when the device is unlocked, posts it with cleared
 * false; screen on and off post it with cleared true. Other actions are ignored.
 */
package com.android.support.saview.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.LabelFlag;

/**
 * Screen on/off and unlock: the unlock alert is raised when the user unlocks the device.
 */
public class MainReceiver extends BroadcastReceiver {

    public static final String NAME_UNLOCK = "unlock";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.ACTION_SCREEN_ON.equals(action) || Constants.ACTION_SCREEN_OFF.equals(action)
                || Constants.ACTION_USER_PRESENT.equals(action)) {
            LabelFlag event = new LabelFlag();
            event.label = NAME_UNLOCK;
            event.cleared = !Constants.ACTION_USER_PRESENT.equals(action);
            EventDispatcher.getDefault().post(event);
        }
    }
}
