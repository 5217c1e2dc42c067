/*
 * Fires the onShake callback when the device's azimuth, derived from rotation-vector sensor
 * values, swings by more than threshold radians between processed events. Each event becomes a
 * rotation matrix and then orientation angles, and only the azimuth is compared with lastAngle.
 * After a trigger, every event for the next 30 seconds is dropped before any processing, so
 * lastAngle keeps the angle seen at the trigger.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 旋转传感器监听器，用于监听设备旋转角度变化并触发回调。
 */
public final class RotationSensorListener implements SensorEventListener {
    // 传感器管理器，用于访问设备传感器
    public final SensorManager sensorManager;
    public final float[] rotationMatrix; // 旋转矩阵
    public final float[] orientation; // 方向角，用于存储设备方向数据

    public long lastTriggerTime = 0; // 上次触发时间，用于控制触发频率

    public float lastAngle = Float.NaN; // 上次的旋转角度，用于记录前一次的角度

    // 旋转角度变化阈值（弧度），超过此值才触发
    public final float threshold = 1.5F;

    // 参考方向角（单位：弧度），仅用于计算角度差
    public float[] previousOrientation = new float[3];

    public RotationSensorListener(@NotNull Context context) {
        // 获取系统传感器服务
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationMatrix = new float[9]; // 旋转
        orientation = new float[3];
    }

    @Override
    // 传感器数据变化回调方法，当传感器数据更新时触发
    public void onSensorChanged(@NotNull SensorEvent event) {
        // 检查是否还在限制时间内
        if (System.currentTimeMillis() - lastTriggerTime < (long) 30000) {
            return;
        } else {
            // Treats event.values as a rotation vector, so the listener is meant for
            // rotation-vector type sensor events.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation); // 第0个元素代表方位角（绕 Z 轴旋转，相对于磁北）；
            double deltaAngle = Math.abs(Math.toDegrees(orientation[0]) - Math.toDegrees(previousOrientation[0]));
            // The change is measured against the last processed event, not a fixed reference; 1.5
            // is about 86°. Azimuth spans -π..π, so the shorter way around the circle is used.
            float currentAngle = orientation[0]; //当前角度（水平方向角）
            // 检查旋转角度变化是否超过阈值
            if (Math.min(Math.abs(currentAngle - lastAngle), (float) (2 * Math.PI) - Math.abs(currentAngle - lastAngle)) > threshold) {
                lastTriggerTime = System.currentTimeMillis(); // 更新上次触发时间
                // 调用回调函数
                Function0<Unit> callback = onShake;
                if (callback != null) {
                    callback.invoke();
                }
            }

            lastAngle = currentAngle;
            return;
        }
    }

    @Nullable
    public Function0<Unit> onShake; // 触发时的回调函数

    @Override
    // 传感器精度变化回调方法（本实现为空操作）
    public void onAccuracyChanged(@Nullable Sensor sensor, int accuracy) {

    }
}
