package security.scan.antivirus.protection.alerts;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.android.support.saview.ae.AdManager;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.threadpool.ThreadPools;
import security.scan.antivirus.protection.util2.BoolHolder;
import security.scan.antivirus.protection.util2.PreferenceStore;
import security.scan.antivirus.protection.util2.StringConstants;

@SuppressLint("NewApi")
public class ChargingMonitor {

	private Context context = AdManager.getInstance().getContext();
	public static String placeholder = "xxxxxx";

	private static ChargingMonitor instance;

	private int batteryStatus = 0;
	private long startTime;
	private boolean charging = false;
	private float temperature;
	private int level;
	private int chargeStartLevel;
	
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			ThreadPools.postToQueue(new Runnable() {
				@Override
				public void run() {
					String action = intent.getAction();
					if (Constants.ACTION_BATTERY_CHANGED.equals(action)) {
						batteryStatus = PreferenceStore.getInt(
								ChargingMonitor.this.context, StringConstants.CHARGING_STATE, 0);
						switch (intent.getIntExtra(Constants.EXTRA_PLUGGED, 0)) {
						case BatteryManager.BATTERY_PLUGGED_AC:
						case BatteryManager.BATTERY_PLUGGED_USB:
						case BatteryManager.BATTERY_PLUGGED_WIRELESS:
							if (!charging) {
								EventDispatcher.getDefault().post(new BoolHolder(true));
								chargeStartLevel = intent.getIntExtra(Constants.EXTRA_LEVEL, 0);
							}
							charging = true;
							if (startTime == 0) {
								startTime = SystemClock.elapsedRealtime();
							}
							break;
						default:
							if (charging) {
								EventDispatcher.getDefault().post(new BoolHolder(false));
							}
							charging = false;
							startTime = 0;
					    }
						level = intent.getIntExtra(Constants.EXTRA_LEVEL, 0);
						temperature = intent.getIntExtra(Constants.EXTRA_TEMPERATURE, 0) / 10f;
	    				PreferenceStore.putInt(ChargingMonitor.this.context, StringConstants.CHARGING_STATE,
	    						charging ? 1 : 0);
					}
				}
			});
		}
	};

	public ChargingMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_BATTERY_CHANGED);
		filter.addAction(Constants.ACTION_BATTERY_STATUS);
		context.registerReceiver(batteryReceiver, filter);
	}

	/**
	 * @param context
	 * @return chargingMonitor
	 */
	public static ChargingMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (ChargingMonitor.class) {
				if (instance == null) {
					instance = new ChargingMonitor();
				}
			}
		}
		return instance;
	}

	public long getChargingDuration() {
		return SystemClock.elapsedRealtime() - startTime;
	}

	public int getLevelDelta() {
		return level - chargeStartLevel;
	}

	public float getTemperature() {
		return temperature;
	}

	public boolean isCharging() {
		return this.charging;
	}
}
