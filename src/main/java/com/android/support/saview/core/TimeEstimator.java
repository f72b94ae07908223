/*
 * Estimates how long the battery will last by adding one draw value per component (CPU, screen,
 * radio, Bluetooth, GPS, Wi-Fi, media) and dividing the remaining capacity by that sum. formatTime
 * calls computeTotal, which calls every get*Value method. Each of those picks a branch from a mode
 * field of config and reads its number from the values map or from PowerProfileReader. All methods
 * share the context, values and config given to the constructor, and a component whose mode or key
 * does not match adds 0.
 */
package com.android.support.saview.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.HashMap;

import security.scan.antivirus.protection.alerts.BatteryLevel;
import security.scan.antivirus.protection.constants.ProfileKeys;
import security.scan.antivirus.protection.util2.PowerProfileReader;

public class TimeEstimator {
    /**
     * Returned alone, as a one-element array, when no time can be computed. As a static field it
     * is null until some caller assigns it.
     */
    public static String placeholder;
    public EstimateConfig config;
    private Context context;
    /**
     * Draw values keyed by ProfileKeys constants, plus step frequencies keyed by STEP_KEY_PREFIX
     * followed by the step index. Most getters test containsKey first, so an absent key leaves
     * their result at 0.
     */
    public HashMap<String, Double> values;

    public TimeEstimator(Context context, HashMap<String, Double> values, EstimateConfig config){
        this.context = context;
        this.config = config;
        this.values = values;
    }

