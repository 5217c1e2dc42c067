package com.raldador.templatesdk.b;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Insets;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsHandlerTest {

    @Test
    public void addsBarInsetsToTargetMarginsUntilDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        FrameLayout root = new FrameLayout(activity);
        View top = new View(activity);
        View bottom = new View(activity);
        root.addView(top, new FrameLayout.LayoutParams(100, 50, Gravity.TOP));
        root.addView(bottom, new FrameLayout.LayoutParams(100, 50, Gravity.BOTTOM));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        List<WindowInsetsHandler.InsetTarget> targets = new ArrayList<>();
        targets.add(new WindowInsetsHandler.InsetTarget(top, WindowInsetsHandler.InsetEdge.TOP));
        targets.add(new WindowInsetsHandler.InsetTarget(bottom, WindowInsetsHandler.InsetEdge.BOTTOM));
        WindowInsetsHandler handler = new WindowInsetsHandler(targets, activity);
        handler.start();
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 96)).build();
        top.dispatchApplyWindowInsets(insets);
        bottom.dispatchApplyWindowInsets(insets);

        assertEquals(48, ((FrameLayout.LayoutParams) top.getLayoutParams()).topMargin);
        assertEquals(96, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).bottomMargin);

        handler.destroy();
        ((FrameLayout.LayoutParams) top.getLayoutParams()).topMargin = 0;
        top.dispatchApplyWindowInsets(insets);
        assertEquals(0, ((FrameLayout.LayoutParams) top.getLayoutParams()).topMargin);
    }
}
