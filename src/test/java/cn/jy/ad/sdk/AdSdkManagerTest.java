package cn.jy.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.jy.ad.code.JySdkIter;
import cn.jy.ad.sdk.jycfg.AdCode;
import cn.jy.ad.sdk.jycfg.JyConfig;
import cn.jy.ad.sdk.jyinter.JyAdNative;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {
    private final AdSdkManager manager = AdSdkManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    /** Takes every listener type but the bid token's. */
    private class Recorder implements JyAdNative.SplashAdLoadListener, JyAdNative.BannerAdLoadListener,
            JyAdNative.FeedAdLoadListener, JyAdNative.DrawAdLoadListener, JyAdNative.InterstitialAdLoadListener,
            JyAdNative.RewardVideoAdLoadListener, JyAdNative.FullScreenVideoAdLoadListener,
            JyAdNative.NativeExpressAdLoadListener, JyAdNative.AdS2STokenListener, SdkInitListener {
        @Override
        public void onAdLoad(Object ad) {
            results.add(ad instanceof Bundle ? ((Bundle) ad).getInt("adType") : "token " + !((String) ad).isEmpty());
        }

        @Override
        public void onError(int code, String msg) {
            results.add("error " + code);
        }

        @Override
        public void onSuccess() {
            results.add("ready");
        }

        @Override
        public void onFail(int code, String msg) {
            results.add("fail " + code);
        }
    }

    @Before
    public void reset() {
        manager.sdk = null;
        manager.initFuture = null;
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsTheSdkBodyAndEachAdTypeReachesItsListener() throws Exception {
        manager.init(context, new JyConfig.Builder().setAppId("jy-app").build());
        Recorder recorder = new Recorder();
        manager.runWhenReady(recorder);
        awaitResults(1);
        AdCode code = new AdCode.Builder().setCodeId("c1").build();
        JyAdNative adNative = manager.createAdNative(context);
        adNative.loadSplashAd(code, recorder);
        adNative.loadBannerAd(code, recorder);
        adNative.loadFeedAd(code, recorder);
        adNative.loadDrawVideoAd(code, recorder);
        adNative.loadInterstitialAd(code, recorder);
        adNative.loadRewardVideoAd(code, recorder);
        adNative.loadFullScreenVideoAd(code, recorder);
        adNative.loadNativeExpressAd(code, recorder);
        adNative.getS2SBidToken(code, recorder);
        awaitResults(10);
        assertEquals(List.of("ready", 4, 8, 32, 512, 3, 128, 256, 64, "token true"), results);

        manager.reportError(7, new IllegalStateException());
        assertEquals(7, ((JySdkIter) manager.sdk).events.get(0).get("code"));
    }

    @Test
    public void loadsFailWithoutInitWithoutCodeAndWithAnEmptyCodeId() throws Exception {
        Recorder recorder = new Recorder();
        manager.createAdNative(context).loadSplashAd(new AdCode.Builder().setCodeId("c1").build(), recorder);
        awaitResults(1);
        manager.init(context, new JyConfig.Builder().setAppId("jy-app").build());
        JyAdNative adNative = manager.createAdNative(context);
        adNative.loadFeedAd(null, recorder);
        awaitResults(2);
        adNative.loadFeedAd(new AdCode.Builder().setCodeId("").build(), recorder);
        awaitResults(3);
        assertEquals(List.of("error 10003", "error 10004", "error 40001"), results);
        assertFalse(manager.sdk == null);
    }
}
