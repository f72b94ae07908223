/*
 * Covers an ad container for a set time with an empty full-size view that takes its taps, so they
 * reach nothing beneath it. AdRotator calls it after an ad opens.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OverlayBlocker {

    // Covers the container with a view that swallows clicks until the duration has passed.
    public static void show(Context context, final FrameLayout container, long duration) {
        if (duration == 0) {
            return;
        }

        final LinearLayout blocker = new LinearLayout(context);

        try {
            // Errors while adding the blocker are swallowed, but the timer below still starts.
            container.measure(0, 0);
            container.addView(blocker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            blocker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception ex) {
        }

        // The ticks every 100 ms do nothing; only onFinish acts, removing the blocker after the
        // given milliseconds.
        new CountDownTimer(duration, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                container.removeView(blocker);
            }
        }.start();
    }

}
