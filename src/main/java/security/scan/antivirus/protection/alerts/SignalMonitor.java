package security.scan.antivirus.protection.alerts;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.android.support.saview.core.ParcelableState;
import com.android.support.saview.core.EstimateConfig;
import com.android.support.saview.core.TimeEstimator;
import com.android.support.saview.ae.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.threadpool.ThreadPools;
import security.scan.antivirus.protection.util2.PowerProfileReader;

public class SignalMonitor {
	
	private Context context = AdManager.getInstance().getContext();
	
	public SparseArray<ParcelableState> states = new SparseArray<ParcelableState>();
	private int gsmSignal = -1;
    private HashMap<String, Double> values;
        
    private TelephonyManager telephony;
	
	public SignalMonitor() {
		loadPowerConstants();
		refresh();
		registerListeners();
	}
	
	private void estimate(ParcelableState state) {
		TimeEstimator timeEstimator = null;
		switch (state.sequence) {
		case 10:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(1, 1, 2, 1, 1, 4, 1));
			break;
		case 11:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(2, 2, 2, 0, 1, 4, 1));
			break;
		case 12:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(3, 0, 2, 1, 0, 4, 1));
			break;
		case 13:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(4, 1, 2, 1, 1, 4, 1));
			break;
		case 14:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(5, 0, 2, 1, 1, 4, 1));
			break;
		case 16:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(7, 1, 2, 1, 1, 0, 1));
			break;
		case 17:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(8, 0, 2, 1, 1, 2, 1));
			break;
		case 18:
			timeEstimator = new TimeEstimator(context, values, new EstimateConfig(9, 0, 2, 1, 1, 4, 3));
			break;
		default:
			break;
		}
		if (timeEstimator != null) {
			String[] time = timeEstimator.formatTime(gsmSignal, btState);
			if (time.length != 1) {
				state.hours = Integer.parseInt(time[0]);
				state.minutes = Integer.parseInt(time[1]);
			}
		}
	}
	
    private void loadPowerConstants() {
        values = new HashMap<String, Double>();
        try {
			final Object powerProfile = Class.forName(Constants.POWER_PROFILE_CLASS)
					.getConstructor(Context.class).newInstance(context);
			
			for (Field field : Class.forName(Constants.POWER_PROFILE_CLASS).getDeclaredFields()) {
				// public static final fields only
				if (field.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL)) {
					String name = field.getName();
					if (name.startsWith("POWER")) {
						if (powerProfile != null) {
							try {
								String value = (String) field.get(name);
								if (Constants.CPU_POWER_KEY.equals(value)) {
									int cpuCores;
									try {
							             cpuCores = PowerProfileReader.getCpuCoreCount(context);
							        } catch (Exception e) {
							             cpuCores = 1;
							        }
									for (int coreIndex = 0; coreIndex < cpuCores; ++coreIndex) {
										values.put(value + coreIndex, PowerProfileReader.getCoreAveragePower(context, value, coreIndex));
									}
									continue;
								}
								values.put(value, PowerProfileReader.getAveragePower(context, value));
							} catch (IllegalAccessException | IllegalArgumentException
									| NoSuchMethodError e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
    }
	
	private int btState = -1;
	private boolean simReady = true;
	PhoneStateListener signalListener = new PhoneStateListener() {
	    @Override
	    public void onSignalStrengthsChanged(SignalStrength strength) {
	        super.onSignalStrengthsChanged(strength);
	        gsmSignal = strength.getGsmSignalStrength();
	        if (btState != -1) {
	        	ThreadPools.postToQueue(new Runnable() {
					@Override
					public void run() {
			        	refresh();
					}
				});
	        }
	    }
	};
	
	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				if (gsmSignal != -1) {
		        	ThreadPools.postToQueue(new Runnable() {
						@Override
						public void run() {
				        	refresh();
						}
					});
				}
				
			} else if  (action.equals(Constants.ACTION_RADIO_STATE_CHANGED)) {
				btState = intent.getIntExtra(Constants.EXTRA_RADIO_STATE, 0);
				if (gsmSignal != -1) {
		        	ThreadPools.postToQueue(new Runnable() {
						@Override
						public void run() {
				        	refresh();
						}
					});
				}
			}
		}
	};
	
	private void registerListeners() {
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT
				|| telephony.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
			simReady = false;
		}
		if (simReady) {
			telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
		
		IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Constants.ACTION_RADIO_STATE_CHANGED);
        context.registerReceiver(bluetoothReceiver, filter);
	}
	
	public void refresh() {
		states.clear();
		ParcelableState consumer = new ParcelableState();
		consumer.sequence = 10;
		consumer.tag = DescriptionReader.getInstance().getDescription("a9");
		estimate(consumer);
		states.put(1, consumer);
		consumer = new ParcelableState();
		consumer.sequence = 18;
		consumer.tag = DescriptionReader.getInstance().getDescription("b1");
		estimate(consumer);
		states.put(2, consumer);
		consumer = new ParcelableState();
		consumer.sequence = 12;
		consumer.tag = "gps";
		estimate(consumer);
		states.put(5, consumer);
		consumer = new ParcelableState();
		consumer.sequence = 13;
		consumer.tag = "audio";
		estimate(consumer);
		states.put(4, consumer);
		consumer = new ParcelableState();
		consumer.sequence = 14;
		consumer.tag = DescriptionReader.getInstance().getDescription("a8");
		estimate(consumer);
		states.put(3, consumer);
		if (simReady) {
			consumer = new ParcelableState();
			consumer.sequence = 16;
			consumer.tag = "2g";
			estimate(consumer);
			states.put(6, consumer);
			consumer = new ParcelableState();
			consumer.sequence = 17;
			consumer.tag = "3g";
			estimate(consumer);
			states.put(7, consumer);
		}
	}
	
	public ParcelableState getFirstState() {
		return states.get(1);
	}
	
	public ParcelableState getSecondState() {
		return states.get(2);
	}

	public ParcelableState getThirdState() {
		return states.get(3);
	}
}
