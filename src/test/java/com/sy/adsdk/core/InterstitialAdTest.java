package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.turbo.TestServer;

import com.sy.adsdk.R;
import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialActivity;
import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialLandscapeActivity;
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYInterstitialAd;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;
import com.sy.adsdk.api.internal.listener.SYInnerInterstitialAdLoaderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The interstitial of slot 1002: loaded from the stand-in's bid answer, shown in its activity. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
        AdConfigManager.Companion.getInstance().setEblPb(false);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static class Listener implements SYInnerInterstitialAdLoaderListener, SYInterstitialAd.AdInteractionListener {
        SYInterstitialAd ad;
        AdError error;
        final List<String> calls = new ArrayList<>();

        public void onInterstitialLoadSuccess(SYInterstitialAd ad) { this.ad = ad; }
        public void onInterstitialLoadFail(AdError error) { this.error = error; }
        public void onInterstitialAdShow(SYInterstitialAd ad) { calls.add("show"); }
        public void onInterstitialAdClick(SYInterstitialAd ad) { calls.add("click"); }
        public void onInterstitialAdClose(SYInterstitialAd ad) { calls.add("close"); }
        public void onInterstitialAdRenderFail(SYInterstitialAd ad, AdError error) { calls.add("fail " + error.getCode()); }
    }

    /** Loads the slot as the ADX interstitial loader sends it: its first source, answered by the stand-in. */
    static Listener load(SYAdLoadParams loadParams) throws Exception {
        AdCodeConfig config = new SlotConfigGroup(loadParams.getSlotId()).typeConfigList.get(3).get(0);
        AdLoadParamsExt params = new AdLoadParamsExt();
        params.setParams(loadParams);
        params.setAdConfig(config);
        params.setRequestId("req-i");
        Listener listener = new Listener();
        new AdRequest(AdInitConfigHolder.initConfig, params).setSourceId("req-i")
                .sendRequest(new InterstitialResponseCallback(new ExtAdLoader(params), listener));
        waitFor(() -> listener.ad != null || listener.error != null);
        return listener;
    }

    static Listener load() throws Exception {
        return load(new SYAdLoadParams.Builder().setSlotId("1002").build());
    }

    @Test
    public void loadedSlotGivesTheServersInterstitial() throws Exception {
        InterstitialAdImpl ad = (InterstitialAdImpl) load().ad;
        assertEquals(200, ad.getEcpm());
        assertEquals("Interstitial ad", ad.source.getTitle());
        assertEquals("http://127.0.0.1:18660/files/ad.png", ad.source.getImageUrl());
        assertEquals("turbo://ad/1002", ad.source.getDeepLink());
        assertEquals("1002", ad.getExt().get("slotId"));
    }

    /** Each test's interstitials are gone at its end, so exposure tracking ends with them. */
    @After
    public void closeShown() {
        for (ActivityController<? extends Activity> controller : shown) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** show opens the activity it picks, built as the system would from the intent. */
    ActivityController<? extends Activity> show(SYInterstitialAd ad, Listener listener) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.setAdInteractionListener(listener);
        ad.show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> type = intent.getComponent().getClassName().equals(AdxInterstitialActivity.class.getName())
                ? AdxInterstitialActivity.class : AdxInterstitialLandscapeActivity.class;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        shown.add(controller);
        return controller;
    }

    @Test
    public void shownAdShowsItsImageAndClosesAfterTheDelay() throws Exception {
        Listener listener = load();
        ActivityController<? extends Activity> controller = show(listener.ad, listener);
        Activity activity = controller.get();
        assertTrue(activity instanceof AdxInterstitialActivity);
        View close = activity.findViewById(R.id.syad_iv_close);
        assertFalse(close.isEnabled());
        ImageView image = activity.findViewById(R.id.syad_iv_interstitial_image);
        waitFor(() -> image.getDrawable() != null);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(close.isEnabled());
        close.performClick();
        assertEquals(List.of("show", "close"), listener.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnTheAdIsItsClick() throws Exception {
        Listener listener = load();
        Activity activity = show(listener.ad, listener).get();
        View target = activity.findViewById(R.id.syad_layout_shimmer_click);
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> listener.calls.contains("click"));
        assertEquals(List.of("show", "click"), listener.calls);
    }

    @Test
    public void landscapeLoadOpensTheLandscapeActivity() throws Exception {
        Listener listener = load(new SYAdLoadParams.Builder().setSlotId("1002").setOrientation(SYAdLoadParams.AD_ORI_LANDSCAPE).build());
        assertTrue(show(listener.ad, listener).get() instanceof AdxInterstitialLandscapeActivity);
    }

    @Test
    public void eachShowServesOneScreen() throws Exception {
        Listener listener = load();
        Intent intent = show(listener.ad, listener).get().getIntent();
        assertTrue(Robolectric.buildActivity(AdxInterstitialActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void imageThatFailsToDownloadIsARenderFailAndCloses() throws Exception {
        Listener listener = load();
        ((InterstitialAdImpl) listener.ad).source.getImageItem().url = "http://127.0.0.1:18660/files/missing.png";
        Activity activity = show(listener.ad, listener).get();
        waitFor(activity::isFinishing);
        assertEquals(List.of("fail " + AdError.ERROR_INTERSTITIAL_RENDER_TEMP_IMAGE_DLD_FAIL.getFirst(), "close"), listener.calls);
    }
}
