package com.raldador.templatesdk.b;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExposureTrackerTest {
    final List<String> events = new ArrayList<>();

    @Test
    public void reportsAreaBandsAsTheViewScrollsInAndOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        View target = new View(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, screen));
        content.addView(target, new LinearLayout.LayoutParams(100, 100));
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, screen));
        scroll.addView(content);
        activity.setContentView(scroll);
        ShadowLooper.idleMainLooper();

        ExposureTracker tracker = new ExposureTracker(target, new Recorder());
        tracker.start();
        int top = target.getTop() - scroll.getHeight();
        for (int shown : new int[]{0, 40, 60, 80, 100, 80, 60, 40, 0}) {
            scroll.scrollTo(0, top + shown);
            scrolled(target);
        }
        tracker.destroy();
        scroll.scrollTo(0, top + 50);
        scrolled(target);

        assertEquals(List.of("area 40", "start", "area 60", "low", "area 80", "medium", "area 100", "high",
                "area 80", "lost", "area 60", "full", "area 40", "mediumLost", "hidden"), events);
    }

    /** What the window does on a scroll: tell the tree's scroll listeners. */
    static void scrolled(View view) throws Exception {
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
    }

    class Recorder implements ExposureTracker.ExposureListener {
        public void onHidden(View view) { events.add("hidden"); }
        public void onAreaChanged(View view, float areaSize) { events.add("area " + Math.round(areaSize)); }
        public void onLowExposure(View view) { events.add("low"); }
        public void onMediumExposure(View view) { events.add("medium"); }
        public void onHighExposure(View view) { events.add("high"); }
        public void onFullExposure(View view) { events.add("full"); }
        public void onExposureLost(View view) { events.add("lost"); }
        public void onExposureStart(View view) { events.add("start"); }
        public void onMediumExposureLost(View view) { events.add("mediumLost"); }
    }
}
