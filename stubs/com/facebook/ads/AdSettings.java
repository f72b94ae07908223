// Stand-in for Facebook Audience Network (com.facebook.ads), not available here: only the members the app calls.
// setLoadsFail is the stand-in's own switch: a test's call makes every Audience Network load fail (no fill).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    private static boolean loadsFail;

    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Answers a load as the SDK does, later on the main thread: loaded, or failed with no fill. */
    static void answer(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        // The switch is read when the load starts, so flipping it later does not change an answer
        // that is already posted.
        final boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    listener.onAdLoaded(ad);
                }
            }
        });
    }
}
