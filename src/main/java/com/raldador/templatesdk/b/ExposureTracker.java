/*
 * Tracks how much of a view is on screen and reports changes to an ExposureListener. start
 * registers the scroll listener on the view's ViewTreeObserver and destroy removes it, so tracking
 * runs only between those calls. On each scroll, computeArea measures the visible percentage,
 * classifyArea puts it into an AreaState bucket, and updateState compares that bucket with the
 * stored state to choose a callback before saving the new bucket. The first scroll only records a
 * starting bucket, so callbacks fire from the second scroll on.
 */
package com.raldador.templatesdk.b;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.raldador.templatesdk.re.core.ComponentLogger;

import sb.Lifecycle;

public final class ExposureTracker implements Lifecycle {
    /**
     * 列表滑动时可能会回调多次
     */
    public final ScrollListener scrollListener;
    public final ExposureListener listener;
    public final View view;
    /**
     * Last bucket from classifyArea; it stays UNKNOWN until the first scroll records a starting
     * bucket.
     */
    public int state = AreaState.UNKNOWN;
    /**
     * Last percentage sent to onAreaChanged in throttled mode; because it starts at 0, the first
     * report needs a percentage above 5.
     */
    public float lastArea;

    public ExposureTracker(View view, ExposureListener listener) {
        this.view = view;
        this.listener = listener;
        scrollListener = new ScrollListener();
    }

