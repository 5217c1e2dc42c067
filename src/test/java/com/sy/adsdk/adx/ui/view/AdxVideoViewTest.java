package com.sy.adsdk.adx.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sy.adsdk.core.AdConfigExt;
import com.sy.adsdk.core.AdEvent;
import com.sy.adsdk.core.RewardImageInfo;
import com.sy.adsdk.core.StatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ad's video: prepared from its URL, played, paused and resumed, and completed, with the
 * states and progress the reward view counts down on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxVideoViewTest {

    @Test
    public void videoPlaysPausesResumesAndCompletes() {
        String url = "http://127.0.0.1:18661/files/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdxVideoView video = new AdxVideoView(activity);
        activity.setContentView(video);
        List<String> states = new ArrayList<>();
        List<Long> progress = new ArrayList<>();
        video.setVideoListener(new StatusListener() {
            @Override public void onBufferingEnd() { }
            @Override public void onProgress(long duration, long position) { progress.add(position); }
            @Override public void onError(int errorCode, String errorMsg) { states.add("error"); }
            @Override public void onStateChanged(AdEvent state) { states.add(state.getClass().getSimpleName()); }
            @Override public void onBufferingStart() { }
        });
        AdConfigExt bean = new AdConfigExt();
        bean.style = new RewardImageInfo();
        bean.style.videoUrl = url;

        video.setDataSource(bean);
        video.startPlay();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("Idle", "Ready", "Showing"), states);
        assertTrue(progress.size() >= 1);

        video.pausePlay();
        video.resumePlay();
        assertEquals(List.of("Idle", "Ready", "Showing", "Closed", "Showing"), states);

        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals("Completed", states.get(states.size() - 1));
    }

    @Test
    public void aVideoThePlayerCannotOpenIsTriedOnceMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdxVideoView video = new AdxVideoView(activity);
        List<String> states = new ArrayList<>();
        video.setVideoListener(new StatusListener() {
            @Override public void onBufferingEnd() { }
            @Override public void onProgress(long duration, long position) { }
            @Override public void onError(int errorCode, String errorMsg) { }
            @Override public void onStateChanged(AdEvent state) { states.add(state.getClass().getSimpleName()); }
            @Override public void onBufferingStart() { }
        });
        AdConfigExt bean = new AdConfigExt();
        bean.style = new RewardImageInfo();
        bean.style.videoUrl = "http://127.0.0.1:18661/files/none.mp4";

        video.setDataSource(bean);
        assertEquals(List.of("Idle", "Idle"), states);
    }
}
