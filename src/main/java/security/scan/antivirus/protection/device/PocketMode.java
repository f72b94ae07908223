/*
 * Singleton that ties pocket mode together. Proximity readings feed PocketStateMachine,
 * accelerometer readings feed MotionTracker, and one LockScreenWindow shows notices.
 * enablePocketMode sets the stored switch and arms the proximity path, and disablePocketMode
 * records whether the user turned it off by hand and tears that path down. Proximity events reach
 * the state machine only while pending is set, and motion events reach the tracker only while
 * active is set, so startSensors and start each open one path. When the state machine times out,
 * PocketListener shows the pocket notice and re-arms the sensors.
 */
package security.scan.antivirus.protection.device;

import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.LockScreenWindow;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.BitUtils;

public class PocketMode
        implements MotionDetector.Callback, ProximityDetector.Listener {


    /**
     * Runs after the instance initializer, so stateMachine already exists when PocketListener is
     * added to it.
     */
    private PocketMode() {
        this.addStateListener(new PocketListener());
        shutdownMode = new ShutdownModeController();
        airplaneMode = new AirplaneMode();
    }

    /**
     * Double-checked locking. instance is volatile, so other threads see the object only after it
     * is fully built.
     */
    public static PocketMode getInstance() {
        if (null == instance) {
            synchronized (PocketMode.class) {
                if (null == instance) {
                    instance = new PocketMode();
                }
            }
        }
        return instance;
    }

    public static boolean isPocketModeOn() {
        return MmkvStore.getBoolean("BOOLEAN_POCKET_MODE_SWITCH", false);
    }

    public static void enablePocketMode() {
        // Only the first enable starts the sensors. Calling it again while the switch is on does
        // nothing.
        if (!isPocketModeOn()) {
            MmkvStore.putBoolean("BOOLEAN_POCKET_MODE_SWITCH", true);
            PocketMode.getInstance().startSensors();
        }
    }

    /**
     * isManual is a boxed Boolean unboxed by the if, so null throws NullPointerException. A manual
     * turn-off passes flag 1 to combineFlags and any other turn-off passes it to clearFlags. Then
     * the switch is cleared and the sensors are stopped.
     */
    public static void disablePocketMode(Boolean isManual) {
        if (isPocketModeOn()) {
            if (isManual) {
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.combineFlags(MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 1));
            } else {
                MmkvStore.putInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", BitUtils.clearFlags(MmkvStore.getInt("PHONE_GUARD_LAST_STATUS_FOR_RESTORE", 0), 1));
            }
            MmkvStore.putBoolean("BOOLEAN_POCKET_MODE_SWITCH", false);
            // stopSensors already calls release(true), which clears the detector's started flag,
            // so the releaseProximity call that follows finds it false and does nothing.
            PocketMode.getInstance().stopSensors().releaseProximity();
        }
    }


    public boolean isActive() {
        return this.active.get();
    }

    /**
     * active is set first, so motion callbacks arriving during start are forwarded. The detector
     * state is read before the detector starts, and the tracker is primed with the last known
     * STILL or MOVE. A null state (no accelerometer) leaves the tracker just reset.
     */
    public PocketMode start() {
        this.active.set(true);
        this.motionTracker.resetState();
        MotionDetector.MotionState motionState = this.motionDetector.getState();
        this.motionDetector.start();
        if (null != motionState) {
            switch (motionState) {
                case STILL:
                    this.motionTracker.onStill();
                    break;
                case MOVE:
                    this.motionTracker.onMove();
                    break;
            }
        }
        return this;
    }

    /**
     * active is cleared before the detector unregisters, so onMove and onStill ignore any late
     * readings.
     */
    public PocketMode stop() {
        this.active.set(false);
        this.motionTracker.markOutMode();
        this.motionDetector.stop();
        return this;
    }

    /**
     * The sensor is registered before pending is set and the machine enters BEGIN. A reading that
     * arrives in between is dropped by onNear or onFar.
     */
    public void startSensors() {
        this.proximityDetector.start();
        this.pending.set(true);
        this.stateMachine.setReady();
    }

    /**
     * pending is cleared first, so no proximity event reaches the state machine while it stops.
     * The release is deferred while the last reading was NEAR.
     */
    public PocketMode stopSensors() {
        this.pending.set(false);
        this.stateMachine.stop();
        this.proximityDetector.release(true);
        return this;
    }

    private PocketMode releaseProximity() {
        this.proximityDetector.release(true);
        return this;
    }

    public ShutdownModeController getShutdownMode() {
        return shutdownMode;
    }

    public AirplaneMode getAirplaneMode() {
        return airplaneMode;
    }

    public PocketMode addMotionListener(MotionTracker.MotionListener listener) {
        this.motionTracker.addListener(listener);
        return instance;
    }

    public PocketMode addStateListener(PocketStateMachine.StateListener listener) {
        this.stateMachine.addListener(listener);
        return this;
    }

    public PocketMode removeMotionListener(MotionTracker.MotionListener listener) {
        this.motionTracker.removeListener(listener);
        return this;
    }

    @Override
    public void onMove() {
        if (this.active.get()) {
            this.motionTracker.onMove();
        }
    }

    @Override
    public void onStill() {
        if (this.active.get()) {
            this.motionTracker.onStill();
        }
    }

    @Override
    public void onFar() {
        if (pending.get()) {
            this.stateMachine.onFar();
        }
    }

    @Override
    public void onNear() {
        if (this.pending.get()) {
            this.stateMachine.onNear();
        }
    }

    /**
     * Needs a window created by an earlier requestNotification. Before that lockScreen is null.
     */
    public void setNotificationText(String text) {
        this.lockScreen.setTextById(R.id.p_, text);
    }

    /**
     * Restarts a 5-second countdown on the existing window and does nothing if no window exists
     * yet.
     */
    public void resetNotification() {
        this.startCountdown(5);
    }

    public void startCountdown(int second) {
        if (this.lockScreen != null) {
            this.lockScreen.startCountdown(second);
        }
    }

    /**
     * The window is created on first use and reused afterwards. If it reports busy, the method
     * returns false without touching the listener or content. Otherwise it installs the listener,
     * shows the content, starts a closeSeconds countdown if autoClose is set, and returns true.
     */
    public boolean requestNotification(LockScreenWindow.LockScreenListener listener, boolean autoClose, int closeSeconds, String content) {
        if (null == this.lockScreen) {
            this.lockScreen = new LockScreenWindow();
        }

        boolean result;
        if (this.lockScreen.isBusy()) {
            result = false;
        } else {
            this.lockScreen.setListener(listener);
            this.lockScreen.showFor(content);
            if (autoClose) {
                this.lockScreen.startCountdown(closeSeconds);
            }
            result = true;
        }
        return result;
    }

    /**
     * Uses a 5-second auto-close and passes title on as the content.
     */
    public boolean requestNotification(LockScreenWindow.LockScreenListener listener, boolean autoClose, String title) {
        return requestNotification(listener, autoClose, 5, title);
    }


    private static volatile PocketMode instance;

    /**
     * Gates forwarding of motion callbacks. It is set by start and cleared by stop.
     */
    private AtomicBoolean         active;
    private MotionDetector        motionDetector;
    private MotionTracker       motionTracker;
    private ProximityDetector     proximityDetector;
    private PocketStateMachine    stateMachine;
    /**
     * Gates forwarding of proximity callbacks. It is set by startSensors and cleared by
     * stopSensors.
     */
    private AtomicBoolean         pending;
    private LockScreenWindow    lockScreen;
    private ShutdownModeController shutdownMode;
    private AirplaneMode          airplaneMode;

    {
        // Runs before the constructor body. Passing this to both detectors routes their callbacks
        // to onMove, onStill, onNear and onFar. Neither detector registers with its sensor here.
        this.active = new AtomicBoolean(false);
        this.pending = new AtomicBoolean(false);
        this.motionTracker = new MotionTracker();
        this.motionDetector = new MotionDetector(this);
        this.proximityDetector = new ProximityDetector(this);
        this.stateMachine = new PocketStateMachine();
    }

    /**
     * Added once to the state machine in the constructor. It is also passed as the lock-screen
     * listener for the pocket notice, so the window's callbacks re-arm the sensors.
     */
    private static class PocketListener
            extends LockScreenWindow.EmptyLockScreenListener
            implements PocketStateMachine.StateListener {


        protected PocketListener() {
        }

        /**
         * Called when the machine has reached DONE, where it ignores proximity until setReady.
         * Shows the notice for 10 seconds. If the window is busy, startSensors re-arms at once;
         * otherwise re-arming waits for onAttach, onFailure or onRetry.
         */
        @Override
        public void onTimeout() {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (!PocketMode.getInstance().requestNotification(
                            PocketListener.this, true, 10, StringConstants.pocketModeNotificationText)) {
                        PocketMode.getInstance().startSensors();
                    }
                }
            });
        }

        @Override
        public void onCountdownTick(int state, long millis) {
            // nothing to do
        }

        @Override
        public void onAlert() {
            // nothing to do
        }


        @Override
        public void onReset() {
            // nothing to do
        }

        @Override
        public void onAttach(LockScreenWindow window) {
            // The parent handler runs first, then the sensors and state machine are re-armed.
            super.onAttach(window);
            PocketMode.getInstance().startSensors();
        }

        @Override
        public void onFailure(Throwable t) {
            PocketMode.getInstance().startSensors();
        }

        @Override
        public void onRetry() {
            PocketMode.getInstance().startSensors();
        }
    }

}
