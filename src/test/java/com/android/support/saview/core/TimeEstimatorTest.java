/*
 * Robolectric tests for TimeEstimator. Each test fills a map of profile values and builds an
 * estimator with an EstimateConfig whose arguments choose which term applies, then checks one term
 * or the formatted time. batteryAt creates the BatteryLevel instance, posts a BatteryInfo on the
 * default EventDispatcher and reads the remaining capacity back.
 */
package com.android.support.saview.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import security.scan.antivirus.protection.alerts.BatteryLevel;
import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.ProfileKeys;
import security.scan.antivirus.protection.util2.BatteryInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeEstimatorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled anew by each test; JUnit creates a fresh test instance per method, so values never
     * leak between tests.
     */
    private final HashMap<String, Double> values = new HashMap<String, Double>();

    /** index, screen, cpu, bluetooth, gps, radio, wifi; 1/1/4/1 select no term. */
    private TimeEstimator estimator(int index, int screen, int cpu, int bluetooth, int gps) {
        return new TimeEstimator(app, values, new EstimateConfig(index, screen, cpu, bluetooth, gps, 4, 1));
    }

    private int batteryAt(int level) {
        // Obtained before the post so the instance exists when the BatteryInfo is dispatched; the
        // level is out of a scale of 100.
        BatteryLevel.getInstance();
        EventDispatcher.getDefault().post(new BatteryInfo(level, false, 100));
        return BatteryLevel.getRemainingCapacity(app);
    }

    @Test
    public void brightnessBlendsBetweenScreenMinAndMax() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        values.put(ProfileKeys.BLEND_MIN, 10d);
        values.put(ProfileKeys.BLEND_MAX, 110d);
        // Brightness 51 of 255 is 0.2, and 10 + 0.2 × (110 − 10) = 30, the expected screen value.
        assertEquals(30d, estimator(1, 0, 4, 1, 1).getScreenValue(), 1e-9);
    }

    @Test
    public void bluetoothOffCountsOnlyForWeightZero() {
        values.put(ProfileKeys.BLUETOOTH_STATE, 7d);
        // With STATE_OFF the stored value counts for a bluetooth argument of 0 and gives 0 for an
        // argument of 2.
        assertEquals(7d, estimator(1, 1, 4, 0, 1).getBluetoothValue(BluetoothAdapter.STATE_OFF), 1e-9);
        assertEquals(0d, estimator(1, 1, 4, 2, 1).getBluetoothValue(BluetoothAdapter.STATE_OFF), 1e-9);
    }

    @Test
    public void gpsTermWithScaleTwoNeedsGpsOnOrIndexThree() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        values.put(ProfileKeys.THIRD_VALUE, 5d);
        // GPS is switched off above, so with index 3 the term still counts (5), while index 4
        // gives 0.
        assertEquals(5d, estimator(3, 1, 4, 1, 2).getGpsValue(), 1e-9);
        assertEquals(0d, estimator(4, 1, 4, 1, 2).getGpsValue(), 1e-9);
    }

    @Test
    public void timeIsRemainingChargeOverDraw() {
        int percent = batteryAt(50);
        // batteryAt(50) gives 500 of 1000 mAh, so the draw is 200 and the time is 500 / 200 = 2.5
        // hours, shown as 2 hours and 30 minutes.
        values.put(ProfileKeys.BASE_FIXED, percent / 2.5);
        assertArrayEquals(new String[]{"2", "30"}, estimator(1, 1, 0, 1, 1).formatTime(0, 0));
    }

    @Test
    public void ninetyNineHoursOrMoreFallBackToCapacityTimes36() {
        int percent = batteryAt(50);
        // A draw of 0.5 would give 500 / 0.5 = 1000 hours, past the 99-hour limit, so the capacity
        // fallback is used.
        values.put(ProfileKeys.BASE_FIXED, percent / 1000d);
        // 500 of the profile's 1000 mAh: 0.5 * 36 = 18 h; the minutes overflow and reset to 0
        assertArrayEquals(new String[]{"18", "0"}, estimator(1, 1, 0, 1, 1).formatTime(0, 0));
    }

    @Test
    public void negativeDrawGivesThePlaceholder() {
        batteryAt(50);
        values.put(ProfileKeys.BASE_FIXED, -1d);
        // A negative draw yields a one-element array holding only the placeholder instead of an
        // hours and minutes pair.
        assertArrayEquals(new String[]{TimeEstimator.placeholder}, estimator(1, 1, 0, 1, 1).formatTime(0, 0));
    }
}
