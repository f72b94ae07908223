package security.scan.antivirus.protection.alerts;

import android.content.Context;

import com.android.support.saview.ae.AdManager;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.util2.PowerProfileReader;
import security.scan.antivirus.protection.util2.BatteryInfo;

public class BatteryLevel {

    private static BatteryLevel instance;
    private static double batteryCapacity;
    
    private int level;
    private double remainingCapacity; 
    private int status;
    private int plugged;

    private BatteryLevel(Context context) {
        batteryCapacity = PowerProfileReader.getBatteryCapacity(context);
        EventDispatcher.getDefault().register(this);
    }

    public static int getRemainingCapacity(Context context) {
    	return (int) getInstance().remainingCapacity;
    }
    
    public static BatteryLevel getInstance() {
        if (instance == null) {
            synchronized (BatteryLevel.class) {
                if (instance == null) {
                    instance = new BatteryLevel(AdManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
        if (EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().unregister(this);
        }
	}
	
    public void onEventMainThread(BatteryInfo event) {
        level = event.getLevel();
        remainingCapacity = level * batteryCapacity / 100;
        status = event.status;
        plugged = event.plugType;
    }
}
