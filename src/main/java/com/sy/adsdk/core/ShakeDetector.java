/*
 * Detects a shake from SensorEvents. Each event is smoothed by a low-pass filter, reduced to one
 * value according to mode, and compared with threshold. When enough events reach the threshold,
 * shakeCallback runs; if the callback accepts the shake, a 30-second cooldown starts during which
 * events are ignored. While collecting is true, every event is also fed to three TopThreeTracker
 * instances, even during the cooldown, and getAccStats turns their top entries into a string map.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 摇一摇检测
 * 监听 Sensor 数据，按模式计算滤波后的加速度并与阈值比较，
 * 命中次数达到要求后通过回调通知宿主。
 */
public final class ShakeDetector implements SensorEventListener {

    public final SensorManager sensorManager;
    /**
     * Smoothed x, y and z values, kept between events; all zeros means the filter has not been
     * seeded yet.
     */
    public final float[] filteredValues = new float[3];
    /**
     * The weight given to each new reading: 0.8 makes the filter follow the input closely while
     * keeping 20% of the old value.
     */
    public final float lowPassAlpha = 0.8f;

    /**
     * Raw per-axis maxima, starting at 0, so an axis that only ever reports negative values stays
     * at 0.
     */
    public float maxX, maxY, maxZ;

    public int hitCount = 0;
    /**
     * Starts at 0, so the cooldown check passes for the first events.
     */
    public long lastTriggerTime = 0L;
    /**
     * Cooldown length in ms (30,000), compared with the time elapsed since lastTriggerTime.
     */
    public final int minIntervalMs = 30 * 1000;

    /**
     * Compared with >=, so a value exactly equal to the threshold counts as a hit.
     */
    public double threshold = 10D;
    // 默认按三轴合加速度判断
    public int mode = 2;
    /**
     * Hits need not be consecutive: events below the threshold do not reset hitCount; only a
     * completed shake does.
     */
    public int requiredHits = 3;
    /**
     * Only written into the debug log.
     */
    public int version = 1;

    @Nullable
    public Function0<Boolean> shakeCallback;

    /**
     * When true, samples are recorded for the stats on every event, whether or not the cooldown is
     * running.
     */
    public boolean collecting = false;
    /**
     * Mode codes for how the filtered axes become one value. Any other mode yields 0, which never
     * reaches the default threshold of 10.
     */
    public final int MODE_MAX_AXIS = 1;
    public final int MODE_MAGNITUDE_XYZ = 2;
    public final int MODE_X = 3;
    public final int MODE_Y = 4;
    public final int MODE_Z = 5;
    public final int MODE_MAGNITUDE_XY = 6;
    public final int MODE_MAGNITUDE_XZ = 7;
    public final int MODE_MAGNITUDE_YZ = 8;

    @NotNull
    public TopThreeTracker maxDiffAcc = new TopThreeTracker();

    @NotNull
    public TopThreeTracker maxOriAcc = new TopThreeTracker();

    @NotNull
    public TopThreeTracker maxFilterAcc = new TopThreeTracker();

