/*
 * Like EmptyReceiver, this accepts any broadcast it is registered for and does nothing with it.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Empty receiver
 */
public class SecondEmptyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	
		
	}
}
