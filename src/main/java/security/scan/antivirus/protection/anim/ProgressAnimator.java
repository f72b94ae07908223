/*
 * Animates a progress value from 0 to a total and reports throttled values to a listener. Phase
 * one runs linearly over half the duration up to the total, capped at 50 * 1024 * 1024. When the
 * total is larger, reaching the cap starts phase two, which covers the rest over two thirds of the
 * duration along a log curve. Both phases deliver through notifyProgress, which shares the
 * listener, total and last delivery time, so a new animate call replaces these for any animation
 * still running.
 */
package security.scan.antivirus.protection.anim;

import android.animation.ValueAnimator;

import security.scan.antivirus.protection.interpolator.LogInterpolator;

public class ProgressAnimator {

    private long minIntervalMs = 50;
    private ProgressListener listener;
    private long lastUpdateMs = 0;
    private long total;

    private void notifyProgress(long progress) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // The first call only sets the baseline, so its value is never delivered. Any value
            // arriving within minIntervalMs of the last delivered one is dropped, except the total.
            if (lastUpdateMs == 0) {
                lastUpdateMs = now;
            }
            long interval = now - lastUpdateMs;
            if (interval > minIntervalMs || progress == total) {
                listener.onProgress(progress);
                lastUpdateMs = now;
            }
        }
    }

    public void animate(final long durationMs, final long total, long minIntervalMs, ProgressListener listener) {
        this.minIntervalMs = minIntervalMs;
        this.listener = listener;
        this.total = total;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(durationMs / 2);
        // Phase one never goes past 52,428,800; for a total of 10,000,000 the cap equals the
        // total, and phase two never starts.
        final long capped = total > 50 * 1024 * 1024 ? 50 * 1024 * 1024 : total;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                long p = (long) (value * capped);
                // When capped equals total, the last frame gives p == total and delivers the
                // total, which the throttle never drops.
                if (p >= total) {
                    notifyProgress(total);
                } else {
                    notifyProgress(p);
                    // Reachable only when the total exceeds the cap, at the frame where phase one
                    // hits the cap.
                    if (p >= capped) {
                        ValueAnimator phaseTwoAnimator = ValueAnimator.ofFloat(0f, 2700.0f);
                        // Phase two runs longer than phase one: with 3000 ms, phase one takes 1500
                        // ms and phase two 2000 ms.
                        phaseTwoAnimator.setDuration(durationMs * 2 / 3);
                        phaseTwoAnimator.setInterpolator(new LogInterpolator());
                        phaseTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float v = (float) animation.getAnimatedValue();
                                // log10(v / 300 + 1) maps 0..2700 onto 0..1: v = 300 gives about
                                // 0.301, and v = 2700 gives log10(10) = 1, so the last frame lands
                                // on total.
                                double fraction = Math.log10(v / 300.0f + 1);
                                long phaseTwoProgress = (long) (capped + fraction * (total - capped));
                                // Clamps so float rounding cannot push the value past total.
                                phaseTwoProgress = Math.min(phaseTwoProgress, total);
                                notifyProgress(phaseTwoProgress);
                            }
                        });
                        phaseTwoAnimator.start();
                    }
                }
            }
        });
        animator.start();
    }

    public interface ProgressListener {
        public void onProgress(long progress);
    }

}