    public ShakeDetector(@NotNull Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public final void applyLowPass(float[] inputValues) {
        try {
            // Re-seeds whenever the filtered vector is exactly zero, so the first event copies the
            // input instead of blending it with zeros.
            if (filteredValues[0] == 0f && filteredValues[1] == 0f && filteredValues[2] == 0f) {
                filteredValues[0] = inputValues[0];
                filteredValues[1] = inputValues[1];
                filteredValues[2] = inputValues[2];
                return;
            }
            // Exponential smoothing: with a filtered value of 10 and an input of 20, the new value
            // is 10 + 0.8 * 10 = 18.
            filteredValues[0] = filteredValues[0] + lowPassAlpha * (inputValues[0] - filteredValues[0]);
            filteredValues[1] = filteredValues[1] + lowPassAlpha * (inputValues[1] - filteredValues[1]);
            filteredValues[2] = filteredValues[2] + lowPassAlpha * (inputValues[2] - filteredValues[2]);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSensorChanged(@NotNull SensorEvent sensorEvent) {
        try {
            // When not collecting, events during the cooldown are dropped here before any work is
            // done.
            if (this.collecting || System.currentTimeMillis() - this.lastTriggerTime >= minIntervalMs) {
                float accX = sensorEvent.values[0];
                float accY = sensorEvent.values[1];
                float accZ = sensorEvent.values[2];
                maxX = Math.max(maxX, accX);
                maxY = Math.max(maxY, accY);
                maxZ = Math.max(maxZ, accZ);
                applyLowPass(sensorEvent.values);
                float farX = filteredValues[0];
                float farY = filteredValues[1];
                float farZ = filteredValues[2];

                float currentAccValue;
                if (mode == MODE_MAX_AXIS) {
                    // Takes the signed maximum, so an axis reading of -15 does not count; only the
                    // largest positive component does.
                    currentAccValue = Math.max(Math.max(farX, farY), farZ);
                } else if (mode == MODE_MAGNITUDE_XYZ) {
                    // Magnitude of all three filtered axes: (3, 4, 0) gives 5, which is below the
                    // default threshold of 10.
                    currentAccValue = (float) Math.sqrt((float) Math.pow(farX, 2) + (float) Math.pow(farY, 2) + (float) Math.pow(farZ, 2));
                } else if (mode == MODE_X) {
                    currentAccValue = farX;
                } else if (mode == MODE_Y) {
                    currentAccValue = farY;
                } else if (mode == MODE_Z) {
                    currentAccValue = farZ;
                } else if (mode == MODE_MAGNITUDE_XY) {
                    currentAccValue = (float) Math.sqrt((float) Math.pow(farX, 2) + (float) Math.pow(farY, 2));
                } else if (mode == MODE_MAGNITUDE_XZ) {
                    currentAccValue = (float) Math.sqrt((float) Math.pow(farX, 2) + (float) Math.pow(farZ, 2));
                } else if (mode == MODE_MAGNITUDE_YZ) {
                    currentAccValue = (float) Math.sqrt((float) Math.pow(farY, 2) + (float) Math.pow(farZ, 2));
                } else {
                    currentAccValue = 0f;
                }

                if (this.collecting) {
                    try {
                        // Each tracker gets one sample per event: the mode value, the filtered
                        // vector and the raw vector.
                        this.maxDiffAcc.offer(new TopThreeTracker.ScalarSample(currentAccValue));
                        this.maxFilterAcc.offer(new TopThreeTracker.Vec3Sample(filteredValues[0], filteredValues[1], filteredValues[2]));
                        this.maxOriAcc.offer(new TopThreeTracker.Vec3Sample(accX, accY, accZ));
                    } catch (Throwable e) {
                        Logger.instance.logThrowable(e);
                    }
                    // During the cooldown, collecting only records samples; hit counting stops
                    // here.
                    if (System.currentTimeMillis() - this.lastTriggerTime < this.minIntervalMs) {
                        return;
                    }
                }

                boolean accReached = currentAccValue >= threshold;
                boolean isCompleted = false;
                if (accReached) {
                    // With requiredHits at 3, three events at or above the threshold complete the
                    // shake, with any number of lower readings between them.
                    hitCount += 1;
                    if (hitCount >= requiredHits) {
                        isCompleted = true;
                    }
                }

                if (Logger.enabled && accReached) {
                    // The log prints requiredHits before hitCount in the hitCount field.
                    Logger.instance.log("shake detection - mode: " + mode + ", threshold: " + threshold
                            + ", acc: " + farX + ":" + farY + ":" + farZ + ":" + currentAccValue
                            + ", hitCount: " + requiredHits + ":" + hitCount
                            + ", isCompleted: " + isCompleted + ",version=" + version
                            + ", collect=" + this.collecting);
                }

                if (isCompleted) {
                    try {
                        Function0<Boolean> callback = this.shakeCallback;
                        // A callback that returns false leaves lastTriggerTime unchanged, so no
                        // cooldown starts and the next hits can trigger again.
                        if (callback == null || callback.invoke().booleanValue()) {
                            lastTriggerTime = System.currentTimeMillis();
                        }
                    } catch (Throwable e) {
                        Logger.instance.logThrowable(e);
                    }
                    // Reset after every completed shake, whether it was accepted, rejected or
                    // failed, so the next shake needs requiredHits new hits.
                    hitCount = 0;
                }
            }
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
    }

    @Override
    public void onAccuracyChanged(@Nullable Sensor sensor, int i) {
    }

    @NotNull
    public final Map<String, String> getAccStats() {
        // LinkedHashMap keeps the keys in insertion order for the caller.
        Map<String, String> stats = new LinkedHashMap<>();
        TopThreeTracker diffAcc = this.maxDiffAcc;
        StringBuilder builder = new StringBuilder();
        // Joins the ranks present in the mode-value tracker with "_"; an empty tracker gives an
        // empty string.
        if (diffAcc.best != null) {
            builder.append(diffAcc.best.describe());
        }
        if (diffAcc.second != null) {
            builder.append("_");
            builder.append(diffAcc.second.describe());
        }
        if (diffAcc.third != null) {
            builder.append("_");
            builder.append(diffAcc.third.describe());
        }
        String diffValue = builder.toString();
        Intrinsics.checkNotNullExpressionValue(diffValue, "mMaxDiffAccValue.valueStr");
        stats.put("maxDiffAcc", diffValue);

        // The raw and filtered trackers get one key per rank instead, with an empty string when
        // that rank has no sample.
        String maxOriAccStr = "";
        if (maxOriAcc.best != null) {
            maxOriAccStr = maxOriAcc.best.describe();
        }
        Intrinsics.checkNotNullExpressionValue(maxOriAccStr, "mMaxOriAccValue.maxStr");
        stats.put("oriAccMax", maxOriAccStr);

        String secondStr = "";
        if (maxOriAcc.second != null) {
            secondStr = maxOriAcc.second.describe();
        }
        Intrinsics.checkNotNullExpressionValue(secondStr, "mMaxOriAccValue.secondStr");
        stats.put("oriAccSecond", secondStr);

        String thirdStr = "";
        if (maxOriAcc.third != null) {
            thirdStr = maxOriAcc.third.describe();
        }
        Intrinsics.checkNotNullExpressionValue(thirdStr, "mMaxOriAccValue.thirdStr");
        stats.put("oriAccThird", thirdStr);

        String maxFilterAccStr = "";
        if (maxFilterAcc.best != null) {
            maxFilterAccStr = maxFilterAcc.best.describe();
        }
        Intrinsics.checkNotNullExpressionValue(maxFilterAccStr, "mMaxFilterAccValue.maxStr");
        stats.put("oriFilterAccMax", maxFilterAccStr);

        String filterSecondStr = "";
        if (maxFilterAcc.second != null) {
            filterSecondStr = maxFilterAcc.second.describe();
        }
        Intrinsics.checkNotNullExpressionValue(filterSecondStr, "mMaxFilterAccValue.secondStr");
        stats.put("oriFilterAccSecond", filterSecondStr);

        String filterThirdStr = "";
        if (maxFilterAcc.third != null) {
            filterThirdStr = maxFilterAcc.third.describe();
        }
        Intrinsics.checkNotNullExpressionValue(filterThirdStr, "mMaxFilterAccValue.thirdStr");
        stats.put("oriFilterAccThird", filterThirdStr);

        return stats;
    }
}