    /**
     * Starts from step 0. If step 0 is not positive, no positive step can pass stepValue <= rv, so step
     * 0 is kept. Any exception leaves rv at the last value reached.
     */
    private double readCpuValue(boolean useSmallestStep){
        double rv = 0;
        // The step 0 value is the fallback for both branches. It stays the result if no later step
        // is chosen.
        rv = PowerProfileReader.getValueAt(context, ProfileKeys.STEP_VALUE, 0);
        if(useSmallestStep){
            try{
                // keep the smallest positive value
                for(int idx = 0; idx < PowerProfileReader.getStepCount(context); idx ++){
                    double stepValue = PowerProfileReader.getValueAt(context, ProfileKeys.STEP_VALUE, idx);
                    // A step is taken only if it is positive and not above the current result.
                    // Example: step values 5, 3, 0, 4 give 5, then 3, skip 0 (not positive) and
                    // skip 4 (above 3), so 3 is returned.
                    if(!(stepValue <= rv) || !(stepValue > 0)){
                        continue;
                    }
                    rv = stepValue;
                }
            }catch (Throwable th){

            }
        }else{
            try{
                // pick the value of the step closest to the current reading
                double frequency = PowerProfileReader.readCpuFrequency();
                // Without a frequency for step 0 the search is skipped and the step 0 value is
                // returned.
                if(values.containsKey(ProfileKeys.STEP_KEY_PREFIX + "0") ){
                    double diff = Math.abs(frequency - values.get(ProfileKeys.STEP_KEY_PREFIX + "0"));
                    // Because diff starts as step 0's distance, index 0 always matches first, and
                    // a later step replaces it when it is at least as close.
                    for(int idx = 0; idx < PowerProfileReader.getStepCount(context); idx ++){
                        double distance = Math.abs(frequency - values.get(ProfileKeys.STEP_KEY_PREFIX + idx));
                        // The <= lets later steps win ties. Example: a reading of 1000 with step
                        // frequencies 800 and 1200 gives distances 200 and 200, so step 1's value
                        // is returned. A step index with no frequency in values unboxes null and
                        // throws, which ends the search.
                        if(distance <= diff){
                            diff = distance;
                            rv = PowerProfileReader.getValueAt(context, ProfileKeys.STEP_VALUE, idx);
                        }
                    }
                }
            }catch (Throwable th){

            }
        }
        return rv;
    }
    /**
     * Only wifiMode 0 or 2 contributes. Plug type 1 counts only for wifiMode 0, plug type 3 for
     * both, and any other plug type gives 0.
     */
    public double getWifiValue(){
        double result = 0;
        switch (config.wifiMode){
            case 0:
            case 2:{
                int plug = PowerProfileReader.getPlugType(context);
                switch (plug){
                    case 1:{
                        if(config.wifiMode != 0 || !values.containsKey(ProfileKeys.PLUGGED_VALUE)){
                            break;
                        }
                        result = values.get(ProfileKeys.PLUGGED_VALUE);
                        break;
                    }
                    case 3:{
                        if(!values.containsKey(ProfileKeys.PLUGGED_ALT_VALUE)){
                            break;
                        }
                        result = values.get(ProfileKeys.PLUGGED_ALT_VALUE);
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }
    /**
     * Maps a positive signal to a LEVEL_VALUE step by tens: below 50 gives step 0, 50-59 step 1,
     * 60-69 step 2, 70-79 step 3 and 80-89 step 4. At 90 or more bucket stays 0, so step 0 is
     * used. Example: 65 gives step 2, plus LEVEL_EXTRA when present. Modes 0, 2 and 3 compute the
     * same result, mode 1 is handled separately, and any other mode gives 0.
     */
    public double getRadioValue(int signal){
        double result = 0;
        switch (config.radioMode){
            case 0:{
                if(signal > 0) {
                    int bucket = 0;
                    if(Math.abs(signal) >= 50){
                        if(Math.abs(signal) < 60){
                            bucket = 1;
                        }else if (Math.abs(signal) < 70) {
                            bucket = 2;
                        }else if (Math.abs(signal) < 80) {
                            bucket = 3;
                        }else if (Math.abs(signal) < 90) {
                            bucket = 4;
                        }
                    }
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, bucket);
                    // LEVEL_EXTRA is tested with get rather than containsKey, so a key mapped to
                    // null also counts as 0.
                    result += values.get(ProfileKeys.LEVEL_EXTRA) != null ? values.get(ProfileKeys.LEVEL_EXTRA) : 0;
                }else {
                    // A non-positive signal uses step 2 and adds no extra.
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, 2);
                }
                break;
            }
            case 2:
            case 3:{
                if(signal > 0) {
                    int bucket = 0;
                    if(Math.abs(signal) >= 50){
                        if(Math.abs(signal) < 60){
                            bucket = 1;
                        }else if (Math.abs(signal) < 70) {
                            bucket = 2;
                        }else if (Math.abs(signal) < 80) {
                            bucket = 3;
                        }else if (Math.abs(signal) < 90) {
                            bucket = 4;
                        }
                    }
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, bucket);
                    result += values.get(ProfileKeys.LEVEL_EXTRA) != null ? values.get(ProfileKeys.LEVEL_EXTRA) : 0;
                }else {
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, 2);
                }
                break;
            }
            // radioMode 1 uses only the fixed value, 0 if absent.
            case 1:{
                if(values.containsKey(ProfileKeys.LEVEL_FIXED)){
                    result =  values.get(ProfileKeys.LEVEL_FIXED);
                }
                break;
            }
            default:{
            }
        }
        return result;
    }
    /**
     * Mode 0 reads BASE_FIXED, and modes 2 and 3 search the power-profile steps. Mode 1 reads
     * BASE_DEFAULT and searches the steps when that key is absent or holds 0, and any other mode
     * gives 0. The flag tells readCpuValue to keep the smallest positive step (true) or the step
     * nearest the current frequency (false).
     */
    public double getCpuValue(boolean useSmallestStep){
        double value = 0;
        switch (config.cpuMode){
            case 0:{
                if(values.containsKey(ProfileKeys.BASE_FIXED)){
                    value = values.get(ProfileKeys.BASE_FIXED);
                }
                break;
            }
            case 3:
            case 2: {
                value = readCpuValue(useSmallestStep);
                break;
            }
            case 1:{
                if(values.containsKey(ProfileKeys.BASE_DEFAULT)){
                    value = values.get(ProfileKeys.BASE_DEFAULT);
                }
                if(0 == value){
                    value = readCpuValue(useSmallestStep);
                }
                break;
            }
            default:{
            }
        }
        return value;
    }
    /**
     * Returns {hours, minutes} from remaining divided by the total. For example, 50 / 20 = 2.5 gives
     * "2","30".
     */
    public String[] formatTime(int signal, int bluetooth){
        // Every branch assigns result, so callers get either two strings or the single placeholder
        // and never null.
        String[] result = null;
        double remaining = BatteryLevel.getRemainingCapacity(context);
        if(remaining > 0){
            // A negative total is reported as the placeholder rather than as a time.
            double draw = computeTotal(signal, bluetooth);
            if(draw < 0){
                result = new String[]{placeholder};
            }else{
                // If draw is 0, duration is Infinity and the int cast gives Integer.MAX_VALUE. That is at
                // least 99, so hours come from remaining / capacity * 36, and minutes also overflow
                // past 60 and reset to 0.
                double duration = remaining / draw;
                int hour = (int) duration;
                // The casts truncate. Example: 2.99 gives hour 2 and 0.99 * 60 = 59.4, so min is
                // 59.
                int min = (int)((duration - hour) *60);
                if(hour >= 99 || hour < 0){
                    // At 99 hours or more the hours are recomputed from the charge fraction.
                    // Example: remaining 1500 of capacity 3000 gives 0.5 * 36 = 18 hours.
                    hour = (int) (remaining / PowerProfileReader.getCapacity(context) * 36);
                }
                if( min > 60 || hour < 0){
                    min = 0;
                }
                result = new String[]{hour+"",min+""};
            }
        }else{
            result = new String[]{placeholder};
        }
        return result;
    }
    /**
     * config.index selects one extra draw: 4 reads EXTRA_PRIMARY, 5 reads EXTRA_SECONDARY, and any
     * other value adds 0. The same index also sets the CPU search in computeTotal (1) and forces
     * the GPS value (3).
     */
    public double getMediaValue(){
        double result = 0;
        switch (config.index){
            case 4:{
                if(values.containsKey(ProfileKeys.EXTRA_PRIMARY)){
                    result = values.get(ProfileKeys.EXTRA_PRIMARY);
                }
                break;
            }
            case 5:{
                if(values.containsKey(ProfileKeys.EXTRA_SECONDARY)){
                    result = values.get(ProfileKeys.EXTRA_SECONDARY);
                }
                break;
            }
            default:{
            }
        }
        return result;
    }
    /**
     * The bluetoothState argument is a Bluetooth state code. Only bluetoothMode 0 or 2 contributes.
     */
    @SuppressLint("MissingPermission")
    public double getBluetoothValue(int bluetoothState){
        double result = 0;
        switch (config.bluetoothMode){
            case 0:
            case 2:{
                // A positive state argument is decided by this switch alone, and the following
                // break skips the adapter. STATE_CONNECTED counts only on this path, because the
                // adapter branch has no case for it.
                if(bluetoothState > 0){
                    switch (bluetoothState){
                        case BluetoothAdapter.STATE_CONNECTED:{
                            if(!values.containsKey(ProfileKeys.BLUETOOTH_CONNECTED))
                                break;
                            result = values.get(ProfileKeys.BLUETOOTH_CONNECTED);
                            break;
                        }
                        // The off state counts only for bluetoothMode 0, both here and in the adapter
                        // branch.
                        case BluetoothAdapter.STATE_OFF:{
                            if(config.bluetoothMode != 0 || !values.containsKey(ProfileKeys.BLUETOOTH_STATE))
                                break;
                            result =  values.get(ProfileKeys.BLUETOOTH_STATE);

                            break;
                        }
                        case BluetoothAdapter.STATE_ON:{
                            if(!values.containsKey(ProfileKeys.BLUETOOTH_STATE)){
                                break;
                            }
                            result = values.get(ProfileKeys.BLUETOOTH_STATE);
                            break;
                        }
                        default:{
                        }
                    }
                    break;
                }
                // A zero or negative argument falls through to the current state of the default
                // adapter. With no adapter the result stays 0.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter == null){
                    break;
                }
                switch (bluetoothAdapter.getState()){
                    case BluetoothAdapter.STATE_OFF:{
                        if(config.bluetoothMode == 0 && values.containsKey(ProfileKeys.BLUETOOTH_STATE))
                            result =  values.get(ProfileKeys.BLUETOOTH_STATE);
                        break;
                    }
                    case BluetoothAdapter.STATE_ON:{
                        if(values.containsKey(ProfileKeys.BLUETOOTH_STATE)){
                            result = values.get(ProfileKeys.BLUETOOTH_STATE);
                        }
                        break;
                    }
                    default:{
                    }
                }
                break;
            }
        }
        return result;
    }
    /**
     * Both sums have the same seven terms and only the CPU term differs. It uses the smallest
     * positive step when config.index is 1 and the step closest to the current frequency
     * otherwise.
     */
    public double computeTotal(int signal, int bluetooth) {
        if(1 == config.index){
            return getCpuValue(true)
                    + getScreenValue()
                    + getRadioValue(signal)
                    + getBluetoothValue(bluetooth)
                    + getGpsValue()
                    + getWifiValue()
                    + getMediaValue();
        }
        return getCpuValue(false)
                + getScreenValue()
                + getRadioValue(signal)
                + getBluetoothValue(bluetooth)
                + getGpsValue()
                + getWifiValue()
                + getMediaValue();
    }

    /**
     * gpsMode 0 always adds the value. gpsMode 2 adds it only when GPS is enabled or the index
     * is 3.
     */
    public double getGpsValue(){
        double result = 0;
        switch (config.gpsMode){
            case 0:{
                if(values.containsKey(ProfileKeys.THIRD_VALUE)){
                    result = values.get(ProfileKeys.THIRD_VALUE);
                }
                break;
            }
            case 2:{
                if(!values.containsKey(ProfileKeys.THIRD_VALUE)){
                    break;
                }
                // The key test above runs first, so an absent key gives 0 even when GPS is on.
                if(PowerProfileReader.isGpsEnabled(context)){
                    result = values.get(ProfileKeys.THIRD_VALUE);
                    break;
                }
                if(config.index == 3){
                    result = values.get(ProfileKeys.THIRD_VALUE);
                }
                break;
            }
            default:{
            }
        }
        return result;
    }
    /**
     * Modes 0 and 2 blend BLEND_MIN and BLEND_MAX by the brightness from PowerProfileReader. A
     * missing bound counts as 0, and other modes give 0. Example: min 10, max 110 and brightness
     * 51 give 10 + 100 * 51 / 255 = 30.
     */
    public double getScreenValue(){
        double result = 0;
        switch (config.screenMode){
            case 0:
            case 2:{
                int screenBrightness = PowerProfileReader.getBrightness(context);
                double minValue = 0;
                double maxValue = 0;
                if(values.get(ProfileKeys.BLEND_MIN) != null){
                    minValue = values.get(ProfileKeys.BLEND_MIN);
                }
                if(values.get(ProfileKeys.BLEND_MAX) != null){
                    maxValue = values.get(ProfileKeys.BLEND_MAX);
                }
                // interpolate between the two values on a 0..255 scale
                result = minValue + (maxValue - minValue) * screenBrightness / 255d;
                break;
            }
            default:{
            }
        }
        return result;
    }

}
