/*
 * Holds a concrete subclass of AnimatorListenerAdapter so callers can build empty animator
 * listeners.
 */
package security.scan.antivirus.protection.anim;

import android.animation.AnimatorListenerAdapter;

public class AnimatorAdapters {

    /** Listener with empty callbacks; callers override only the ones they need. */
    public static class AnimatorAdapter extends AnimatorListenerAdapter {
    }
}
