package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.turbo.TestServer;

import com.sy.adsdk.api.AdBidLossInfo;
import com.sy.adsdk.api.AdBidWinInfo;
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.internal.AdLoadParamsExt;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.adserver.AdServer;

/** The bid request for a slot of the fetched config, answered by the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
        AdConfigManager.Companion.getInstance().setEblPb(false);
    }

    static class Result implements AdRequest.AdRequestCallback {
        final CountDownLatch done = new CountDownLatch(1);
        List<AdItem> ads;
        AdError error;

        @Override
        public void onLoaded(List<AdItem> ads) {
            this.ads = ads;
            done.countDown();
        }

        @Override
        public void onError(AdError error) {
            this.error = error;
            done.countDown();
        }
    }

    /** Requests the slot's first ADX source as the slot loader hands it on. */
    static Result request(String slotId, int adType) throws Exception {
        AdCodeConfig config = new SlotConfigGroup(slotId).typeConfigList.get(3).get(0);
        config.setAdType(adType);
        AdLoadParamsExt params = new AdLoadParamsExt();
        params.setParams(new SYAdLoadParams.Builder().setSlotId(slotId).build());
        params.setAdConfig(config);
        params.setRequestId("req-" + slotId);
        Result result = new Result();
        new AdRequest(AdInitConfigHolder.initConfig, params).setSourceId("req-" + slotId).sendRequest(result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    static void assertSplashAd(AdItem ad) {
        assertEquals("Splash ad", ad.getTitle());
        assertEquals(300, ad.getEcpm());
        assertEquals("http://127.0.0.1:18660/files/ad.png", ad.getImageUrl());
        assertEquals("1001", ad.getSlotId());
        assertEquals("req-1001", ad.requestId);
        assertTrue(ad.expireTime > System.currentTimeMillis() + 3500 * 1000L);
    }

    @Test
    public void filledSlotAnswersTheServersAd() throws Exception {
        Result result = request("1001", 2);
        assertEquals(1, result.ads.size());
        assertSplashAd(result.ads.get(0));
        JSONObject sent = new JSONObject(server.bodies("/bid").get(server.bodies("/bid").size() - 1));
        assertEquals(1001, sent.getJSONArray("imp").getJSONObject(0).getInt("slot"));

        AdItem reward = request("1004", 5).ads.get(0);
        assertEquals("com.example.turbogame", reward.getAdApp().packageName);
        assertEquals("http://127.0.0.1:18660/files/reward.mp4", reward.getVideoInfo().videoUrl);
        assertEquals(2, reward.getActionType());
    }

    @Test
    public void protobufAnswerCarriesTheSameAd() throws Exception {
        AdConfigManager.Companion.getInstance().setEblPb(true);
        Result result = request("1001", 2);
        assertSplashAd(result.ads.get(0));
        assertEquals(1, result.ads.get(0).trackUrls.winUrls.size());
    }

    @Test
    public void emptySlotFailsWithAdEmpty() throws Exception {
        assertEquals(AdError.ERROR_REQUEST_AD_EMPTY.getFirst().intValue(), request("1007", 2).error.getCode());
    }

    @Test
    public void slotPastItsDailyRequestCapFailsWithFrequencyError() throws Exception {
        assertNotNull(request("1008", 2).ads);
        assertEquals(AdError.ERROR_REQUEST_FC.getFirst().intValue(), request("1008", 2).error.getCode());
    }

    @Test
    public void shownAdCountsTowardsItsSlotsDailyShowCap() throws Exception {
        AdItem ad = request("1009", 2).ads.get(0);
        AdEventReporter.INSTANCE.reportShow(ad, false);
        assertEquals(AdError.ERROR_REQUEST_FC.getFirst().intValue(), request("1009", 2).error.getCode());
    }

    @Test
    public void bidWinAndLossSendTheirUrlsOnce() throws Exception {
        AbstractBiddingAd ad = new AbstractBiddingAd(request("1001", 2).ads.get(0)) { };
        int tracks = server.received.size();
        ad.notifyBidWin(new AdBidWinInfo(250));
        ad.notifyBidWin(new AdBidWinInfo(250));
        ad.notifyBidLoss(new AdBidLossInfo(1, "400", "other"));
        long end = System.currentTimeMillis() + 10000;
        while (server.bodies("/track/loss").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        StringBuilder uris = new StringBuilder();
        for (String[] r : server.received.subList(tracks, server.received.size())) {
            uris.append(r[1]).append('\n');
        }
        assertEquals(uris.toString(), 1, uris.toString().split("/track/win\\?slot=1001&price=300\n", -1).length - 1);
        assertTrue(uris.toString(), uris.toString().contains("/track/loss?slot=1001&price=400&reason=1"));
    }
}
