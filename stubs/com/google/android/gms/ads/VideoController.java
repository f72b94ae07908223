// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
// The stand-in's ads carry no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
