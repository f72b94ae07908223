/*
 * Drives an animated counter from 0 toward 100 and reports each new integer to a listener.
 * startCounting runs from 0 to 50, then each finished run in phase 1 starts another that covers
 * half the remaining gap, so the count slows as it nears 100. completeCounting switches to phase 2
 * and runs straight to 100 from wherever the count is. The listener must be set before starting,
 * because updates call it without a null check.
 */
package security.scan.antivirus.protection.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class CounterAnimator {

    public interface CounterListener {
        public void onCount(int number);
    }

    private int phase;
    private int current;
    private int target;
    /**
     * Starts at 0 and is never reset, so the initial 0 is not reported.
     */
    private int lastNotified;
    private ValueAnimator animator;
    private CounterListener listener;
    private long durationMs = 2000;

    public void setListener(CounterListener listener) {
        this.listener = listener;
    }

    public void startCounting(long durationMs) {
        current = 0;
        target = 50;
        phase = 1;
        this.durationMs = durationMs;
        animateToTarget();
    }

    private void animateToTarget() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(current, target);
        animator.setDuration(durationMs);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new CounterUpdateListener());
        animator.addListener(new CounterAnimatorListener());
        animator.start();
    }

    /**
     * Halves the remaining distance with integer division but moves at least 1: from 50 the
     * targets run 75, 87, 93, 96, 98, 99, 100, and each step takes the full duration.
     */
    private void animateHalfway() {
        int gap = (100 - current) / 2;
        if (gap < 1) {
            gap = 1;
        }
        target = gap + current;
        animateToTarget();
    }

    public void completeCounting(long durationMs) {
        // phase is set before the running animator is cancelled. Android fires onAnimationEnd on
        // cancel, and phase 2 stops that callback from starting another halfway step.
        phase = 2;
        this.durationMs = durationMs;
        target = 100;
        animateToTarget();
    }

    class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Keeps current in step with the animator, so the next run, halfway or final, starts
            // from the displayed value.
            current = (int) animation.getAnimatedValue();
            if (lastNotified != current) {
                listener.onCount(current);
                lastNotified = current;
            }
        }

    }

    class CounterAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (current < 100 && phase == 1) {
                animateHalfway();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

}
