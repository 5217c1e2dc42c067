package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.turbo.TestServer;

import com.sy.adsdk.R;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.adserver.AdServer;

/** The splash ad of slot 1001, loaded as the app loads it and shown into the app's container. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private static AdServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final SYSplashAd.AdInteractionListener listener = new SYSplashAd.AdInteractionListener() {
        public void onSplashAdShow(SYSplashAd ad) { calls.add("show"); }
        public void onSplashAdClick(SYSplashAd ad) { calls.add("click"); }
        public void onSplashAdClose(SYSplashAd ad) { calls.add("close"); }
        public void onSplashAdShowFail(SYSplashAd ad, AdError error) { calls.add("fail " + error.getCode()); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
        AdConfigManager.Companion.getInstance().setEblPb(false);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Slot 1001 loaded through SYAdSdk's ad manager, as the app loads it. */
    private static AdxSplashAd load() throws Exception {
        return (AdxSplashAd) AdTypesLoadTest.load("loadSplashAd", SYSplashAdLoaderListener.class, "1001");
    }

    /** Loads slot 1001 and shows it into a focused activity's container; returns the splash view. */
    private AdxSplashContainerView show(FrameLayout[] container) throws Exception {
        AdxSplashAd ad = load();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        container[0] = new FrameLayout(controller.get());
        controller.get().setContentView(container[0]);
        controller.windowFocusChanged(true);
        ad.setAdInteractionListener(listener);
        ad.showSplashView(container[0]);
        AdxSplashContainerView view = (AdxSplashContainerView) container[0].getChildAt(0);
        waitFor(() -> view.imageView.getDrawable() != null && view.splashStarted);
        return view;
    }

    @Test
    public void showPutsTheImageIntoTheContainerAndReportsTheShowOnce() throws Exception {
        AdxSplashContainerView view = show(new FrameLayout[1]);
        waitFor(() -> calls.contains("show"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls.stream().filter("show"::equals).count());
        assertTrue(view.adInfo.source.isShowReported);
    }

    @Test
    public void nullContainerFailsTheShow() throws Exception {
        AdxSplashAd ad = load();
        ad.setAdInteractionListener(listener);
        ad.showSplashView(null);
        assertEquals("fail " + AdError.ERROR_SPLASH_CONTAINER_NULL.getFirst(), calls.get(0));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void tapReportsTheClickOnce() throws Exception {
        int clicks = server.bodies("/track/click").size();
        AdxSplashContainerView view = show(new FrameLayout[1]);
        View click = view.interactionView.findViewById(R.id.syad_layout_shimmer_click);
        tap(click);
        waitFor(() -> calls.contains("click") && server.bodies("/track/click").size() == clicks + 1);
        tap(click);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls.stream().filter("click"::equals).count());
        assertEquals(clicks + 1, server.bodies("/track/click").size());
    }

    @Test
    public void countdownEndOrSkipClosesTheSplash() throws Exception {
        FrameLayout[] container = new FrameLayout[1];
        show(container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, container[0].getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, container[0].getChildCount());
        assertEquals("close", calls.get(calls.size() - 1));

        AdxSplashContainerView skipped = show(container);
        skipped.skipView.performClick();
        assertEquals(0, container[0].getChildCount());
        assertEquals(2, calls.stream().filter("close"::equals).count());
    }
}
