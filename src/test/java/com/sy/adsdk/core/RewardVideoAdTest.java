package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.turbo.TestServer;

import com.sy.adsdk.R;
import com.sy.adsdk.adx.ad.reward.AdxRewardVideoActivity;
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYRewardVideoAd;
import com.sy.adsdk.api.listener.SYRewardVideoAdLoaderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The reward video ad (slot 1004) behind the app's start, loaded through the SDK's ad manager from the
 * ad server stand-in: show(activity) plays the server's video in AdxRewardVideoActivity, the reward
 * arrives after its countdown, and an early close asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    static final String VIDEO = "http://127.0.0.1:18660/files/reward.mp4";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        TestServer.awaitSdk();
    }

    static class Events implements SYRewardVideoAdLoaderListener, SYRewardVideoAd.AdInteractionListener {
        SYRewardVideoAd ad;
        AdError error;
        final List<String> seen = new ArrayList<>();

        public void onRewardLoadSuccess(SYRewardVideoAd ad) { this.ad = ad; }
        public void onRewardLoadFail(AdError error) { this.error = error; }
        public void onRewardAdShow(SYRewardVideoAd ad) { seen.add("show"); }
        public void onRewardAdClick(SYRewardVideoAd ad) { seen.add("click"); }
        public void onRewardAdClose(SYRewardVideoAd ad) { seen.add("close"); }
        public void onRewardArrived(SYRewardVideoAd ad) { seen.add("reward"); }
        public void onVideoComplete() { seen.add("complete"); }
        public void onVideoError(SYRewardVideoAd ad, AdError error) { seen.add("error"); }
    }

    /** Loads slot 1004 through the SDK's ad manager, as the app does. */
    static Events load() {
        Events events = new Events();
        SYAdSdk.getAdManager().loadRewardAd(new SYAdLoadParams.Builder().setSlotId("1004").build(), events);
        TestServer.waitFor(() -> events.ad != null || events.error != null);
        return events;
    }

    /** show(activity) on a host activity: the intent of the activity it starts. */
    static Intent showIntent(Events events) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        events.ad.setAdInteractionListener(events);
        events.ad.show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdxRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** show(activity), then the activity it starts, built to resumed. */
    static RewardVideoView show(Events events) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(15000, 100));
        ActivityController<AdxRewardVideoActivity> reward = Robolectric.buildActivity(AdxRewardVideoActivity.class, showIntent(events)).setup();
        return (RewardVideoView) ((ViewGroup) reward.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showPlaysTheVideoAndTheRewardArrivesAtTheEnd() {
        Events events = load();
        RewardVideoView view = show(events);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("show"), events.seen);
        assertEquals("Turbo Game", ((TextView) view.findViewById(R.id.syad_tv_reward_title)).getText().toString());
        assertFalse(view.getCloseable());

        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(events.seen.toString(), events.seen.containsAll(List.of("reward", "complete")));
        assertEquals("奖励已获得", view.getCountdownText().getText().toString());

        view.findViewById(R.id.syad_tv_skip).performClick();
        assertEquals("close", events.seen.get(events.seen.size() - 1));
        assertTrue(((Activity) view.getContext()).isFinishing());
    }

    @Test
    public void earlyCloseAsksFirstAndKeepsTheCountdown() {
        Events events = load();
        RewardVideoView view = show(events);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RewardBackDialog dialog = (RewardBackDialog) ShadowDialog.getLatestDialog();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("再观看15秒即可获得奖励，确定离开吗？", dialog.mTvTitle.getText().toString());

        // Keep watching: the countdown goes on from where it stopped, and the reward still arrives.
        dialog.findViewById(R.id.syad_tv_sure).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(events.seen.contains("reward"));
        view.findViewById(R.id.syad_tv_skip).performClick();
        RewardBackDialog again = (RewardBackDialog) ShadowDialog.getLatestDialog();

        // Give up: the ad closes without its reward.
        again.findViewById(R.id.syad_tv_cancel).performClick();
        assertEquals(List.of("show", "close"), events.seen);
        assertTrue(((Activity) view.getContext()).isFinishing());
    }

    @Test
    public void rewardScreenClosesWithoutItsAd() {
        Intent started = showIntent(load());
        assertFalse(Robolectric.buildActivity(AdxRewardVideoActivity.class, started).setup().get().isFinishing());
        // The ad is taken once: the same key can't open a second reward screen, nor can no key.
        assertTrue(Robolectric.buildActivity(AdxRewardVideoActivity.class, started).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(AdxRewardVideoActivity.class).setup().get().isFinishing());
    }
}
