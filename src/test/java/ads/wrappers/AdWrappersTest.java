package ads.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.engine.turbo.tn.MKBannerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.turbo.ApiConfig;
import app.turbo.TestServer;
import app.turbo.TurboSdk;
import stubs.appserver.AppServer;

/** The ad factories and their listener adapters, with the app started and its init answered. */
@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    static AppServer server;
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.awaitInit(activity);
    }

    /** Waits for a report of the caller's placement id on this path. */
    void awaitReport(String path, String placementId) {
        TestServer.waitFor(() -> server.bodies(path).stream().anyMatch(b -> b.contains("\"" + placementId + "\"")));
    }

    String lastShown() {
        return ATSDK.shown.get(ATSDK.shown.size() - 1);
    }

    @Test
    public void bannerMapsItsIdAndReports() {
        MKBannerView banner = TurboSdk.createMappedBannerView(activity, "home_banner");
        List<AdInfoWrapper> shown = new ArrayList<>();
        banner.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onShown(AdInfoWrapper info) {
                shown.add(info);
            }
        });
        banner.loadAd();
        TestServer.waitFor(() -> !shown.isEmpty());
        assertEquals("home_banner", shown.get(0).getPlacementId());
        assertEquals("b1001", lastShown());
        awaitReport("/request/banner", "home_banner");
        awaitReport("/show/banner", "home_banner");
    }

    @Test
    public void interstitialMapsItsIdShowsWhenReadyAndFetchesTheGap() {
        InterstitialAd ad = TurboSdk.createInterstitialAd(activity, "home_cp");
        List<AdInfoWrapper> shown = new ArrayList<>();
        ad.setAdListener(new InterstitialListener(ad, activity) {
            @Override
            public void onShown(AdInfoWrapper info) {
                shown.add(info);
            }
        });
        ad.load();
        TestServer.waitFor(() -> !shown.isEmpty());
        assertEquals("home_cp", shown.get(0).getPlacementId());
        assertEquals("b1002", lastShown());
        awaitReport("/request/cp", "home_cp");
        awaitReport("/show/cp", "home_cp");
        SharedPreferences gap = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
        TestServer.waitFor(() -> gap.getInt(ApiConfig.cpGapKey, 0) == 1);
        assertTrue(gap.getLong(ApiConfig.cpExpireKey, 0) > System.currentTimeMillis());
    }

    @Test
    public void interstitialReloadsOnCloseEveryGapPlusOneLoads() {
        activity.getSharedPreferences("gap", Context.MODE_PRIVATE).edit().putInt(ApiConfig.cpGapKey, 1)
                .putLong(ApiConfig.cpExpireKey, System.currentTimeMillis() + 60000).commit();
        InterstitialAd ad = TurboSdk.createInterstitialAdDirect(activity, "b2001");
        List<String> loaded = new ArrayList<>();
        ad.setAdListener(new InterstitialListener(ad, activity) {
            @Override
            public void onReady(String placementId) {
                loaded.add(placementId);
            }
        });
        ad.load();
        // counts 2 (due: reloads on close) and 3 (not due)
        TestServer.waitFor(() -> loaded.size() == 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, loaded.size());
        assertEquals(3, activity.getSharedPreferences("gap", Context.MODE_PRIVATE).getInt(ApiConfig.cpCountKey, 0));
    }

    @Test
    public void loadFailureIsReported() throws Exception {
        InterstitialAd ad = TurboSdk.createInterstitialAdDirect(activity, "");
        List<AdErrorWrapper> errors = new ArrayList<>();
        ad.setAdListener(new InterstitialListener(ad, activity) {
            @Override
            public void onLoadFailed(AdErrorWrapper error, String placementId) {
                errors.add(error);
            }
        });
        ad.load();
        TestServer.waitFor(() -> !errors.isEmpty());
        TestServer.waitFor(() -> server.bodies("/error").stream().anyMatch(b -> b.contains("onInterstitialAdLoadFail")));
        JSONObject report = new JSONObject(server.bodies("/error").stream().filter(b -> b.contains("onInterstitialAdLoadFail")).findFirst().get());
        assertEquals(2, report.getInt("type"));
        assertEquals(errors.get(0).toString(), report.getString("message"));
    }

    @Test
    public void nativeMapsItsIdAndReports() {
        List<String> loaded = new ArrayList<>();
        NativeAd ad = TurboSdk.createNativeAd(activity, "feed_native", new NativeLoadListener() {
            @Override
            public void onNativeLoaded(String unitId) {
                loaded.add(unitId);
            }
        });
        ad.makeAdRequest();
        TestServer.waitFor(() -> !loaded.isEmpty());
        assertEquals("feed_native", loaded.get(0));
        awaitReport("/request/native", "feed_native");
        // the SDK's part: the rendered ad is seen
        new NativeAdListener().onAdImpressed(null, new ATAdInfo("b1003", null, null));
        awaitReport("/show/native", "feed_native");
    }

    @Test
    public void rewardPostsBackAndFollowsWithAnInterstitialPerConfig() throws Exception {
        RewardConfig.init = 0;
        RewardConfig.pid = "";
        RewardVideoAd ad = TurboSdk.createRewardVideoAd(activity, "coin_reward", "u42", "d42");
        List<AdInfoWrapper> granted = new ArrayList<>();
        ad.setAdListener(new RewardVideoManager() {
            @Override
            public void onRewardLoaded(String unitId) {
                ad.show(activity);
            }

            @Override
            public void onRewardGranted(AdInfoWrapper info) {
                granted.add(info);
            }
        });
        ad.load();
        TestServer.waitFor(() -> granted.size() == 1);
        assertTrue(ATSDK.shown.contains("b1004"));
        awaitReport("/request/reward", "coin_reward");
        awaitReport("/show/reward", "coin_reward");
        TestServer.waitFor(() -> server.bodies("/reward/coin_reward").stream().anyMatch(b -> b.contains("u42")));
        JSONObject postback = new JSONObject(server.bodies("/reward/coin_reward").stream().filter(b -> b.contains("u42")).findFirst().get());
        assertEquals("d42", postback.getString("user_custom_data"));

        // the config fetched at the first play makes the next close show an interstitial (way 1, gap 1)
        TestServer.waitFor(() -> RewardConfig.pid.equals("b1006"));
        ad.load();
        TestServer.waitFor(() -> granted.size() == 2);
        TestServer.waitFor(() -> lastShown().equals("b1006"));
    }

    @Test
    public void rewardLoadFailureIsReportedWithTheUser() throws Exception {
        RewardVideoAd ad = TurboSdk.createRewardVideoAdDirect(activity, "", "u7", null);
        ad.setAdListener(new RewardVideoManager());
        ad.load();
        TestServer.waitFor(() -> server.bodies("/error").stream().anyMatch(b -> b.contains("\"u7\"")));
        JSONObject report = new JSONObject(server.bodies("/error").stream().filter(b -> b.contains("\"u7\"")).findFirst().get());
        assertEquals(4, report.getInt("type"));
        assertFalse(report.has("options"));
    }

    @Test
    public void splashShowFetchesTheFollowUpInterstitial() {
        SplashConfig.placementId = "";
        SplashAd[] ad = new SplashAd[1];
        FrameLayout container = new FrameLayout(activity);
        List<AdInfoWrapper> shown = new ArrayList<>();
        ad[0] = TurboSdk.createSplashAd(activity, "launch_splash", new SplashAdListener() {
            @Override
            public void onSplashLoaded(String unitId) {
                ad[0].show(activity, container);
            }

            @Override
            public void onSplashShown(AdInfoWrapper info) {
                shown.add(info);
            }
        });
        ad[0].loadAd();
        TestServer.waitFor(() -> !shown.isEmpty());
        assertEquals("launch_splash", shown.get(0).getPlacementId());
        assertEquals("b1005", lastShown());
        awaitReport("/request/splash", "launch_splash");
        awaitReport("/show/splash", "launch_splash");
        TestServer.waitFor(() -> SplashConfig.placementId.equals("b1007"));
        SplashConfig.showIfDue(activity);
        TestServer.waitFor(() -> lastShown().equals("b1007"));
    }

    @Test
    public void autoInterstitialsLoadMappedIdsAndShow() {
        InterstitialManager.initAds(activity, new String[] {"home_cp", "missing"});
        TestServer.waitFor(() -> InterstitialManager.isAdReady("home_cp"));
        assertFalse(InterstitialManager.isAdReady("missing"));
        List<AdInfoWrapper> shown = new ArrayList<>();
        InterstitialManager.showAd(activity, "home_cp", new AutoInterstitialListener() {
            @Override
            public void onShown(AdInfoWrapper info) {
                shown.add(info);
            }
        });
        TestServer.waitFor(() -> !shown.isEmpty());
        assertEquals("home_cp", shown.get(0).getPlacementId());
        assertEquals("b1002", lastShown());
    }
}
