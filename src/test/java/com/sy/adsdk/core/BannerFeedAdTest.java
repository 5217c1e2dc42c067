package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.turbo.MainActivity;
import app.turbo.TestServer;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYBannerAd;
import com.sy.adsdk.api.ad.SYFeedExpressAd;
import com.sy.adsdk.api.listener.SYBannerAdLoaderListener;
import com.sy.adsdk.api.listener.SYFeedExpressAdLoaderListener;
import com.sy.adsdk.ui.activity.AdLPageActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubs.adserver.AdServer;

/**
 * Banner (slot 1003) and feed express (slot 1006) behind the app's start, loaded through SYAdSdk's ad manager
 * (the hub, the stand-in's bid answer, on*LoadSuccess): the ad renders into the app's screen with its title
 * and image, the show callback and event come once after exposure, and close takes the view out.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerFeedAdTest {
    private static AdServer server;
    private final List<Object> loaded = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private EventTracker tracker;
    private Activity activity;
    private ViewGroup container;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
        AdConfigManager.Companion.getInstance().setEblPb(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        container = activity.findViewById(android.R.id.content);
        // The events' content is kept encrypted (README: hidden keys); with the database held as not
        // open (once the start has opened it), the SDK keeps them as recorded in a waiting list.
        tracker = EventTracker.Companion.getInstance();
        TestServer.waitFor(() -> tracker.getDbInitialized().get());
        tracker.getDbInitialized().set(false);
    }

    @After
    public void tearDown() {
        tracker.getPendingNoDb().clear();
        tracker.getDbInitialized().set(true);
    }

    private static SYAdLoadParams slot(String slotId) {
        return new SYAdLoadParams.Builder().setSlotId(slotId).build();
    }

    private int shows(String slotId) {
        return events("sdk_ad_show", slotId);
    }

    private int events(String eventId, String slotId) {
        int n = 0;
        for (EventParams p : tracker.getPendingNoDb()) {
            n += eventId.equals(p.eventId) && slotId.equals(p.slotId) ? 1 : 0;
        }
        return n;
    }

    /** Renders into the app's screen, lets it be seen past its time, and checks title, image and one show. */
    private void showOnce(AbstractBiddingAd ad, View view, TextView title, ImageView image, String slotId) {
        assertEquals(slotId, ad.getExt().get("slotId"));
        container.addView(view);
        assertEquals(List.of(), calls);
        assertEquals(ad.source.getTitle(), title.getText().toString());
        TestServer.waitFor(() -> image.getDrawable() != null);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> shows(slotId) == 1);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, shows(slotId));
        assertEquals(List.of("show"), calls);
    }

    private AdInfo loadBanner() {
        SYAdSdk.getAdManager().loadBannerAd(slot("1003"), new SYBannerAdLoaderListener() {
            public void onBannerLoadSuccess(SYBannerAd ad) { loaded.add(ad); }
            public void onBannerLoadFail(AdError error) { loaded.add(error); }
        });
        TestServer.waitFor(() -> !loaded.isEmpty());
        AdInfo ad = (AdInfo) loaded.get(0);
        ad.setAdInteractionListener(new SYBannerAd.AdInteractionListener() {
            public void onBannerAdShow(SYBannerAd a) { calls.add("show"); }
            public void onBannerAdClick(SYBannerAd a) { calls.add("click"); }
            public void onBannerAdClose(SYBannerAd a) { calls.add("close"); }
        });
        return ad;
    }

    @Test
    public void bannerLoadsRendersShowsOnceAndCloses() {
        AdInfo ad = loadBanner();
        BannerAdView view = (BannerAdView) ad.render(activity);
        assertEquals("Banner ad", ad.source.getTitle());
        showOnce(ad, view, view.getTvTitle(), view.getIvImage(), "1003");

        view.getIvClose().performClick();
        assertNull(view.getParent());
        assertEquals(List.of("show", "close"), calls);
    }

    @Test
    public void bannerActionButtonOpensTheLandingPageAndReportsTheClickOnce() throws Exception {
        BannerAdView view = (BannerAdView) loadBanner().render(activity);
        container.addView(view);
        int clicks = server.bodies("/track/click").size();
        NativeAdTest.tap(view.getBtnAction());
        NativeAdTest.tap(view.getBtnAction());
        assertEquals(AdLPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitFor(() -> server.bodies("/track/click").size() > clicks && events("sdk_ad_click", "1003") > 0);
        Thread.sleep(200);
        assertEquals(clicks + 1, server.bodies("/track/click").size());
        assertEquals(1, events("sdk_ad_click", "1003"));
        assertEquals(1, Collections.frequency(calls, "click"));
    }

    private FeedExpressAdWrapper loadFeed() {
        SYAdSdk.getAdManager().loadFeedExpressAd(slot("1006"), new SYFeedExpressAdLoaderListener() {
            public void onFeedLoadSuccess(List<SYFeedExpressAd> ads) { loaded.addAll(ads); }
            public void onFeedLoadFail(AdError error) { loaded.add(error); }
        });
        TestServer.waitFor(() -> !loaded.isEmpty());
        FeedExpressAdWrapper ad = (FeedExpressAdWrapper) loaded.get(0);
        ad.setAdInteractionListener(new SYFeedExpressAd.AdInteractionListener() {
            public void onFeedAdShow(SYFeedExpressAd a) { calls.add("show"); }
            public void onFeedAdClick(SYFeedExpressAd a) { calls.add("click"); }
            public void onFeedAdClose(SYFeedExpressAd a) { calls.add("close"); }
        });
        return ad;
    }

    /** The feed bar's close button (its last child). */
    private static void clickClose(FeedExpressView view) {
        ViewGroup bar = view.getAttachView();
        assertNotNull(bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    @Test
    public void feedExpressLoadsRendersShowsOnceAndCloses() {
        FeedExpressAdWrapper ad = loadFeed();
        FeedExpressView view = (FeedExpressView) ad.render(activity);
        assertEquals("Feed ad", ad.source.getTitle());
        showOnce(ad, view, view.getTvTitle(), view.getIvImage(), "1006");

        clickClose(view);
        assertNull(view.getParent());
        assertEquals(List.of("show", "close"), calls);
    }

    @Test
    public void closingAnAdThatOffersFeedbackOpensTheDialogInstead() throws Exception {
        FeedExpressAdWrapper ad = loadFeed();
        ad.source.extraInfo.json.put("feedback", true);
        FeedExpressView view = (FeedExpressView) ad.render(activity);
        container.addView(view);
        clickClose(view);
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(container, view.getParent());
        assertFalse(calls.contains("close"));
    }

    @Test
    public void twistOnTheFeedAdsInteractionViewIsAClickOfItsType() throws Exception {
        FeedExpressAdWrapper ad = loadFeed();
        ad.source.extraInfo.json.put("interaction_type", 4);
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        FeedExpressView view = (FeedExpressView) ad.render(activity);
        container.addView(view);
        ShadowLooper.idleMainLooper();
        for (float[] heading : new float[][] {{0f, 0f, 0f, 1f}, {0f, 0f, 1f, 0f}}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(
                    Sensor.TYPE_ROTATION_VECTOR)).setValues(heading).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        TestServer.waitFor(() -> tracker.getPendingNoDb().stream().anyMatch(p -> "sdk_ad_click".equals(p.eventId)));
        for (EventParams p : tracker.getPendingNoDb()) {
            assertTrue(!"sdk_ad_click".equals(p.eventId) || p.clickType == 4);
        }
        assertTrue(calls.contains("click"));
    }
}
