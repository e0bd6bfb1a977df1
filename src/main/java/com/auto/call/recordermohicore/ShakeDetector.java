/*
 * A SensorEventListener that reads the threshold preference on every event, so a changed threshold
 * takes effect at once.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls its callback when the accelerometer's reading, less gravity, passes "shake_value" (m/s²).
 */
public class ShakeDetector implements SensorEventListener {
    private final Context context;
    private ShakeCallback callback;

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void setCallback(ShakeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // This is the magnitude less standard gravity, so a device at rest reads about 0. A
        // reading of (0, 0, 15) gives 15 − 9.81 ≈ 5.19, which is over a threshold of 5.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Every event above the threshold calls back; with no callback set, nothing happens.
        if (callback != null && acceleration > PrefsHelper.getInt(context, "shake_value", PrefsHelper.DEFAULT_SHAKE_VALUE)) {
            callback.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
