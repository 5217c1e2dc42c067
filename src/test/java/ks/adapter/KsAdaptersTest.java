package ks.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.windmill.sdk.custom.WMCustomAdapterHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Kuaishou adapters (and KsSdkManager) as the mediation host creates and drives them. */
@RunWith(RobolectricTestRunner.class)
public class KsAdaptersTest {
    private static final String APP = "{\"appId\":\"ks-app\"}";
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        KsAdSDK.ecpm = 10.0;
    }

    private static WMCustomAdapterHost host(String adapter, String placementId, String customInfo, int biddingType) throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("placementId", placementId);
        extras.put("custom_info", customInfo);
        return new WMCustomAdapterHost("ks.adapter." + adapter, extras, biddingType);
    }

    @Test
    public void initSucceedsOnceStartedAndFailsOtherwise() throws Exception {
        WMCustomAdapterHost good = host("KsSdkAdapter", "", APP, 0);
        WMCustomAdapterHost noAppId = host("KsSdkAdapter", "", "{}", 0);
        WMCustomAdapterHost badJson = host("KsSdkAdapter", "", "not json", 0);
        good.init(activity);
        noAppId.init(activity);
        badJson.init(activity);
        assertEquals(List.of("initSuccess"), good.events);
        assertEquals(List.of("initFail 40000 appId is empty"), noAppId.events);
        assertTrue(badJson.events.get(0).startsWith("initFail 600105"));
    }

    @Test
    public void interstitialBidsLoadsShowsAndFailsShowAfterRelease() throws Exception {
        WMCustomAdapterHost host = host("KsInterstitialAdapter", "101", APP, 1);
        host.load(activity, null);
        assertTrue(host.isReady());
        host.notifyBiddingResult(true, "10.0");
        host.show(activity, null);
        host.destroy();
        assertFalse(host.isReady());
        host.show(activity, null);
        assertEquals(List.of("biddingPrice 10.0 CNY", "loadSuccess", "biddingWin 10.0", "show", "click", "playComplete",
                "closed", "playError 65332"), host.events);
    }

    @Test
    public void rewardReportsTheReward() throws Exception {
        KsAdSDK.ecpm = 0;
        WMCustomAdapterHost host = host("KsRewardAdapter", "102", APP, 1);
        host.load(activity, null);
        host.show(activity, null);
        assertEquals(List.of("biddingPrice 0 CNY", "loadSuccess", "show", "click", "playComplete", "reward true", "closed"),
                host.events);
    }

    @Test
    public void splashRendersIntoTheContainerAndRejectsANullOne() throws Exception {
        WMCustomAdapterHost host = host("KsSplashAdapter", "103", APP, 0);
        host.load(activity, container);
        host.show(activity, null);
        host.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("loadSuccess", "showError 4006 Container is null", "show", "click", "closed"), host.events);
    }

    @Test
    public void badPlacementEmptyAppIdOrBadCustomInfoFailsTheLoad() throws Exception {
        WMCustomAdapterHost badPlacement = host("KsInterstitialAdapter", "0", APP, 0);
        WMCustomAdapterHost noAppId = host("KsRewardAdapter", "104", "{\"appId\":\"\"}", 0);
        badPlacement.load(activity, null);
        noAppId.load(activity, null);
        assertEquals(List.of("loadFail 40003 invalid posId"), badPlacement.events);
        assertEquals(List.of("loadFail 65332 appId or placementId is empty"), noAppId.events);
        WMCustomAdapterHost badJson = host("KsSplashAdapter", "103", "not json", 0);
        badJson.load(activity, container);
        assertTrue(badJson.events.get(0).startsWith("loadFail 65332"));
    }
}
