package com.dalverix.library.framework.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Reports a shake of the phone: an acceleration above SHAKE_THRESHOLD on any axis, at most once
 * per SHAKE_INTERVAL. Listens only between onResume and onPause.
 */
public class ShakeUtil implements SensorEventListener {

    /**
     * m/s²; gravity alone is about 9.8.
     */
    private static final float SHAKE_THRESHOLD = 17f;
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private long mLastShakeTime = -SHAKE_INTERVAL;

    public ShakeUtil(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    /**
     * Starts listening to the accelerometer; a phone without one never reports a shake.
     */
    public void onResume() {
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (Math.abs(values[0]) < SHAKE_THRESHOLD && Math.abs(values[1]) < SHAKE_THRESHOLD
                && Math.abs(values[2]) < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - mLastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        mLastShakeTime = now;
        if (mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
