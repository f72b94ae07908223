/*
 * Reads power figures from the profile class named by Constants.POWER_PROFILE_CLASS through
 * reflection, plus a few live device states: plug type, GPS, brightness and CPU frequency. One
 * profile instance is created lazily and shared by every lookup, and each lookup goes through
 * call, which finds a method by name and exact parameter types on that instance. Failures fall
 * back to 0 or to another method instead of throwing; readCpuFrequency is the one method that
 * throws, with IOException. A caller therefore cannot tell a missing key from a real zero.
 */
package security.scan.antivirus.protection.util2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import security.scan.antivirus.protection.constants.Constants;

/**
 * Reads the device's power profile (the hidden com.android.internal.os.PowerProfile, through
 * reflection) and the device states the time estimates depend on. Power values are in mA.
 */
public class PowerProfileReader {

    private static final String CPU_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    private static Object powerProfile;

    /**
     * Synchronized so that concurrent first calls build only one instance; if construction throws,
     * the field stays null and the next call tries again.
     */
    private static synchronized Object getProfile(Context context) throws Exception {
        if (powerProfile == null) {
            powerProfile = Class.forName(Constants.POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);
        }
        return powerProfile;
    }

    /**
     * The method is looked up on the runtime class on every call; a missing method surfaces as an
     * exception, and so does a wrong return type once the caller casts it, and the public methods
     * catch both.
     */
    private static Object call(Context context, String method, Class<?>[] types, Object... args) throws Exception {
        Object profile = getProfile(context);
        return profile.getClass().getMethod(method, types).invoke(profile, args);
    }

    /** Battery capacity in mAh. */
    public static double getBatteryCapacity(Context context) {
        try {
            return (Double) call(context, "getBatteryCapacity", new Class<?>[0]);
        } catch (Exception e) {
            // Used when the profile has no getBatteryCapacity method: the capacity is read as a
            // plain profile item instead, which itself gives 0 on failure.
            return getAveragePower(context, "battery.capacity");
        }
    }

    public static double getCapacity(Context context) {
        return getBatteryCapacity(context);
    }

    public static Double getAveragePower(Context context, String key) {
        try {
            return (Double) call(context, "getAveragePower", new Class<?>[]{String.class}, key);
        } catch (Exception e) {
            return 0d;
        }
    }

    public static Double getCoreAveragePower(Context context, String key, int core) {
        return getValueAt(context, key, core);
    }

    /** The value at the given step of an array item; an item that is not an array gives its one value. */
    public static double getValueAt(Context context, String key, int index) {
        try {
            // Uses the two-argument overload with an int index; any reflective or cast failure
            // returns 0 instead of throwing.
            return (Double) call(context, "getAveragePower", new Class<?>[]{String.class, int.class}, key, index);
        } catch (Exception e) {
            return 0d;
        }
    }

    public static int getCpuCoreCount(Context context) {
        // Ignores the context and the profile: the count comes from the processors the runtime
        // reports.
        return Runtime.getRuntime().availableProcessors();
    }

    /** Number of CPU speed steps (of the first cluster on profiles that have clusters). */
    public static int getStepCount(Context context) {
        try {
            // Tries the cluster-based method for cluster 0 first, then the older single-list
            // method when that is absent, and returns 0 when neither exists.
            return (Integer) call(context, "getNumSpeedStepsInCpuCluster", new Class<?>[]{int.class}, 0);
        } catch (Exception e) {
            try {
                return (Integer) call(context, "getNumSpeedSteps", new Class<?>[0]);
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    /** Current speed of the first CPU in kHz. */
    public static double readCpuFrequency() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(CPU_FREQ_FILE));
        try {
            // Only the first line is parsed, after trimming; the finally block closes the reader
            // whether parsing succeeds or throws.
            return Double.parseDouble(reader.readLine().trim());
        } finally {
            reader.close();
        }
    }

    /** BatteryManager.EXTRA_PLUGGED of the last battery broadcast, 0 on battery. */
    public static int getPlugType(Context context) {
        // Registering a null receiver only returns the last sticky battery broadcast without
        // subscribing, so this is a one-time read; with no broadcast yet it gives 0.
        Intent battery = context.registerReceiver(null, new IntentFilter(Constants.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(Constants.EXTRA_PLUGGED, 0);
    }

    /** Whether GPS is switched on. */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A missing LocationManager or any exception from the provider lookup counts as GPS
            // off.
            return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** Screen brightness, 0..255. */
    public static int getBrightness(Context context) {
        try {
            // A missing setting reads as 0; the value is passed on without clamping.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }
}
