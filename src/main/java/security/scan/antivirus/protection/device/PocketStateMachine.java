/*
 * Turns proximity readings into a timed alarm sequence held in an atomic integer state. setReady
 * moves to BEGIN. NEAR in BEGIN starts a 5-second countdown (COUNT) that ticks listeners every 100
 * ms, and FAR during COUNT cancels it back to BEGIN. When the countdown finishes the state moves
 * to ALERT and onAlert fires, and a FAR in ALERT moves to DONE and fires onTimeout. stop moves to
 * STOP from any other state, fires onReset and cancels both timers.
 */
package security.scan.antivirus.protection.device;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.eventbus.SubscriberRegistry;
import security.scan.antivirus.protection.model2.AliveEvent;
import security.scan.antivirus.protection.util.AdSafety;

public class PocketStateMachine implements ProximityDetector.Listener {


    /**
     * Listener for state changes.
     */
    public interface StateListener {

        void onCountdownTick(int state, long millis);

        void onTimeout();

        void onAlert();

        void onReset();
    }

    /**
     * The subscriber is added through this machine's own registry, which also adds it to the
     * global EventManager. Each AliveEvent dispatched in ASYNC mode calls start on the countdown
     * whatever the state is. onTick and onFinish still check the state before notifying anyone.
     */
    protected PocketStateMachine() {
        this.registry.register(AliveEvent.class, new EventManager.SimpleSubscriber<AliveEvent>() {
            @Override
            public void onEventAsync(AliveEvent eventObject) {
                if (countdownTimer != null) {
                    countdownTimer.start();
                }
            }
        });
    }

    /**
     * Two guarded transitions: COUNT back to BEGIN with the countdown cancelled, or ALERT to DONE
     * with onTimeout. In BEGIN, STOP, DONE, or 0 before setReady, FAR is ignored. compareAndSet
     * lets each transition happen only once when readings race.
     */
    @Override
    public void onFar() {
        if (state.compareAndSet(STATE_COUNT, STATE_BEGIN)) {
            countdownTimer.cancel();
        } else if (state.compareAndSet(STATE_ALERT, STATE_DONE)) {
            listeners.onTimeout();
        }
    }

    /**
     * NEAR in BEGIN moves to COUNT and starts the countdown, and another NEAR while in COUNT calls
     * start again. In ALERT, DONE, STOP or 0 NEAR does nothing.
     */
    @Override
    public void onNear() {
        if (state.compareAndSet(STATE_BEGIN, STATE_COUNT)) {
            countdownTimer.start();
        } else if (state.get() == STATE_COUNT) {
            countdownTimer.start();
        }
    }

    /**
     * Sets BEGIN from any state, including DONE and STOP. Neither timer is touched.
     */
    public void setReady() {
        state.set(STATE_BEGIN);
    }


    public void addListener(StateListener listener) {
        listeners.addListener(listener);
    }

    public void stop() {
        // A repeated stop finds STOP and returns, so onReset is sent only once per stop.
        int value = state.get();
        if (value != STATE_STOP) {
            state.set(STATE_STOP);
            listeners.onReset();
            resetTimer.cancel();
            countdownTimer.cancel();
        }
    }

    /**
     * Each callback holds the list's lock while it calls every listener in the order they were
     * added. Null listeners are skipped on add, and there is no way to remove one.
     */
    private class CompositeStateListener implements StateListener {

        @Override
        public void onCountdownTick(int state, long millis) {
            synchronized (this.listeners) {
                for (StateListener listener : this.listeners) {
                    listener.onCountdownTick(state, millis);
                }
            }
        }

        @Override
        public void onTimeout() {
            synchronized (this.listeners) {
                for (StateListener listener : this.listeners) {
                    listener.onTimeout();
                }
            }
        }

        @Override
        public void onAlert() {
            synchronized (this.listeners) {
                for (StateListener listener : this.listeners) {
                    listener.onAlert();
                }
            }
        }


        @Override
        public void onReset() {
            synchronized (this.listeners) {
                for (StateListener listener : this.listeners) {
                    listener.onReset();
                }
            }
        }

        protected void addListener(StateListener listener) {
            synchronized (this.listeners) {
                if (null != listener) {
                    this.listeners.add(listener);
                }
            }
        }


        private List<StateListener> listeners = new ArrayList<>();
    }

    /**
     * The state starts at 0, which none of these equal. In 0 only stop has an effect.
     */
    private static final int STATE_BEGIN = 1;
    private static final int STATE_COUNT = 2;
    private static final int STATE_ALERT = 3;
    private static final int STATE_STOP  = 4;
    private static final int STATE_TIME  = 5;
    private static final int STATE_DONE  = 6;

    /**
     * A 5000 ms countdown with 100 ms ticks gives about 50 onCountdownTick calls.
     */
    private static final int TIMEOUT_ALERT = 5000;
    private static final int TIMEOUT_STOP  = 5000;

    /**
     * Forwards ticks only while the state is COUNT, so ticks that arrive after a FAR or stop are
     * silent.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(TIMEOUT_ALERT, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
            // When AdSafety.isAdBlocked is true, the countdown cancels itself, so onFinish and
            // onAlert never follow and the state stays COUNT until a FAR or stop.
            if (AdSafety.isAdBlocked()) {
                this.cancel();
            } else {
                if (PocketStateMachine.this.state.get() == STATE_COUNT) {
                    PocketStateMachine.this.listeners.onCountdownTick(STATE_COUNT, millisUntilFinished);
                }
            }
        }

        @Override
        public void onFinish() {
            // The compareAndSet makes a late finish after far or stop do nothing. Listeners get a
            // final tick of 0, then onAlert.
            if (PocketStateMachine.this.state.compareAndSet(STATE_COUNT, STATE_ALERT)) {
                PocketStateMachine.this.listeners.onCountdownTick(STATE_COUNT, 0);
                PocketStateMachine.this.listeners.onAlert();
            }
        }

    };

    /**
     * Same pattern for the TIME state: ticks are forwarded only in TIME, and the finish moves TIME
     * to DONE with a final 0 tick and then onTimeout.
     */
    private CountDownTimer resetTimer = new CountDownTimer(TIMEOUT_STOP, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (PocketStateMachine.this.state.get() == STATE_TIME) {
                PocketStateMachine.this.listeners.onCountdownTick(STATE_TIME, millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (PocketStateMachine.this.state.compareAndSet(STATE_TIME, STATE_DONE)) {
                PocketStateMachine.this.listeners.onCountdownTick(STATE_TIME, 0);
                PocketStateMachine.this.listeners.onTimeout();
            }
        }

    };


    private CompositeStateListener listeners;
    private AtomicInteger state;
    private SubscriberRegistry registry;

    {
        // 0 matches none of the STATE constants, so onNear and onFar do nothing until setReady.
        this.state = new AtomicInteger(0); // init state
        this.listeners = new CompositeStateListener();
        // A registry owned by this machine. Its registrations are mirrored into EventManager's
        // shared registry.
        this.registry = EventManager.getInstance().newRegistry();
    }


}
