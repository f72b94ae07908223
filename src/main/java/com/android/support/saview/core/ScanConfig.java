package com.android.support.saview.core;

/**
 * Each field picks a branch in one TimeEstimator term. An unhandled value makes that term 0.
 */
public class ScanConfig {
    public int minimum = 0;
    public int maximum = 2;
    public int weight = 1;
    public int offset = 3;
    public int scale = 1;
    public int divisor = 2;
    public final int index;
    /**
     * scale comes before offset here, unlike the field order.
     */
    public ScanConfig(int index, int minimum, int maximum, int weight, int scale, int offset, int divisor) {
        this.index = index;
        this.minimum = minimum;
        this.maximum = maximum;
        this.weight = weight;
        this.scale = scale;
        this.offset = offset;
        this.divisor = divisor;
    }
}
