// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
