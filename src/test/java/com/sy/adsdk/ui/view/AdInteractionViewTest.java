package com.sy.adsdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sy.adsdk.R;
import com.sy.adsdk.core.ShakeInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The interaction prompt: a slide, a shake and a twist each reach the ad's action listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInteractionViewTest {
    private final List<String> actions = new ArrayList<>();
    private AdInteractionView view;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        view = new AdInteractionView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 400));
        view.setOnActionListener(new AdInteractionView.ActionListener() {
            @Override public void onSlideStart() { actions.add("click"); }
            @Override public void onSlideFinished() { actions.add("slide"); }
            @Override public void onTwistFinished() { actions.add("twist"); }
            @Override public void onWipeFinished() { actions.add("wipe"); }
            @Override public void onShake(ShakeInfo info) { actions.add("shake " + info.maxAccZ); }
        });
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View target, int action, float y) {
        touch(target, action, 50, y);
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void sense(int type, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    @Test
    public void slideUpFarEnoughFinishesTheSlideAShortOneIsAClick() {
        view.setInteractionType(2, false, false);
        View slide = view.findViewById(R.id.syad_layout_ad_slide);
        touch(slide, MotionEvent.ACTION_DOWN, 300);
        touch(slide, MotionEvent.ACTION_UP, 200);
        touch(slide, MotionEvent.ACTION_DOWN, 300);
        touch(slide, MotionEvent.ACTION_UP, 280);
        assertEquals(List.of("slide", "click"), actions);
    }

    @Test
    public void shakeCountsAfterItsHitsAboveTheThreshold() {
        view.setShakeParams(12.0, 3, 2, 0.0, 1);
        view.setInteractionType(3, false, false);
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 5f);
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        assertEquals(List.of(), actions);
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        assertEquals(List.of("shake 15.0"), actions);
    }

    @Test
    public void twistCountsOnceTheHeadingTurnsFarEnough() {
        view.setInteractionType(4, false, false);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0f, 1f);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0.5f, 0.866f);
        assertEquals(List.of(), actions);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 1f, 0f);
        assertEquals(List.of("twist"), actions);
    }

    @Test
    public void wipeCountsOnceTheStrokesCoverTheOverlay() {
        view.setInteractionType(5, false, false);
        ShadowLooper.idleMainLooper();
        View wipe = view.findViewById(R.id.syad_wipe_view);
        touch(wipe, MotionEvent.ACTION_DOWN, 0, 0);
        touch(wipe, MotionEvent.ACTION_MOVE, 300, 0);
        assertEquals(List.of(), actions);
        touch(wipe, MotionEvent.ACTION_MOVE, 300, 400);
        touch(wipe, MotionEvent.ACTION_MOVE, 0, 400);
        touch(wipe, MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(List.of("wipe"), actions);
    }
}
