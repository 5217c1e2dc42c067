/*
 * Adds system bar insets to the margins of preset views so that the views clear the status bar or
 * the navigation bar. start reads the decor view's root insets, adjusts each target once, and
 * installs a listener that repeats the adjustment whenever insets are dispatched to that view.
 * destroy removes those listeners and empties the shared list. When the decor view has no root
 * insets yet, start returns before registering anything.
 */
package com.raldador.templatesdk.b;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.List;

import sb.Lifecycle;

/**
 * 处理元素与状态栏、工具栏重叠的问题
 */
public final class WindowInsetsHandler implements Lifecycle {
    public final List<InsetTarget> insetTargets;//预设的view
    public final Activity activity;

    public WindowInsetsHandler(List<InsetTarget> insetTargets, Activity activity) {
        this.insetTargets = insetTargets;
        this.activity = activity;
    }

    public WindowInsets onApplyWindowInsets(InsetTarget insetTarget, View view, WindowInsets insets) {
        applyInsets(insets, insetTarget);
        return insets;
    }

    public void applyInsets(WindowInsets insets, InsetTarget insetTarget) {
        // The top edge is adjusted only when the status bar is shown while content is laid out
        // under it, and the bottom edge under the same rule for the navigation bar; both tests
        // read these decor flags.
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();

        int[] viewPositionOnScreen = new int[2];
        View view = insetTarget.view;

        view.getLocationInWindow(viewPositionOnScreen);

        int locationTop = viewPositionOnScreen[1];

        // The target view must carry FrameLayout.LayoutParams, otherwise this cast throws. The
        // bottom is taken from the declared height, or the current height when none is declared.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int locationBottom = locationTop + (params.height >= 0 ? params.height : view.getHeight());

        int statusInsetTop = insets.getSystemWindowInsetTop();
        int navigationInsetBottom = insets.getSystemWindowInsetBottom();

        // A window y of 0 is replaced by the top margin: with topMargin 20 and a declared height
        // of 100, top becomes 20 and bottom becomes 120.
        if (locationTop == 0) {
            // layout not done
            locationTop = params.topMargin;
            locationBottom = locationBottom + params.topMargin;
        }
        switch (insetTarget.edge) {
            case InsetEdge.TOP:
                //沉浸式显示状态栏时，当view顶部位置小于状态栏的高度，重设顶部距离，达到不被状态栏挡住的效果。
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 &&
                        (visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0 && locationTop < statusInsetTop) {
                    // The inset is added to the current margin, not assigned: with statusInsetTop
                    // 72 and topMargin 10, the margin becomes 82, and a later call adds 72 again
                    // if the view still starts above the inset.
                    params.topMargin = params.topMargin + statusInsetTop;
                }
                break;
            case InsetEdge.BOTTOM:
                //沉浸式显示导航栏时，当view底部位置超出导航栏上沿，重设底部距离，达到不被导航栏挡住的效果。
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 &&
                        (visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0 &&
                        locationBottom > activity.getWindow().getDecorView().getHeight() - navigationInsetBottom) {
                    // With a decor height of 2000 and a navigation inset of 120, the bar begins at
                    // 1880, so a view bottom of 1950 adds 120 to bottomMargin.
                    params.bottomMargin = params.bottomMargin + navigationInsetBottom;
                }
                break;
            default:
                break;
        }
        // Runs for every target, even when no margin changed or the edge is neither TOP nor
        // BOTTOM.
        view.setLayoutParams(params);
    }

    @Override
    public void destroy() {
        for (InsetTarget insetTarget : insetTargets) {
            insetTarget.view.setOnApplyWindowInsetsListener(null);
        }
        insetTargets.clear();
    }

    @Override
    public void start() {
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) { // 为null则暂不处理
            return;
        }
        for (InsetTarget insetTarget : insetTargets) {
            applyInsets(windowInsets, insetTarget);
            insetTarget.view.setFitsSystemWindows(true);
            insetTarget.view.setOnApplyWindowInsetsListener((view, insets) -> WindowInsetsHandler.this.onApplyWindowInsets(insetTarget, view, insets));
        }
    }

    public static final class InsetEdge {
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        private static final int[] VALUES_ARRAY = new int[]{
                TOP,
                BOTTOM,
        };

        public static int[] values() {
            return VALUES_ARRAY.clone();
        }

        protected InsetEdge() {
        }
    }

    public static final class InsetTarget {
        public final View view;
        public final int edge;

        public InsetTarget(View view, int edge) {
            this.view = view;
            this.edge = edge;
        }
    }
}
