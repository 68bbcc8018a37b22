/*
 * Reads sensor data to judge whether the device is probably an emulator. getSensorCount stores the
 * number of sensors in BaseInfo, and getGyroscope delivers one gyroscope reading to a callback
 * asynchronously. isProbablyEmulatorByGyro combines that reading with the stored count, so
 * getSensorCount has to run before the check.
 */
package com.pridevel.unionsdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pridevel.unionsdk.base.BaseInfo;

import java.util.List;

public class SensorUtils {

    public interface GyroCallback {
        void onResult(float[] values);
    }

    public static void getGyroscope(Context context, GyroCallback callback) {
        SensorManager sensorManager = (SensorManager)
                context.getSystemService(Context.SENSOR_SERVICE);

        Sensor gyroSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // 设备没有陀螺仪
        if (gyroSensor == null) {
            // The callback runs at once with null, which isProbablyEmulatorByGyro treats as an
            // emulator sign.
            callback.onResult(null);
            return;
        }

        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Unregistering on the first event makes this a one-shot read; the values are
                // cloned because the framework may reuse the event's array.
                sensorManager.unregisterListener(this);
                callback.onResult(event.values.clone());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        sensorManager.registerListener(
                listener,
                gyroSensor,
                SensorManager.SENSOR_DELAY_NORMAL
        );
    }

    public static void getSensorCount(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> allSensors = sm.getSensorList(Sensor.TYPE_ALL);
        int sensorCount = allSensors != null ? allSensors.size() : 0;
        LogUtils.dev("sensorCount=" + sensorCount);
        BaseInfo.setSensorCount(sensorCount);
    }

    public static boolean isProbablyEmulatorByGyro(float[] values) {
        // 1️⃣ 是否完全读不到陀螺仪
        if (values == null) {
            // No reading at all counts as an emulator, whatever the sensor count.
            return true;
        }

        // Counts exact zeros among the three axes: values {0, 0, 0.02} with 15 sensors give
        // zeroCount 2 and a count of at most 20, so the result is true, while the same values with
        // 30 sensors give false.
        int zeroCount = 0;

        // 2️⃣ 完全静止（真实设备基本不可能）
        if (values[0] == 0) zeroCount++;
        if (values[1] == 0) zeroCount++;
        if (values[2] == 0) zeroCount++;

        // 3️⃣ 传感器数量异常少（模拟器典型）
        boolean tooFewSensors = BaseInfo.getSensorCount() <= 20;

        // 4️⃣ 综合判断
        return zeroCount >= 2 && tooFewSensors;
    }
}
