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
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener;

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

/** The splash ad of slot 1001, bid for by the ad server stand-in and shown into the app's container. */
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

    /** The slot's ADX request as the ADX manager sends it, answered into SplashResponseCallback. */
    private static Object load(String slotId) throws Exception {
        AdCodeConfig config = new SlotConfigGroup(slotId).typeConfigList.get(3).get(0);
        config.setAdType(2);
        AdLoadParamsExt params = new AdLoadParamsExt();
        params.setParams(new SYAdLoadParams.Builder().setSlotId(slotId).build());
        params.setAdConfig(config);
        params.setRequestId("req-" + slotId);
        Object[] result = new Object[1];
        new AdRequest(AdInitConfigHolder.initConfig, params).setSourceId("req-" + slotId)
                .sendRequest(new SplashResponseCallback(new SimpleAdLoader(params), new SYInnerSplashAdLoaderListener() {
                    public void onSplashLoadSuccess(SYSplashAd ad) { result[0] = ad; }
                    public void onSplashLoadFail(AdError error) { result[0] = error; }
                }));
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Loads slot 1001 and shows it into a focused activity's container; returns the splash view. */
    private AdxSplashContainerView show(FrameLayout[] container) throws Exception {
        AdxSplashAd ad = (AdxSplashAd) load("1001");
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
    public void loadHandsOnTheServersAdOrAdEmpty() throws Exception {
        AdxSplashAd ad = (AdxSplashAd) load("1001");
        assertEquals("Splash ad", ad.source.getTitle());
        assertEquals(300, ad.getEcpm());
        assertEquals("http://127.0.0.1:18660/files/ad.png", ad.source.getImageUrl());
        assertEquals("1001", ad.getExt().get("slotId"));
        assertEquals(AdError.ERROR_REQUEST_AD_EMPTY.getFirst().intValue(), ((AdError) load("1007")).getCode());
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
        AdxSplashAd ad = (AdxSplashAd) load("1001");
        ad.setAdInteractionListener(listener);
        ad.showSplashView(null);
        assertEquals("fail " + AdError.ERROR_SPLASH_CONTAINER_NULL.getFirst(), calls.get(0));
    }

    @Test
    public void tapReportsTheClick() throws Exception {
        int clicks = server.bodies("/track/click").size();
        AdxSplashContainerView view = show(new FrameLayout[1]);
        View click = view.interactionView.findViewById(R.id.syad_layout_shimmer_click);
        long now = SystemClock.uptimeMillis();
        click.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        click.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> calls.contains("click") && server.bodies("/track/click").size() == clicks + 1);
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
