// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Width and height are kept but, unlike in the SDK class, cannot be read back.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
