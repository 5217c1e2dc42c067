package ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.jl.ad.sdk.jlapi.AdSdk;

import com.windmill.sdk.custom.WMCustomAdapterHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JL adapters as the mediation host creates and drives them. */
@RunWith(RobolectricTestRunner.class)
public class JlAdaptersTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AdSdk.ecpm = 12.5;
    }

    private static WMCustomAdapterHost host(String adapter, String placementId, String customInfo, int biddingType) throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("placementId", placementId);
        extras.put("custom_info", customInfo);
        return new WMCustomAdapterHost("ad.adapter." + adapter, extras, biddingType);
    }

    @Test
    public void initSucceedsForAnAppIdAndFailsOtherwise() throws Exception {
        WMCustomAdapterHost good = host("JlSdkAdapter", "", "{\"appId\":\"jl-app\"}", 0);
        WMCustomAdapterHost noAppId = host("JlSdkAdapter", "", "{}", 0);
        WMCustomAdapterHost badJson = host("JlSdkAdapter", "", "not json", 0);
        good.init(activity);
        noAppId.init(activity);
        badJson.init(activity);
        assertEquals(List.of("initSuccess"), good.events);
        assertEquals(List.of("initFail 40000 appId is empty"), noAppId.events);
        assertTrue(badJson.events.get(0).startsWith("initFail 600105"));
    }

    @Test
    public void interstitialBidsLoadsShowsAndReleases() throws Exception {
        WMCustomAdapterHost host = host("JlInterstitialAdapter", "p1", null, 1);
        host.load(activity, null);
        assertTrue(host.isReady());
        host.notifyBiddingResult(true, "12.5");
        host.show(activity, null);
        host.destroy();
        host.show(activity, null);
        assertEquals(List.of("biddingPrice 12.5 CNY", "loadSuccess", "biddingWin 12.5", "show", "click", "closed"), host.events);
    }

    @Test
    public void nothingIsReadyBeforeALoad() throws Exception {
        for (String adapter : List.of("JlInterstitialAdapter", "JlRewardAdapter", "JlSplashAdapter")) {
            assertFalse(host(adapter, "p1", null, 1).isReady());
        }
    }

    @Test
    public void rewardWithoutBiddingReportsTheReward() throws Exception {
        WMCustomAdapterHost host = host("JlRewardAdapter", "p2", null, 0);
        host.load(activity, null);
        host.notifyBiddingResult(false, "3");
        host.show(activity, null);
        assertEquals(List.of("loadSuccess", "biddingLoss 3", "show", "click", "reward true", "playComplete", "closed"), host.events);
    }

    @Test
    public void splashShowsInTheContainerAndThrowsWithNothingLoaded() throws Exception {
        WMCustomAdapterHost host = host("JlSplashAdapter", "p3", null, 1);
        host.load(activity, container);
        host.show(activity, container);
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("biddingPrice 12.5 CNY", "loadSuccess", "show", "click", "closed"), host.events);
        host.destroy();
        assertThrows(RuntimeException.class, () -> host.show(activity, container));
    }

    @Test
    public void nativeAlwaysBidsAndRendersEachItem() throws Exception {
        WMCustomAdapterHost host = host("JlNativeAdapter", "p4", null, 0);
        host.load(activity, null);
        assertTrue(host.isReady());
        host.show(activity, container);
        host.destroy();
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("biddingPrice 12.5 CNY", "loadSuccess 1", "show", "click", "closed"), host.events);
    }

    @Test
    public void emptyPlacementFailsAndNonPositiveEcpmBidsZero() throws Exception {
        WMCustomAdapterHost empty = host("JlInterstitialAdapter", "", null, 1);
        empty.load(activity, null);
        assertEquals(List.of("loadFail 40001 codeId is empty"), empty.events);
        AdSdk.ecpm = -1;
        WMCustomAdapterHost free = host("JlRewardAdapter", "p5", null, 1);
        free.load(activity, null);
        assertEquals(List.of("biddingPrice 0 CNY", "loadSuccess"), free.events);
    }
}
