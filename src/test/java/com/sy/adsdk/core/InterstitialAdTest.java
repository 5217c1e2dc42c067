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
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYInterstitialAd;
import com.sy.adsdk.api.listener.SYInterstitialAdLoaderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The interstitial of slot 1002, loaded as the app loads it and shown in its activity. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private final SYInterstitialAd.AdInteractionListener listener = new SYInterstitialAd.AdInteractionListener() {
        public void onInterstitialAdShow(SYInterstitialAd ad) { calls.add("show"); }
        public void onInterstitialAdClick(SYInterstitialAd ad) { calls.add("click"); }
        public void onInterstitialAdClose(SYInterstitialAd ad) { calls.add("close"); }
        public void onInterstitialAdRenderFail(SYInterstitialAd ad, AdError error) { calls.add("fail " + error.getCode()); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
    }

    /** Each test's interstitials are gone at its end, so exposure tracking ends with them. */
    @After
    public void closeShown() {
        for (ActivityController<? extends Activity> controller : shown) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Slot 1002 loaded through SYAdSdk's ad manager (the load itself is AdTypesLoadTest's). */
    private static InterstitialAdImpl load(SYAdLoadParams.Builder params) {
        AtomicReference<SYInterstitialAd> loaded = new AtomicReference<>();
        SYAdSdk.getAdManager().loadInterstitialAd(params.build(), new SYInterstitialAdLoaderListener() {
            public void onInterstitialLoadSuccess(SYInterstitialAd ad) { loaded.set(ad); }
            public void onInterstitialLoadFail(AdError error) { }
        });
        TestServer.waitFor(() -> loaded.get() != null);
        return (InterstitialAdImpl) loaded.get();
    }

    /** show opens the activity it picks, built here as the system would from the intent. */
    private Activity show(SYInterstitialAd ad) {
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
        return controller.get();
    }

    private static SYAdLoadParams.Builder slot1002() {
        return new SYAdLoadParams.Builder().setSlotId("1002");
    }

    @Test
    public void shownAdShowsItsImageAndClosesAfterTheDelay() {
        Activity activity = show(load(slot1002()));
        assertTrue(activity instanceof AdxInterstitialActivity);
        View close = activity.findViewById(R.id.syad_iv_close);
        assertFalse(close.isEnabled());
        ImageView image = activity.findViewById(R.id.syad_iv_interstitial_image);
        TestServer.waitFor(() -> image.getDrawable() != null);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(close.isEnabled());
        close.performClick();
        assertEquals(List.of("show", "close"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnTheAdIsItsClick() {
        View target = show(load(slot1002())).findViewById(R.id.syad_layout_shimmer_click);
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestServer.waitFor(() -> calls.contains("click"));
        assertEquals(List.of("show", "click"), calls);
    }

    @Test
    public void landscapeLoadOpensTheLandscapeActivity() {
        assertTrue(show(load(slot1002().setOrientation(SYAdLoadParams.AD_ORI_LANDSCAPE))) instanceof AdxInterstitialLandscapeActivity);
    }

    @Test
    public void eachShowServesOneScreen() {
        Intent intent = show(load(slot1002())).getIntent();
        assertTrue(Robolectric.buildActivity(AdxInterstitialActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void imageThatFailsToDownloadIsARenderFailAndCloses() {
        InterstitialAdImpl ad = load(slot1002());
        ad.source.getImageItem().url = "http://127.0.0.1:18660/files/missing.png";
        Activity activity = show(ad);
        TestServer.waitFor(activity::isFinishing);
        assertEquals(List.of("fail " + AdError.ERROR_INTERSTITIAL_RENDER_TEMP_IMAGE_DLD_FAIL.getFirst(), "close"), calls);
    }
}
