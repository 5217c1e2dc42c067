package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.turbo.TestServer;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYDownloadListener;
import com.sy.adsdk.api.ad.SYNativeAd;
import com.sy.adsdk.api.listener.SYNativeAdLoaderListener;
import com.sy.adsdk.ui.activity.AdLPageActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

/**
 * The native ad of slot 1005, behind the app's start: loaded from the ad server stand-in through the SDK's ad manager,
 * registered on the app's views, shown and tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    static AdServer server;
    final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
    }

    /** Slot 1005's native ad, loaded through the SDK's ad manager as the app calls it. */
    AdxNativeAd load() {
        SYNativeAd[] ad = new SYNativeAd[1];
        SYAdSdk.getAdManager().loadNativeAd(new SYAdLoadParams.Builder().setSlotId("1005").build(), new SYNativeAdLoaderListener() {
            public void onNativeLoadSuccess(List<SYNativeAd> ads) {
                ad[0] = ads.get(0);
            }

            public void onNativeLoadFail(AdError error) {
                calls.add("fail " + error.getCode());
            }
        });
        TestServer.waitFor(() -> ad[0] != null || !calls.isEmpty());
        assertEquals(Collections.emptyList(), calls);
        return (AdxNativeAd) ad[0];
    }

    /** Whether the server gets more than count requests on path within 10 seconds. */
    static boolean got(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.bodies(path).size() <= count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return server.bodies(path).size() > count;
    }

    /** The app's views: a container with a button, on screen; the ad registered on them. */
    Activity bind(AdxNativeAd ad, Button button) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        container.addView(button, new FrameLayout.LayoutParams(200, 80));
        controller.get().setContentView(container, new FrameLayout.LayoutParams(300, 200));
        controller.windowFocusChanged(true);
        ad.registerViewForInteraction(container, Collections.singletonList(button), new SYNativeAd.AdInteractionListener() {
            public void onAdShow(SYNativeAd a) {
                calls.add("show");
            }

            public void onAdClicked(SYNativeAd a) {
                calls.add("click");
            }
        });
        return controller.get();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredViewsShowAfterExposureAndReportTheTap() throws Exception {
        AdxNativeAd ad = load();
        Button button = new Button(RuntimeEnvironment.getApplication());
        Activity activity = bind(ad, button);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Collections.emptyList(), calls);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList("show"), calls);

        int clicks = server.bodies("/track/click").size();
        tap(button);
        assertEquals(List.of("show", "click"), calls);
        assertTrue(got("/track/click", clicks));
        assertEquals(AdLPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapBeforeExposureReportsTheShowFirstAndOnce() throws Exception {
        Button button = new Button(RuntimeEnvironment.getApplication());
        bind(load(), button);
        tap(button);
        assertEquals(List.of("show", "click"), calls);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "click"), calls);
    }

    @Test
    public void downloadAdTellsTheAppsListenerEachEventOnce() throws Exception {
        DownloadProcess.fresh(RuntimeEnvironment.getApplication());
        EventTracker tracker = EventTracker.Companion.getInstance();
        TestServer.waitFor(() -> tracker.getDbInitialized().get());
        tracker.getDbInitialized().set(false); // events are kept as recorded (see BannerFeedAdTest)
        try {
            AdxNativeAd ad = load();
            ad.source.extraInfo.json.put("action_type", 2);
            ad.source.appInfo = new AppBean();
            ad.source.appInfo.packageName = "com.sy.demo.gone";
            ad.source.appInfo.downloadUrl = "http://127.0.0.1:18660/files/gone.apk";
            List<String> heard = new CopyOnWriteArrayList<>();
            ad.setDownloadListener(new SYDownloadListener() {
                public void onDownloadStart() { heard.add("start"); }
                public void onDownloadUpdate(long downloaded, long total) { heard.add("update"); }
                public void onDownloadPaused() { heard.add("paused"); }
                public void onDownloadFailed() { heard.add("failed"); }
                public void onDownloadCompleted() { heard.add("completed"); }
                public void onInstalled() { heard.add("installed"); }
            });
            Button button = new Button(RuntimeEnvironment.getApplication());
            bind(ad, button);
            tap(button);
            TestServer.waitFor(() -> heard.contains("failed"));
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertEquals(List.of("start", "failed"), heard);
            TestServer.waitFor(() -> tracker.getPendingNoDb().stream().anyMatch(p -> "sdk_ad_dld_fail".equals(p.eventId)));
            Thread.sleep(300); // events are recorded on the SDK's worker
            assertEquals(1, tracker.getPendingNoDb().stream().filter(p -> "sdk_ad_dld_fail".equals(p.eventId)).count());
        } finally {
            tracker.getPendingNoDb().clear();
            tracker.getDbInitialized().set(true);
            DownloadProcess.end();
        }
    }
}
