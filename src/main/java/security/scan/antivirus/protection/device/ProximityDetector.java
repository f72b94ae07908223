/*
 * Wraps the default proximity sensor and reports NEAR and FAR changes to a Listener. The detector
 * keeps a started flag so start and release each act only once per cycle. Without a sensor every
 * call does nothing. The inner listener classifies each reading, reports only changes, and can
 * defer its unregister until the reading is FAR, so a release while the phone is covered still
 * delivers the final FAR.
 */
package security.scan.antivirus.protection.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.log.SilentLog;

public class ProximityDetector {

    /**
     * Leaves listener null when the device has no proximity sensor.
     */
    public ProximityDetector(Listener callback) {
        SensorManager sensorManager = (SensorManager) APC.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            this.listener = null;
        } else {
            this.listener = new ProximityListener(sensorManager, sensor, callback);
        }
    }

    public void start() {
        if (null != this.listener && !this.started) {
            this.listener.register();
            this.started = true;
        }
    }

    /**
     * With defer true the sensor stays registered while the last reading was NEAR and is
     * unregistered at the next FAR. With defer false it is unregistered at once and, if the state
     * was NEAR, a synthetic onFar is sent. started is cleared either way, so a later start
     * registers again.
     */
    public void release(boolean defer) {
        if (null != this.listener && this.started) {
            if (defer) {
                this.listener.deferUnregister();
            } else {
                this.listener.stop();
            }
            this.started = false;
        }
    }

    /**
     * Proximity classification.
     */
    public enum Proximity {
        NEAR,
        FAR;

    }

    /**
     * Listener for the detector.
     */
    public interface Listener {

        void onNear();

        void onFar();
    }

    private final ProximityListener listener;
    private       boolean  started;


    private static class ProximityListener implements SensorEventListener {
        public ProximityListener(SensorManager sensorManager,
                                 Sensor sensor,
                                 Listener callback) {
            this.sensorManager = sensorManager;
            this.sensor = sensor;
            this.maxRange = sensor.getMaximumRange();
            this.callback = callback;
            // Starting at FAR means a first FAR reading gives no callback and a first NEAR reading
            // gives onNear.
            this.currentState = Proximity.FAR;
            this.unregisterPending = false;
        }

        /**
         * Classifier proximity.
         *
         * @param distance cm
         * @return state
         */
        private Proximity classify(float distance) {
            Proximity proximity;
            // FAR when the distance is at least 5 or at least the sensor's maximum range,
            // otherwise NEAR. Example: with maxRange 1, a reading of 0 is NEAR and 1 is FAR. With
            // maxRange 8, a reading of 4 is NEAR and 6 is FAR.
            if (distance >= 5f) {
                proximity = Proximity.FAR;
            } else if (distance >= this.maxRange) {
                proximity = Proximity.FAR;
            } else {
                proximity = Proximity.NEAR;
            }
            return proximity;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings with no values are ignored. The check and update of currentState share the
            // lock with deferUnregister, register and stop, so a deferred unregister cannot miss
            // the move to FAR.
            if (event.values != null && event.values.length != 0) {
                float value = event.values[0];
                Proximity proximity = classify(value);
                synchronized (this) {
                    if (proximity == currentState) { //判断是否有变化
                        return;
                    }
                    this.currentState = proximity;
                    // unregisterPending marks a deferred unregister requested by deferUnregister; it is
                    // carried out on this transition to FAR.
                    if (this.unregisterPending && this.currentState == Proximity.FAR) {
                        // The FAR callback below still runs after unregistering, so the listener
                        // sees the final FAR.
                        this.unregisterSensor();
                    }
                }

                // Callbacks run outside the lock. Their exceptions are caught so later readings
                // are still handled; SilentLog discards the message.
                try {
                    switch (proximity) {
                        case NEAR:
                            this.callback.onNear();
                            break;
                        case FAR:
                            this.callback.onFar();
                            break;
                    }
                } catch (Exception e) {
                    SilentLog.logInfo("", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // nothing to do
        }

        /**
         * Already FAR: unregisters now. NEAR: only sets unregisterPending, and onSensorChanged
         * unregisters on the next FAR.
         */
        public synchronized void deferUnregister() {
            if (this.currentState == Proximity.FAR) {
                this.unregisterSensor();
            } else {
                this.unregisterPending = true;
            }
        }

        public synchronized void register() {
            this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            // Clears any pending deferred unregister, so a start after release(true) while NEAR
            // keeps the sensor registered.
            this.unregisterPending = false;
        }

        /**
         * Unregisters and resets currentState to FAR under the lock. Outside the lock it sends
         * onFar only if the previous state was NEAR.
         */
        public void stop() {
            Proximity proximity;
            synchronized (this) {
                this.unregisterSensor();
                proximity = this.currentState;
                this.currentState = Proximity.FAR;
            }
            if (proximity != Proximity.FAR) {
                this.callback.onFar();
            }
        }

        private void unregisterSensor() {
            // Removes this listener from every sensor it listens to.
            this.sensorManager.unregisterListener(this);
            this.unregisterPending = false;
        }

        private SensorManager sensorManager;
        private Sensor        sensor;
        private Proximity             currentState;
        private Listener              callback;
        private float                 maxRange;
        private boolean               unregisterPending;
    }

}
