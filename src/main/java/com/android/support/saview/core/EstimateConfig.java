/*
 * Holds one numbered set of mode values for screen, CPU, Bluetooth, radio, GPS and Wi-Fi. The only
 * constructor overwrites every initializer, so those defaults never survive construction. index is
 * the only final field; the modes can be changed afterwards.
 */
package com.android.support.saview.core;

public class EstimateConfig {
    public int screenMode = 0;
    public int cpuMode = 2;
    public int bluetoothMode = 1;
    public int radioMode = 3;
    public int gpsMode = 1;
    public int wifiMode = 2;
    public final int index;
    /**
     * gpsMode comes before radioMode here, unlike the field order.
     */
    public EstimateConfig(int index, int screenMode, int cpuMode, int bluetoothMode, int gpsMode, int radioMode, int wifiMode) {
        this.index = index;
        this.screenMode = screenMode;
        this.cpuMode = cpuMode;
        this.bluetoothMode = bluetoothMode;
        this.gpsMode = gpsMode;
        this.radioMode = radioMode;
        this.wifiMode = wifiMode;
    }
}
