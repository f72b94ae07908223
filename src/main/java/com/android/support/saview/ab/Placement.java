package com.android.support.saview.ab;

/**
 * Screen places an ad page can be opened for. A2 is the full-screen alert page.
 */
public enum Placement {
    A2
}
