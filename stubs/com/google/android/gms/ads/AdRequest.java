// Stand-in for Google AdMob (com.google.android.gms.ads), not available here: only the members the app calls.
// setLoadsFail is the stand-in's own switch: a test's call makes every AdMob load fail (no fill).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean loadsFail;

    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Answers a load as the SDK does, later on the main thread: loaded, or failed with no fill. */
    static void answer(final AdListener listener, final Runnable onLoaded) {
        // The switch is read when the load starts, so a later setLoadsFail does not change an
        // answer that is already posted.
        final boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
