/*
 * Turns accelerometer readings into shake callbacks. A reading is processed only when at least 70
 * ms have passed since the last one it used. The change from the previous reading, divided by the
 * elapsed time and scaled, is then tested against a threshold. The constructor already registers
 * the listener; stop and start detach and reattach it, and each reading that passes the threshold
 * calls the listener given to setOnShakeListener.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度在单位时间内的变化超过阈值即视为摇动
 */
public class SensorManagerHelper implements SensorEventListener {

    // 加速度变化速度阈值
    private static final int SPEED_THRESHOLD = 3000;
    // 两次检测的最小间隔（毫秒）
    private static final int UPDATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * The last processed reading and its time in milliseconds. All of them start at zero, so the
     * first event is compared with a zero vector.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // event.timestamp is in nanoseconds; dividing by 1,000,000 gives the milliseconds that
        // UPDATE_INTERVAL_TIME uses.
        long currentTime = event.timestamp / 1000000;
        long timeInterval = currentTime - lastUpdateTime;
        // Besides throttling, this keeps timeInterval at 70 or more, so the speed division below
        // never divides by zero.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The vector length of the change is divided by the milliseconds elapsed and scaled by
        // 10000. For example, a change of (3,4,0) over 100 ms gives 5/100*10000 = 500, below 3000;
        // over 70 ms the change must reach a length of 21 to hit the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
