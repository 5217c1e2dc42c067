package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.turbo.TestServer;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

/** Loads through the SDK's ad manager: its state checks, then slot loader, load task, bid, listener. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerImplTest {
    static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
    }

    static class Listener implements SYSplashAdLoaderListener {
        SYSplashAd ad;
        AdError error;

        public void onSplashLoadSuccess(SYSplashAd ad) { this.ad = ad; }
        public void onSplashLoadFail(AdError error) { this.error = error; }
    }

    /** Runs the loopers, the clock moving 100 ms a turn, until done holds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static AdError load(String slotId) throws InterruptedException {
        Listener listener = new Listener();
        SYAdSdk.getAdManager().loadSplashAd(new SYAdLoadParams.Builder().setSlotId(slotId).build(), listener);
        waitFor(() -> listener.ad != null || listener.error != null);
        return listener.error;
    }

    @Test
    public void loadBeforeInitOrStartFailsWithItsError() throws Exception {
        try {
            SdkInitializer2.initStarted = false;
            SdkInitializer2.ready.set(false);
            assertEquals(AdError.ERROR_NO_INIT.getFirst().intValue(), load("1001").getCode());
            SdkInitializer2.initStarted = true;
            assertEquals(AdError.ERROR_NO_START.getFirst().intValue(), load("1001").getCode());
        } finally {
            SdkInitializer2.initStarted = true;
            SdkInitializer2.ready.set(true);
        }
    }

    @Test
    public void startedSdkLoadsASlotToItsListener() throws Exception {
        assertEquals(AdError.ERROR_REQUEST_CONFIG_EMPTY.getFirst().intValue(), load("4242").getCode());
        assertEquals(AdError.ERROR_REQUEST_AD_EMPTY.getFirst().intValue(), load("1007").getCode());
    }
}
