package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

/** A slot's load as the ad manager starts it: slot loader, load task, bid, public listener. */
@RunWith(RobolectricTestRunner.class)
public class SlotLoadTest {
    static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(18660, new File("stubs/adserver.json"));
    }

    @Before
    public void setUp() throws Exception {
        AdInitConfigHolder.initConfig = new SYAdInitConfig().setAppId("6001").setAppSecret(server.secret)
                .setServerUrl("http://127.0.0.1:18660");
        AppContextHolder.app = null;
        AppContextHolder.instance.setContext(RuntimeEnvironment.getApplication(), true);
        CountDownLatch done = new CountDownLatch(1);
        AdConfigManager.Companion.getInstance().tryUpdateConfig(false, (c, msg) -> {
            done.countDown();
            return kotlin.Unit.INSTANCE;
        }, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static class Listener implements SYSplashAdLoaderListener {
        SYSplashAd ad;
        AdError error;

        public void onSplashLoadSuccess(SYSplashAd ad) { this.ad = ad; }
        public void onSplashLoadFail(AdError error) { this.error = error; }
    }

    static Listener load(String slotId) throws InterruptedException {
        SYAdLoadParams params = new SYAdLoadParams.Builder().setSlotId(slotId).build();
        Listener listener = new Listener();
        new SlotAdLoader(slotId).load(RuntimeEnvironment.getApplication(), params, 2,
                new SplashLoadCallback(params, System.currentTimeMillis(), listener));
        // Each turn moves the clock on by 100 ms, so the task's timeout comes in time.
        for (int i = 0; i < 300 && listener.ad == null && listener.error == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return listener;
    }

    @Test
    public void slotMissingFromTheConfigFailsWithConfigEmpty() throws Exception {
        assertEquals(AdError.ERROR_REQUEST_CONFIG_EMPTY.getFirst().intValue(), load("4242").error.getCode());
    }

    @Test
    public void slotWithNoAdFailsWithAdEmptyByItsTimeout() throws Exception {
        assertEquals(AdError.ERROR_REQUEST_AD_EMPTY.getFirst().intValue(), load("1007").error.getCode());
    }
}
