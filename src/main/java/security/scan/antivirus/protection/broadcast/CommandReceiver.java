/*
 * Reacts to one custom broadcast action by reading an integer command extra. Command 8 shows the
 * security notification at once. Command 32 hands a delayed notification to Threads.schedule, but
 * only when the delay extra is positive. Any other command does nothing, including the default 0
 * when the extra is missing.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.executor2.Threads;

/**
 * Receiver on broadcast command 
 */
public class CommandReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals("security.scan.antivirus.sdacz.fd.asdxcd")) 
		{
	
			int commandId = intent.getIntExtra(AdConstants.extraCommand, 0);
			intent.getStringExtra(AdConstants.extraData);
			
			switch (commandId) {
			
			case 8:
				NotificationHelper.getInstance().showSecurityNotification();
				break;
				
			case 32:
				
				// A missing delay extra reads as 0, so nothing is scheduled.
				long delay = intent.getLongExtra(AdConstants.extraDelay, 0L);
				if (delay > 0)
				{
					
					// The scheduler gets 0L, and the delay is passed on to showDelayedNotification
					// instead.
					Threads.schedule(0L, new Runnable() {
						
						@Override
						public void run() {
							NotificationHelper.getInstance().showDelayedNotification(delay);
						}
					});		
			
				}
			break;
			}
		}
	}
}
