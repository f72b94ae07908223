/*
 * Maps the reason extra of the close-system-dialogs broadcast to events. Reason one posts a plain
 * SystemDialogsClosedEvent, and reasons two and three post one with its flag set. Reason four and
 * unknown reasons are ignored. The literal "globalactions" reason goes through EventManager rather
 * than EventBus. createIntentFilter supplies the matching filter for dynamic registration.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.model2.GlobalActionsEvent;

/**
 * Receiver on system dialog
 */
public class SystemDialogReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) 
		{
            // A missing reason extra is null, and it falls through every branch because each
            // comparison calls equals on the constant.
            String reason = intent.getStringExtra(AdConstants.reasonKey);
            if (AdConstants.dialogReasonOne.equals(reason)) 
            {
            	EventBus.getDefault().post(new SystemDialogsClosedEvent());
			} 
            else if (AdConstants.dialogReasonTwo.equals(reason) || AdConstants.dialogReasonThree.equals(reason)) 
            {
            	EventBus.getDefault().post(new SystemDialogsClosedEvent().setFlag(true));
            }
            else if (AdConstants.dialogReasonFour.equals(reason))
            {
            	// nothing to do for this reason
            }
            else if ("globalactions".equals(reason))
            {
            	EventManager.getInstance().post(new GlobalActionsEvent());
            }
        }
    }
	
	/**
	 * This filter admits only ACTION_CLOSE_SYSTEM_DIALOGS, the one action onReceive acts on.
	 */
	public static IntentFilter createIntentFilter()
	{
		return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
}
