/*
 * Watches the default accelerometer and reports through a Callback when the phone switches between
 * still and moving. The constructor looks the sensor up once. If the device has none, listener
 * stays null, start and stop do nothing, and getState returns null. start and stop register or
 * unregister the inner listener and keep an active flag, so repeated calls have no effect. The
 * inner listener handles at most one reading about every 200 ms, classifies it against gravity,
 * and calls the callback only when the state changes.
 */
package security.scan.antivirus.protection.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import security.scan.antivirus.protection.app.APC;

public class MotionDetector {
    public MotionDetector(Callback callback) {
        SensorManager sensorManager = (SensorManager) APC.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            this.listener = null;
        } else {
            this.listener = new AccelerometerListener(sensorManager, sensor, callback);
        }
    }

    /**
     * The active flag makes a second start register nothing, and stop unregisters only after a
     * start.
     */
    public void start() {
        if (null != this.listener && !this.active) {
            this.listener.register();
            this.active = true;
        }
    }

    public void stop() {
        if (null != this.listener && this.active) {
            this.listener.unregister();
            this.active = false;
        }
    }

    /**
     * Returns null only when there is no accelerometer. Otherwise it returns the last classified
     * state, which starts as STILL and is kept across stop and start.
     */
    public MotionState getState() {
        return null == this.listener ? null : this.listener.getState();
    }

    public interface Callback {

        void onStill();

        void onMove();
    }

    public enum MotionState {
        STILL,
        MOVE;

    }

    private boolean               active;
    private AccelerometerListener listener;

    private static class AccelerometerListener implements SensorEventListener {
        public AccelerometerListener(SensorManager sensorManager, Sensor sensor, Callback callback) {
            this.callback = callback;
            this.sensorManager = sensorManager;
            this.sensor = sensor;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            // Throttle: a reading within 200 ms of the last accepted one is dropped. lastUpdate
            // starts at 0, so the first reading always passes. It is updated before the null and
            // length checks, so a malformed event still uses up the 200 ms slot.
            if ((currentTime - lastUpdate) > 200) {
                this.lastUpdate = currentTime;
                if (event == null) {
                    return;
                }
                if (event.values == null) {
                    return;
                }
                if (event.values.length < 3) {
                    return;
                }
                // Only x, y and z are read from the copy.
                float[] values = event.values.clone();
                double magnitude = magnitude(values[0], values[1], values[2]);
                MotionState motionState = classify(magnitude, values);
                // The callback fires only on a transition, so a phone that keeps moving gives one
                // onMove rather than one per reading. Exceptions from the callback are printed and
                // swallowed, and the new state stays recorded.
                if (motionState != this.state) {
                    this.state = motionState;
                    if (null != this.callback) {
                        try {
                            switch (this.state) {
                                case STILL:
                                    this.callback.onStill();
                                    break;
                                case MOVE:
                                    this.callback.onMove();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public MotionState getState() {
            return this.state;
        }

        private double magnitude(float x, float y, float z) {
            return Math.sqrt(x * x + y * y + z * z);
        }

        /**
         * MOVE when the vector length or the z axis differs from 9.8 by at least threshold (3.0).
         * Example: flat on a table, about (0, 0, 9.8) gives length 9.8 and z 9.8, both differences
         * are 0, so STILL. Standing upright, about (0, 9.8, 0) gives length 9.8 but z differs by
         * 9.8, so MOVE.
         */
        private MotionState classify(double magnitude, float[] values) {
            // deviation of the total or the z value from gravity counts as movement
            boolean tilted = (Math.abs(magnitude - 9.8f) >= this.threshold) || (Math.abs(values[2] - 9.8f) >= this.threshold);
            return tilted ? MotionState.MOVE : MotionState.STILL;
        }

        public void register() {
            // Readings are delivered at the UI rate, and onSensorChanged then thins them to one
            // per 200 ms.
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
        }

        public void unregister() {
            this.sensorManager.unregisterListener(this);
        }

        /**
         * Allowed difference from 9.8 in both tests of classify, in the sensor's own units.
         */
        private float            threshold   = 3.0f;
        private SensorManager    sensorManager;
        private Sensor           sensor;
        /**
         * Starts as STILL, so a first still reading causes no callback and a first moving one
         * causes onMove.
         */
        private MotionState      state       = MotionState.STILL;
        private Callback         callback;
        private long             lastUpdate  = 0;
    }
}
