package com.sy.adsdk.adx.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.turbo.TestServer;

import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.core.AdConfigExt;
import com.sy.adsdk.core.EventParams;
import com.sy.adsdk.core.EventTracker;
import com.sy.adsdk.core.ExtraInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Feedback: the entry on an ad opens the dialog; choosing a reason records sdk_ad_feedback with
 * the ad's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFeedbackEntryViewTest {

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.startAdServer();
    }

    @Test
    public void choosingAReasonRecordsTheFeedbackEventWithTheAdsIds() throws Exception {
        TestServer.awaitSdk();
        // The events' content is kept encrypted (README: hidden keys); with the database held as not
        // open yet, the SDK keeps them as recorded in a waiting list.
        EventTracker tracker = EventTracker.Companion.getInstance();
        tracker.getDbInitialized().set(false);
        try {
            choose(tracker);
        } finally {
            tracker.getDbInitialized().set(true);
        }
    }

    private static void choose(EventTracker tracker) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfigExt bean = new AdConfigExt();
        bean.requestId = "req-7";
        bean.adCodeConfig = new AdCodeConfig(0, "code-1");
        bean.adCodeConfig.setSlotId("slot-3");
        bean.extraInfo = new ExtraInfo(new JSONObject().put("ad_id", "ad-42"));
        AdFeedbackEntryView entry = new AdFeedbackEntryView(activity);
        entry.setAdsBean(bean);
        activity.setContentView(entry);

        entry.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View reason = find(dialog.getWindow().getDecorView(), "不感兴趣");
        assertNotNull(reason);
        reason.performClick();

        EventParams recorded = null;
        for (int i = 0; i < 500 && recorded == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (EventParams p : tracker.getPendingNoDb()) {
                if ("sdk_ad_feedback".equals(p.eventId)) {
                    recorded = p;
                    tracker.getPendingNoDb().remove(p);
                }
            }
        }
        assertNotNull(recorded);
        assertEquals("req-7", recorded.requestId);
        assertEquals("slot-3", recorded.slotId);
        assertEquals("ad-42", recorded.adId);
        assertEquals("不感兴趣", recorded.toMap().get("content"));
    }
}
