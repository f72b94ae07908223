/*
 * Maps animation progress through log10, e.g. input 0.5 gives log10(5.5) ≈ 0.74, so about three
 * quarters of the change happens in the first half.
 */
package security.scan.antivirus.protection.interpolator;

import android.animation.TimeInterpolator;

/**
 * Logarithmic ease-out: log10(1 + 9t) runs from 0 at t=0 to 1 at t=1, fast at first and slowing
 * towards the end.
 */
public class LogInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.log10(1 + 9 * input);
    }
}
