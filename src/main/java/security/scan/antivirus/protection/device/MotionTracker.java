/*
 * Tracks whether a phone that was left still has been picked up. An onStill report in NONE runs a
 * countdown of timeoutMs; if it ends with no onMove in between, the tracker arms itself (INMODE).
 * The first onMove after that reports a phone move, once. Every listener gets each callback
 * through one MotionListenerGroup, which fans the call out under a lock. States change by
 * compare-and-set, so a transition and its callbacks happen once even when timer and motion
 * callbacks race.
 */
package security.scan.antivirus.protection.device;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Motion state machine. NONE moves to INMODE once the stillness countdown runs out, and INMODE
 * moves to PHONEMOVE on the next move. markOutMode forces OUTMODE, and resetState returns to NONE.
 */
public class MotionTracker implements MotionDetector.Callback {

    /**
     * onCountdownTick reports the remaining milliseconds and reaches 0 just before onInMode.
     */
    public interface MotionListener {

        void onCountdownTick(long left);

        void onInMode();

        void onOutMode();

        void onPhoneMove();
    }

    enum MotionState {
        NONE,
        INMODE,
        PHONEMOVE,
        OUTMODE
    }

    /**
     * Created on the first onStill and kept for the tracker's life. CountDownTimer delivers onTick
     * and onFinish through a Handler bound to the creating thread's looper, so that thread needs a
     * Looper.
     */
    private CountDownTimer timer;

    /**
     * compareAndSet on this reference lets the NONE to INMODE and INMODE to PHONEMOVE transitions
     * fire their callbacks at most once per transition.
     */
    private AtomicReference<MotionState> state = new AtomicReference<>(MotionState.NONE);

    /**
     * Stillness needed before arming, in ms. It is read only when the timer is first created, so
     * later changes do not affect the existing timer.
     */
    private int timeoutMs = 5000;

    private MotionListenerGroup listeners;

    /**
     * Fans one callback out to every registered listener in registration order, so the tracker
     * holds a single listener reference.
     */
    private class MotionListenerGroup implements MotionListener {

        private List<MotionListener> listeners;

        public MotionListenerGroup() {
            listeners = new ArrayList<MotionListener>();
        }

        /**
         * Adding the same listener twice makes it receive each callback twice, and remove takes
         * out only one copy.
         */
        public void add(MotionListener listener) {
            if (listener == null) {
                return;
            }
            // Adding, removing and dispatching all lock the same list, so another thread cannot
            // change it while callbacks are being delivered.
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        public void remove(MotionListener listener) {
            if (listener == null) {
                return;
            }
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }


        @Override
        public void onInMode() {
            synchronized (listeners) {
                for (MotionListener listener : listeners) {
                    listener.onInMode();
                }
            }
        }

        @Override
        public void onOutMode() {
            synchronized (listeners) {
                for (MotionListener listener : listeners) {
                    listener.onOutMode();
                }
            }
        }

        @Override
        public void onPhoneMove() {
            synchronized (listeners) {
                for (MotionListener listener : listeners) {
                    listener.onPhoneMove();
                }
            }
        }

        @Override
        public void onCountdownTick(long left) {
            synchronized (listeners) {
                for (MotionListener listener : listeners) {
                    listener.onCountdownTick(left);
                }
            }
        }
    }

    /**
     * Protected, so trackers are created by subclasses or by code in this package.
     */
    protected MotionTracker() {
        listeners = new MotionListenerGroup();
    }

    /**
     * Ignored outside NONE, so stillness while armed, after a move or in OUTMODE never restarts
     * the countdown.
     */
    @Override
    public void onStill() {
        if (state.get() == MotionState.NONE) {
            // The timer is created once and reused. start() restarts the countdown from the full
            // timeoutMs.
            if (timer == null) {
                timer = createTimer();
            }
            timer.start();
        }
    }

    @Override
    public void onMove() {
        // Only the first move after arming notifies. Further moves in PHONEMOVE or OUTMODE are
        // ignored until resetState.
        if (state.compareAndSet(MotionState.INMODE, MotionState.PHONEMOVE)) {
            listeners.onPhoneMove();
        } else if (state.get() == MotionState.NONE) {
            // Movement while still counting aborts the countdown. The next onStill starts it over
            // from the beginning.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 立即重置为初始状态。
     */
    public void resetState() {
        // This does not cancel a running timer or notify listeners. A countdown still in progress
        // can still move the state from NONE to INMODE when it finishes.
        state.set(MotionState.NONE);
    }


    /**
     * 标记为外出模式
     */
    protected void markOutMode() {
        // Overrides any state, including one mid-countdown, and notifies even if the tracker is
        // already in OUTMODE. A countdown still running then finds the state is not NONE, so it
        // neither ticks nor arms.
        state.set(MotionState.OUTMODE);
        listeners.onOutMode();
    }

    public void addListener(MotionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MotionListener listener) {
        listeners.remove(listener);
    }

    private CountDownTimer createTimer() {
        // Ticks every 100 ms. With the default 5000 ms, a listener sees remaining times stepping
        // down from about 5000 in steps of roughly 100.
        return new CountDownTimer(timeoutMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are reported only while in NONE, so a countdown overtaken by markOutMode
                // goes silent.
                if (state.get() == MotionState.NONE) {
                    listeners.onCountdownTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // 进入使用状态，等待下一次移动。
                if (state.compareAndSet(MotionState.NONE, MotionState.INMODE)) {
                    // The explicit 0 lets countdown displays reach zero, since CountDownTimer's
                    // last onTick usually reports more than 0.
                    listeners.onCountdownTick(0);
                    listeners.onInMode();
                }
            }

        };
    }

}
