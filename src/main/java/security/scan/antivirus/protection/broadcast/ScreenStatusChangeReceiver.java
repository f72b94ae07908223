/*
 * Turns three screen-related system broadcasts into events on the default EventBus. Screen on
 * posts CheckEvent, screen off posts AliveEvent and unlock posts UserPresentEvent. Other actions
 * post nothing, and subscribers decide what each event causes.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.model2.AliveEvent;
import security.scan.antivirus.protection.model2.CheckEvent;
import security.scan.antivirus.protection.model2.UserPresentEvent;

/**
 * Handle Broadcast about Screen status change
 */
public class ScreenStatusChangeReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is on the left of equals, so a null action matches no branch instead of
        // throwing.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen ON

            EventBus.getDefault().post(new CheckEvent());

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen OFF


            EventBus.getDefault().post(new AliveEvent());

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // Unlock Screen

            EventBus.getDefault().post(new UserPresentEvent());
        }
    }

}
