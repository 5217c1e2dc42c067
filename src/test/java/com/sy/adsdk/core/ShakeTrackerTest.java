package com.sy.adsdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Shake priority between the ads of one screen: the highest priority shakes, ads of one priority
 * take turns, at most one a second.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTrackerTest {

    @Test
    public void highestPriorityWinsAndEqualOnesTakeTurns() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShakeTracker tracker = ShakeTracker.INSTANCE;
        tracker.addTrack(screen, 300, "feed");
        tracker.addTrack(screen, 400, "reward-a");
        tracker.addTrack(screen, 400, "reward-b");

        assertFalse(tracker.tryAcquire(screen, 300, "feed"));
        assertTrue(tracker.tryAcquire(screen, 400, "reward-a"));
        // reward-a has had its turn; reward-b is next, and not within the same second
        assertFalse(tracker.tryAcquire(screen, 400, "reward-a"));
        assertFalse(tracker.tryAcquire(screen, 400, "reward-b"));
        Thread.sleep(1100);
        assertTrue(tracker.tryAcquire(screen, 400, "reward-b"));

        tracker.removeTrack(screen, "reward-a");
        tracker.removeTrack(screen, "reward-b");
        assertTrue(tracker.tryAcquire(screen, 300, "feed"));
        tracker.removeTrack(screen, "feed");
    }
}
