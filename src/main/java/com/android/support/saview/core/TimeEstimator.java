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
     * Returned as the only element when no time can be estimated.
     */
    public static String placeholder;
    public ScanConfig config;
    private Context context;
    public HashMap<String, Double> values;

    public TimeEstimator(Context context, HashMap<String, Double> values, ScanConfig config){
        this.context = context;
        this.config = config;
        this.values = values;
    }

    /**
     * Starts from step 0. If step 0 is not positive, no positive step can pass tmp <= rv, so step
     * 0 is kept. Any exception leaves rv at the last value reached.
     */
    private double readScannedValue(boolean empty){
        double rv = 0;
        rv = PowerProfileReader.getValueAt(context, ProfileKeys.STEP_VALUE, 0);
        if(empty){
            try{
                // keep the smallest positive value
                for(int idx = 0; idx < PowerProfileReader.getStepCount(context); idx ++){
                    double tmp = PowerProfileReader.getValueAt(context, ProfileKeys.STEP_VALUE, idx);
                    if(!(tmp <= rv) || !(tmp > 0)){
                        continue;
                    }
                    rv = tmp;
                }
            }catch (Throwable th){

            }
        }else{
            try{
                // pick the value of the step closest to the current reading
                double tmp = PowerProfileReader.readCurrentValue();
                // Without the step-0 key, rv keeps the step-0 value. A later missing key unboxes
                // null and throws, keeping the best match so far. Because of <=, ties go to the
                // later step.
                if(values.containsKey(ProfileKeys.STEP_KEY_PREFIX + "0") ){
                    double diff = Math.abs(tmp - values.get(ProfileKeys.STEP_KEY_PREFIX + "0"));
                    for(int idx = 0; idx < PowerProfileReader.getStepCount(context); idx ++){
                        double xx = Math.abs(tmp - values.get(ProfileKeys.STEP_KEY_PREFIX + idx));
                        if(xx <= diff){
                            diff = xx;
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
     * Only divisor 0 or 2 contributes. Plug type 1 counts only for divisor 0, plug type 3 for
     * both, and any other plug type gives 0.
     */
    public double getBaseValue(){
        double result = 0;
        switch (config.divisor){
            case 0:
            case 2:{
                int plug = PowerProfileReader.getPlugType(context);
                switch (plug){
                    case 1:{
                        if(config.divisor != 0 || !values.containsKey(ProfileKeys.PLUGGED_VALUE)){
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
     * Level buckets: below 50 gives step 0, 50–59 step 1, 60–69 step 2, 70–79 step 3, 80–89 step
     * 4, and 90 or more step 0. For example, 75 reads step 3 plus any extra.
     */
    public double getLevelValue(int level){
        double result = 0;
        switch (config.offset){
            case 0:{
                if(level > 0) {
                    int level_tmp = 0;
                    if(Math.abs(level) >= 50){
                        if(Math.abs(level) < 60){
                            level_tmp = 1;
                        }else if (Math.abs(level) < 70) {
                            level_tmp = 2;
                        }else if (Math.abs(level) < 80) {
                            level_tmp = 3;
                        }else if (Math.abs(level) < 90) {
                            level_tmp = 4;
                        }
                    }
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, level_tmp);
                    result += values.get(ProfileKeys.LEVEL_EXTRA) != null ? values.get(ProfileKeys.LEVEL_EXTRA) : 0;
                }else {
                    // A non-positive level uses step 2 and adds no extra.
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, 2);
                }
                break;
            }
            case 2:
            case 3:{
                if(level > 0) {
                    int level_tmp = 0;
                    if(Math.abs(level) >= 50){
                        if(Math.abs(level) < 60){
                            level_tmp = 1;
                        }else if (Math.abs(level) < 70) {
                            level_tmp = 2;
                        }else if (Math.abs(level) < 80) {
                            level_tmp = 3;
                        }else if (Math.abs(level) < 90) {
                            level_tmp = 4;
                        }
                    }
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, level_tmp);
                    result += values.get(ProfileKeys.LEVEL_EXTRA) != null ? values.get(ProfileKeys.LEVEL_EXTRA) : 0;
                }else {
                    result = PowerProfileReader.getValueAt(context, ProfileKeys.LEVEL_VALUE, 2);
                }
                break;
            }
            // Offset 1 uses only the fixed value, 0 if absent.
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
    public double getValue(boolean full){
        double value = 0;
        switch (config.maximum){
            case 0:{
                if(values.containsKey(ProfileKeys.BASE_FIXED)){
                    value = values.get(ProfileKeys.BASE_FIXED);
                }
                break;
            }
            case 3:
            case 2: {
                value = readScannedValue(full);
                break;
            }
            // Falls back to the scanned value when the default is missing or exactly 0.
            case 1:{
                if(values.containsKey(ProfileKeys.BASE_DEFAULT)){
                    value = values.get(ProfileKeys.BASE_DEFAULT);
                }
                if(0 == value){
                    value = readScannedValue(full);
                }
                break;
            }
            default:{
            }
        }
        return value;
    }
    /**
     * Returns {hours, minutes} from percent divided by the total. For example, 50 / 20 = 2.5 gives
     * "2","30".
     */
    public String[] formatTime(int level, int bluetooth){
        String[] result = null;
        double percent = BatteryLevel.getPercent(context);
        if(percent > 0){
            double h = computeTotal(level, bluetooth);
            if(h < 0){
                result = new String[]{placeholder};
            }else{
                // If h is 0, f is Infinity and the int cast gives Integer.MAX_VALUE. That is at
                // least 99, so hours come from percent / capacity * 36, and minutes also overflow
                // past 60 and reset to 0.
                double f = percent / h;
                int hour = (int) f;
                int min = (int)((f - hour) *60);
                if(hour >= 99 || hour < 0){
                    hour = (int) (percent / PowerProfileReader.getCapacity(context) * 36);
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
    public double getExtraValue(){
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
     * The level argument is a Bluetooth state code. Only weight 0 or 2 contributes.
     */
    @SuppressLint("MissingPermission")
    public double getBluetoothValue(int level){
        double result = 0;
        switch (config.weight){
            case 0:
            case 2:{
                // A positive state code is used as given, and the adapter is never queried.
                if(level > 0){
                    switch (level){
                        case BluetoothAdapter.STATE_CONNECTED:{
                            if(!values.containsKey(ProfileKeys.BLUETOOTH_CONNECTED))
                                break;
                            result = values.get(ProfileKeys.BLUETOOTH_CONNECTED);
                            break;
                        }
                        // The off state counts only for weight 0, both here and in the adapter
                        // branch.
                        case BluetoothAdapter.STATE_OFF:{
                            if(config.weight != 0 || !values.containsKey(ProfileKeys.BLUETOOTH_STATE))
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
                BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                // No default adapter means the term is 0.
                if(mAdapter == null){
                    break;
                }
                switch (mAdapter.getState()){
                    case BluetoothAdapter.STATE_OFF:{
                        if(config.weight == 0 && values.containsKey(ProfileKeys.BLUETOOTH_STATE))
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
     * Sums seven terms, each 0 when its config field selects no branch. Index 1 takes the smallest
     * positive step value; any other index takes the step nearest the current reading.
     */
    public double computeTotal(int level, int bluetooth) {
        if(1 == config.index){
            return getValue(true)
                    + getBlendedValue()
                    + getLevelValue(level)
                    + getBluetoothValue(bluetooth)
                    + getThirdValue()
                    + getBaseValue()
                    + getExtraValue();
        }
        return getValue(false)
                + getBlendedValue()
                + getLevelValue(level)
                + getBluetoothValue(bluetooth)
                + getThirdValue()
                + getBaseValue()
                + getExtraValue();
    }

    /**
     * Scale 0 always adds the value. Scale 2 adds it only when the reader is active or the index
     * is 3.
     */
    public double getThirdValue(){
        double result = 0;
        switch (config.scale){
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
                if(PowerProfileReader.isActive(context)){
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
    public double getBlendedValue(){
        double result = 0;
        switch (config.minimum){
            case 0:
            case 2:{
                // Missing min or max count as 0. For example, min 10, max 110 and brightness 51
                // give 10 + 100 * 51 / 255 = 30. Brightness outside 0..255 extrapolates.
                int xx = PowerProfileReader.getBrightness(context);
                double minValue = 0;
                double maxValue = 0;
                if(values.get(ProfileKeys.BLEND_MIN) != null){
                    minValue = values.get(ProfileKeys.BLEND_MIN);
                }
                if(values.get(ProfileKeys.BLEND_MAX) != null){
                    maxValue = values.get(ProfileKeys.BLEND_MAX);
                }
                // interpolate between the two values on a 0..255 scale
                result = minValue + (maxValue - minValue) * xx / 255d;
                break;
            }
            default:{
            }
        }
        return result;
    }

}
