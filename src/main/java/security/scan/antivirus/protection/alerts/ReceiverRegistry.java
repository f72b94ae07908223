package security.scan.antivirus.protection.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.android.support.saview.ae.AdManager;
import com.android.support.saview.manager.MainReceiver;
import com.android.support.saview.ae.NetworkReceiver;
import com.android.support.saview.packages.PackageReceiver;
import com.android.support.saview.placement.ExtraReceiver;
import com.android.support.saview.receivers.ConnectivityReceiver;
import com.android.support.saview.ce.EventReceiver;

import security.scan.antivirus.protection.constants.Constants;

public class ReceiverRegistry {
	
	private ExtraReceiver extraReceiver;
	private static NetworkReceiver networkReceiver;
	private static PackageReceiver packageReceiver;
	private static BroadcastReceiver batteryReceiver;
	private static ReceiverRegistry instance = null;
    private static ConnectivityReceiver connectivityReceiver;
    public static long startTime;

	private Context context;

	private MainReceiver mainReceiver;

	private ReceiverRegistry() {
		context = AdManager.getInstance().getContext();
		registerReceivers();
		startTime = System.currentTimeMillis();
	}

	public static ReceiverRegistry getInstance() {
		if (instance == null) {
			synchronized (ReceiverRegistry.class) {
				if (instance == null) {
					instance = new ReceiverRegistry();
				}
			}
		}
		return instance;
	}
	
	private void registerReceivers() {
		mainReceiver = new MainReceiver();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Constants.ACTION_SCREEN_ON);
		screenFilter.addAction(Constants.ACTION_SCREEN_OFF);
		screenFilter.addAction(Constants.ACTION_USER_PRESENT);
		context.registerReceiver(mainReceiver, screenFilter);
		extraReceiver = new ExtraReceiver();
		context.registerReceiver(extraReceiver, ExtraReceiver.createFilter());
        if (networkReceiver == null) {
        	networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_NETWORK_STATE_CHANGE);
            context.registerReceiver(networkReceiver, filter);
        }
		if (packageReceiver == null) {
			packageReceiver = new PackageReceiver();
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Constants.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Constants.ACTION_PACKAGE_REMOVED);
			packageFilter.addAction(Constants.ACTION_PACKAGE_REPLACED);
			packageFilter.addDataScheme("package");
			context.registerReceiver(packageReceiver, packageFilter);
		}
        if (batteryReceiver == null) {
        	batteryReceiver = new EventReceiver();
            IntentFilter intentFilter = new IntentFilter(Constants.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryReceiver, intentFilter);
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(Constants.ACTION_CONNECTIVITY_CHANGE);
            connectivityFilter.addAction(Constants.ACTION_WIFI_STATE_CHANGE);
            context.registerReceiver(connectivityReceiver, connectivityFilter);
        }
	}
}
