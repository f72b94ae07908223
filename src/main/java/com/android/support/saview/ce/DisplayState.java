package com.android.support.saview.ce;

/**
 * Display state of one placement.
 */
public class DisplayState {
    /** Delay in ms between closing the placement's page and finishing it. */
    public long closeDelay;
    /** An ad is loaded for the placement and not yet shown. */
    public boolean loaded;
}
