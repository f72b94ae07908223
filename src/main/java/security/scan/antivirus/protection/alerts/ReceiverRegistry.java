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
	private static NetworkReceiver wrReceiver;
	private static PackageReceiver packageReceiver;
	private static BroadcastReceiver actionReceiver;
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
		IntentFilter filterAdReceiver = new IntentFilter();
		filterAdReceiver.addAction(Constants.ACTION_SCREEN_ON);
		filterAdReceiver.addAction(Constants.ACTION_SCREEN_OFF);
		filterAdReceiver.addAction(Constants.ACTION_USER_PRESENT);
		context.registerReceiver(mainReceiver, filterAdReceiver);
		extraReceiver = new ExtraReceiver();
		context.registerReceiver(extraReceiver, ExtraReceiver.createFilter());
        if (wrReceiver == null) {
        	wrReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_NETWORK_STATE_CHANGE);
            context.registerReceiver(wrReceiver, filter);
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
        if (actionReceiver == null) {
        	actionReceiver = new EventReceiver();
            IntentFilter intentFilter = new IntentFilter(Constants.ACTION_BATTERY_CHANGED);
            context.registerReceiver(actionReceiver, intentFilter);
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter iF = new IntentFilter();
            iF.addAction(Constants.ACTION_CONNECTIVITY_CHANGE);
            iF.addAction(Constants.ACTION_WIFI_STATE_CHANGE);
            context.registerReceiver(connectivityReceiver, iF);
        }
	}
}