    @Override
    public void start() {
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * 更新状态，状态发生变化时根据前一状态回调
     *
     * @param onlyVertical 为true时仅在面积占比变化超过5%时回调面积
     */
    public void updateState(boolean onlyVertical) {
        // Only moves between neighbouring buckets fire a callback. A jump such as LOW straight to
        // FULL is only logged, yet the new bucket is still stored at the end. Leaving UNKNOWN
        // fires a callback for MEDIUM, HIGH or FULL but only logs for NONE or LOW.
        int areaState = classifyArea(view, onlyVertical);
        if (areaState == state) {
            return;
        }
        switch (areaState) {
            case AreaState.NONE:
                if (state == AreaState.LOW) {
                    listener.onHidden(view);
                } else {
                    ComponentLogger.logError("001-skip n state");
                }
                break;
            case AreaState.LOW:
                if (state == AreaState.NONE) {
                    listener.onExposureStart(view);
                } else if (state == AreaState.MEDIUM) {
                    listener.onMediumExposureLost(view);
                } else {
                    ComponentLogger.logError("002-skip n state");
                }
                break;
            case AreaState.MEDIUM:
                if (state == AreaState.LOW || state == AreaState.UNKNOWN) {
                    listener.onLowExposure(view);
                } else if (state == AreaState.HIGH) {
                    listener.onFullExposure(view);
                } else {
                    ComponentLogger.logError("003-skip n state");
                }
                break;
            case AreaState.HIGH:
                if (state == AreaState.FULL) {
                    listener.onExposureLost(view);
                } else if (state == AreaState.MEDIUM || state == AreaState.UNKNOWN) {
                    listener.onMediumExposure(view);
                } else {
                    ComponentLogger.logError("004-skip n state");
                }
                break;
            case AreaState.FULL:
                if (state == AreaState.HIGH || state == AreaState.UNKNOWN) {
                    listener.onHighExposure(view);
                } else {
                    ComponentLogger.logError("005-skip n state");
                }
                break;
            default:
                break;
        }
        state = areaState;
    }

    /**
     * 计算可见面积占比，不可见时返回-1
     *
     * @param onlyVertical 为true时仅在面积占比变化超过5%时回调
     */
    public float computeArea(View view, boolean onlyVertical) {
        float areaSize; // 可见面积
        int x, y;

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // For a zero-size view, the later division gives NaN or infinity, and classifyArea puts
        // either one in UNKNOWN.
        float viewArea = viewWidth * viewHeight;  // 总面积

        Rect localVisibleRect = new Rect();
        // Returns -1 without notifying the listener when no part of the view is visible.
        if (!view.getGlobalVisibleRect(localVisibleRect)) {
            return -1;
        }

        int topVisibleBound = localVisibleRect.top;
        int bottomVisibleBound = localVisibleRect.bottom;
        int leftVisibleBound = localVisibleRect.left;
        int rightVisibleBound = localVisibleRect.right;

        Point screenSize = new Point();
        view.getRootView().getWindowVisibleDisplayFrame(localVisibleRect);
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        screenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // 获取view在屏幕的可见大小
        x = Math.max(0, Math.min(rightVisibleBound, screenSize.x) - Math.max(leftVisibleBound, 0));
        y = Math.max(0, Math.min(bottomVisibleBound, screenSize.y) - Math.max(topVisibleBound, 0));
        // The rectangle is clipped to the DisplayMetrics screen size: a 200×100 view with left
        // -50, right 150, top 0 and bottom 100 on a 1080-pixel-wide screen gives x 150 and y 100,
        // so 15000 of 20000 pixels, or 75 percent.
        areaSize = x * y;

        float percent = (areaSize / viewArea) * 100;
        // In throttled mode the listener hears only of moves of more than 5 points: with lastArea
        // 40, a new 44 is skipped, while 46 is reported and stored.
        if (onlyVertical) {
            if (Math.abs(lastArea - percent) > 5) {
                lastArea = percent;
                listener.onAreaChanged(view, percent);
            }
        } else {
            if (listener != null) {
                listener.onAreaChanged(view, percent);
            }
        }
        return percent;
    }

    @Override
    public void destroy() {
        view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    public int classifyArea(View view, boolean onlyVertical) {
        int areaState;
        float areaSize = computeArea(view, onlyVertical);
        // -1 or 0 is NONE, above 0 up to 50 is LOW, above 50 up to 75 is MEDIUM, above 75 and
        // below 100 is HIGH, and exactly 100 is FULL. Anything else, such as NaN or a value over
        // 100, is UNKNOWN, so the 75 percent example lands in MEDIUM.
        if (areaSize == -1 || areaSize == 0) {
            areaState = AreaState.NONE;
        } else if (0 < areaSize && areaSize <= 50) {
            areaState = AreaState.LOW;
        } else if (50 < areaSize && areaSize <= 75) {
            areaState = AreaState.MEDIUM;
        } else if (75 < areaSize && areaSize < 100) {
            areaState = AreaState.HIGH;
        } else if (areaSize == 100) {
            areaState = AreaState.FULL;
        } else {
            ComponentLogger.logInfo("unknown areaSize, areaSize = " + areaSize);
            areaState = AreaState.UNKNOWN;
        }
        return areaState;
    }

    public static final class AreaState {
        public static final int NONE = 1;
        public static final int LOW = 2;
        public static final int MEDIUM = 3;
        public static final int HIGH = 4;
        public static final int FULL = 5;
        public static final int UNKNOWN = 6;
        /**
         * values hands out a copy, so callers cannot alter this table.
         */
        private static final int[] VALUES_ARRAY = new int[]{
                NONE,
                LOW,
                MEDIUM,
                HIGH,
                FULL,
                UNKNOWN
        };

        public static int[] values() {
            return VALUES_ARRAY.clone();
        }

        protected AreaState() {
        }
    }

    /**
     * Cleared by the first scroll event, which records the starting bucket without firing
     * callbacks.
     */
    public boolean firstScroll = true;

    public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            // Always passes true, so area reports from scrolling are throttled to moves above 5
            // points.
            if (firstScroll) {
                state = classifyArea(view, true);
                firstScroll = false;
            } else {
                updateState(true);
            }
        }
    }

    /**
     * updateState calls at most one exposure callback per bucket change, while computeArea sends
     * onAreaChanged the visible percentage but never the -1 "not visible" result.
     */
    public interface ExposureListener {

        void onHidden(View view);

        void onAreaChanged(View view, float areaSize);

        void onLowExposure(View view);

        void onMediumExposure(View view);

        void onHighExposure(View view);

        void onFullExposure(View view);

        void onExposureLost(View view);

        void onExposureStart(View view);

        void onMediumExposureLost(View view);
    }
}
