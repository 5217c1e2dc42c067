package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.turbo.TestServer;

import kotlin.Unit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Exposure: AdManager.track calls the show callback once the view has been on screen for its time.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    /** Behind the app's start: the SDK counts the app's activities to tell that it is in the foreground. */
    @Test
    public void showFiresOnceAfterTheViewWasVisibleLongEnough() {
        TestServer.awaitSdk();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout adView = new FrameLayout(activity);
        adView.setVisibility(View.GONE);
        activity.setContentView(adView, new FrameLayout.LayoutParams(300, 200));
        controller.windowFocusChanged(true);
        AtomicInteger shows = new AtomicInteger();
        AdManager.Companion.getInstance().track(adView, "k1", "code", 1000L, 0.5f, false,
                () -> {
                    shows.incrementAndGet();
                    return Unit.INSTANCE;
                }, null, false);

        // hidden time does not count
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, shows.get());

        adView.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(0, shows.get());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, shows.get());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, shows.get());
    }
}
