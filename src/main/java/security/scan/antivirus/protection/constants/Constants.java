/*
 * Gives short local names to the framework broadcast actions and extras that the alert receivers
 * filter on and read, plus names used to look up power profile values. Every value except
 * POWER_PROFILE_CLASS is copied from an Android framework constant, so it always matches what the
 * system broadcasts.
 */
package security.scan.antivirus.protection.constants;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

/**
 * Broadcast actions and extras the alert receivers listen for, and the power profile names.
 */
public class Constants {
    public static final String ACTION_SCREEN_ON = Intent.ACTION_SCREEN_ON;
    public static final String ACTION_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
    public static final String ACTION_USER_PRESENT = Intent.ACTION_USER_PRESENT;
    public static final String ACTION_NETWORK_STATE_CHANGE = WifiManager.NETWORK_STATE_CHANGED_ACTION;
    public static final String ACTION_WIFI_STATE_CHANGE = WifiManager.WIFI_STATE_CHANGED_ACTION;
    public static final String ACTION_CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;
    public static final String ACTION_PACKAGE_ADDED = Intent.ACTION_PACKAGE_ADDED;
    public static final String ACTION_PACKAGE_REMOVED = Intent.ACTION_PACKAGE_REMOVED;
    public static final String ACTION_PACKAGE_REPLACED = Intent.ACTION_PACKAGE_REPLACED;
    public static final String ACTION_BATTERY_CHANGED = Intent.ACTION_BATTERY_CHANGED;
    /**
     * Holds the power-connected broadcast, which the system sends when a charger is attached.
     */
    public static final String ACTION_BATTERY_STATUS = Intent.ACTION_POWER_CONNECTED;
    /** Bluetooth connection changes; the extra holds BluetoothAdapter.STATE_CONNECTED and the like. */
    public static final String ACTION_RADIO_STATE_CHANGED = BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED;
    public static final String EXTRA_RADIO_STATE = BluetoothAdapter.EXTRA_CONNECTION_STATE;

    public static final String EXTRA_LEVEL = BatteryManager.EXTRA_LEVEL;
    /**
     * The plugged extra is 0 on battery and otherwise a BatteryManager plug type; the temperature
     * extra is in tenths of a degree Celsius.
     */
    public static final String EXTRA_PLUGGED = BatteryManager.EXTRA_PLUGGED;
    public static final String EXTRA_TEMPERATURE = BatteryManager.EXTRA_TEMPERATURE;

    /**
     * Name of the framework's internal power profile class, which is not public API and can only
     * be reached by its name.
     */
    public static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
    /** Power profile array of CPU speed steps; read per step into "cpu.speeds0", "cpu.speeds1", ... */
    public static final String CPU_POWER_KEY = ProfileKeys.STEP_KEY_PREFIX;
}
