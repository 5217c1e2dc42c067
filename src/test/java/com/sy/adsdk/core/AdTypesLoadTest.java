package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.turbo.TestServer;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYNativeAd;
import com.sy.adsdk.api.internal.SYAdManager;
import com.sy.adsdk.api.listener.SYBannerAdLoaderListener;
import com.sy.adsdk.api.listener.SYFeedExpressAdLoaderListener;
import com.sy.adsdk.api.listener.SYInterstitialAdLoaderListener;
import com.sy.adsdk.api.listener.SYNativeAdLoaderListener;
import com.sy.adsdk.api.listener.SYRewardVideoAdLoaderListener;
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each ad type loaded through the SDK's ad manager, as the app started it: slot loader, load task,
 * the ADX adapter's loader, the load manager, the bid to the ad server stand-in, the type's response
 * callback, the bidding cache, the listener's on*LoadSuccess with the SDK's ad object.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTypesLoadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
    }

    /** Calls the manager's load method with a listener that keeps what its success or fail call hands it. */
    static Object load(String method, Class<?> listenerType, String slotId) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, m, args) -> m.getDeclaringClass() == Object.class ? m.invoke(result, args) : result.getAndSet(args[0]));
        SYAdManager.class.getMethod(method, SYAdLoadParams.class, listenerType)
                .invoke(SYAdSdk.getAdManager(), new SYAdLoadParams.Builder().setSlotId(slotId).build(), listener);
        TestServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The ad object's bid price and the ad it was built from, as the server bid them for the slot. */
    static AdItem assertBid(Object ad, Class<?> type, int ecpm, String slotId, String title) {
        assertTrue(String.valueOf(ad), type.isInstance(ad));
        AbstractBiddingAd bidding = (AbstractBiddingAd) ad;
        assertEquals(ecpm, bidding.getEcpm());
        assertEquals(slotId, bidding.getExt().get("slotId"));
        assertEquals(title, bidding.source.getTitle());
        return (AdItem) bidding.source;
    }

    @Test
    public void splashSlotLoadsTheServersSplashAd() throws Exception {
        AdItem ad = assertBid(load("loadSplashAd", SYSplashAdLoaderListener.class, "1001"), AdxSplashAd.class, 300, "1001", "Splash ad");
        assertEquals("http://127.0.0.1:18660/files/ad.png", ad.getImageUrl());
    }

    @Test
    public void interstitialSlotLoadsTheServersInterstitialAd() throws Exception {
        AdItem ad = assertBid(load("loadInterstitialAd", SYInterstitialAdLoaderListener.class, "1002"), InterstitialAdImpl.class, 200, "1002", "Interstitial ad");
        assertEquals("turbo://ad/1002", ad.getDeepLink());
    }

    @Test
    public void bannerSlotLoadsTheServersBannerAd() throws Exception {
        AdItem ad = assertBid(load("loadBannerAd", SYBannerAdLoaderListener.class, "1003"), AdInfo.class, 150, "1003", "Banner ad");
        assertEquals("http://127.0.0.1:18660/files/landing.html", ad.getLandingUrl());
    }

    @Test
    public void rewardSlotLoadsTheServersRewardAd() throws Exception {
        AdItem ad = assertBid(load("loadRewardAd", SYRewardVideoAdLoaderListener.class, "1004"), RewardAdData.class, 500, "1004", "Reward ad");
        assertEquals("http://127.0.0.1:18660/files/reward.mp4", ad.getVideoInfo().videoUrl);
    }

    @Test
    public void nativeSlotLoadsTheServersNativeAd() throws Exception {
        SYNativeAd ad = (SYNativeAd) ((List<?>) load("loadNativeAd", SYNativeAdLoaderListener.class, "1005")).get(0);
        assertBid(ad, AdxNativeAd.class, 120, "1005", "Native ad");
        assertEquals("A native ad", ad.getDescription());
        assertEquals("http://127.0.0.1:18660/files/ad.png", ad.getImageList().get(0).getUrl());
    }

    @Test
    public void feedSlotLoadsTheServersFeedAd() throws Exception {
        Object ad = ((List<?>) load("loadFeedExpressAd", SYFeedExpressAdLoaderListener.class, "1006")).get(0);
        assertEquals("A feed ad", assertBid(ad, FeedExpressAdWrapper.class, 100, "1006", "Feed ad").getDesc());
    }

    /** Slot 1010 allows one request a day and has no ad: the load task hands on the request's cap error. */
    @Test
    public void slotPastItsDailyRequestCapFailsWithFrequencyError() throws Exception {
        assertEquals(AdError.ERROR_REQUEST_AD_EMPTY.getFirst().intValue(), ((AdError) load("loadSplashAd", SYSplashAdLoaderListener.class, "1010")).getCode());
        AdError error = (AdError) load("loadSplashAd", SYSplashAdLoaderListener.class, "1010");
        assertEquals(AdError.ERROR_REQUEST_FC.getFirst().intValue(), error.getCode());
    }
}
