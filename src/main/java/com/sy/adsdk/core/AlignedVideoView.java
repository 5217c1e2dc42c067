/*
 * Displays video on a TextureView and positions the frame with a transform matrix rebuilt on every
 * layout pass from the video size and the measured view size. With ScaleNone the frame keeps its
 * native pixel size and is centered, cropped if it is larger than the view. With ScaleFit it is
 * scaled uniformly until the whole frame fits, centered horizontally and placed at the top, center
 * or bottom by the current Align. setAlign and setScaleType request a new layout so the matrix is
 * rebuilt, but the video size fields must be set nonzero before any transform is applied.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlignedVideoView extends TextureView {
    /**
     * Video frame size in pixels, assigned directly by the owner; both must be non-zero for
     * onLayout to apply a transform, and changing them does not request a new layout.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Reused across layouts: each onLayout pass resets it and then builds it up again.
     */
    public final Matrix transformMatrix;
    public AlignedVideoView.ScaleType scaleType;
    public AlignedVideoView.Align align;

    public AlignedVideoView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Appends to transformMatrix, so it is correct only right after onLayout's reset and
     * pre-scale. The smaller fit wins so the whole frame shows: view 1080x1920, video 1920x1080
     * gives videoRatio 1.78 > 0.56, scale 0.5625, size 1080x607.5, dx 0, dy 656.25 centered or
     * 1312.5 at the bottom.
     */
    public final void updateMatrix(float viewWidth, float viewHeight, float videoRatio, float viewRatio) {
        float scale;
        if (videoRatio > viewRatio) {
            scale = viewWidth / (float) this.videoWidth;
        } else {
            scale = viewHeight / (float) this.videoHeight;
        }

        float scaledWidth = (float) this.videoWidth * scale;
        float scaledHeight = (float) this.videoHeight * scale;
        float dx = (viewWidth - scaledWidth) / (float) 2;
        float dy;
        // Horizontal position is always centered; align moves the frame only vertically.
        if (Intrinsics.areEqual(this.align, AlignedVideoView.Align.AlignTop.INSTANCE)) {
            dy = 0.0F;
        } else if (Intrinsics.areEqual(this.align, AlignedVideoView.Align.AlignCenter.INSTANCE)) {
            dy = (viewHeight - scaledHeight) / (float) 2;
        } else {
            // An Align subclass other than these three throws; onLayout's catch logs it and skips
            // setTransform for that pass.
            if (!Intrinsics.areEqual(this.align, AlignedVideoView.Align.AlignBottom.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }

            dy = viewHeight - scaledHeight;
        }

        this.transformMatrix.postScale(scale, scale);
        this.transformMatrix.postTranslate(dx, dy);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.instance.log("onLayout changed=" + changed + ", left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);

        try {
            // Until both video dimensions are known the view keeps its current transform.
            if (this.videoWidth != 0 && this.videoHeight != 0) {
                float viewWidth = (float) this.getMeasuredWidth();
                float viewHeight = (float) this.getMeasuredHeight();
                float videoRatio = (float) this.videoWidth / (float) this.videoHeight;
                float viewRatio = viewWidth / viewHeight;
                Logger.instance.log("updateTransformMatrix viewWidth=" + viewWidth + ", viewHeight=" + viewHeight + ", mVideoWidth=" + this.videoWidth + ", mVideoHeight=" + this.videoHeight + "， videoRatio=" + videoRatio + "，viewRatio=" + viewRatio);
                this.transformMatrix.reset();
                // TextureView stretches the frame to fill the view; this pre-scale undoes the
                // stretch so later steps work in native video pixels.
                this.transformMatrix.preScale((float) this.videoWidth / viewWidth, (float) this.videoHeight / viewHeight);
                AlignedVideoView.ScaleType currentScaleType = this.scaleType;
                if (currentScaleType instanceof AlignedVideoView.ScaleType.ScaleNone) {
                    // Centers the frame at native size: a 640x360 video in a 1080x1920 view gets
                    // dx 220 and dy 780.
                    float dx = (viewWidth - (float) this.videoWidth) / (float) 2;
                    float dy = (viewHeight - (float) this.videoHeight) / (float) 2;
                    this.transformMatrix.postTranslate(dx, dy);
                } else if (currentScaleType instanceof AlignedVideoView.ScaleType.ScaleFit) {
                    this.updateMatrix(viewWidth, viewHeight, videoRatio, viewRatio);
                }

                // Reached for every ScaleType; one other than ScaleNone or ScaleFit gets only the
                // pre-scale, leaving the native-size frame at the top-left.
                this.setTransform(this.transformMatrix);
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.instance.log("width=" + this.getMeasuredWidth() + ", height=" + this.getMeasuredHeight());
    }

    public final void setAlign(@Nullable AlignedVideoView.Align align) {
        // A null align is ignored and the current one is kept.
        if (align != null) {
            this.align = align;
            this.requestLayout();
        }

    }

    public final void setScaleType(@NotNull AlignedVideoView.ScaleType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.scaleType = type;
        this.requestLayout();
    }

    public AlignedVideoView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleType = AlignedVideoView.ScaleType.ScaleNone.INSTANCE;
        this.transformMatrix = new Matrix();
        this.align = AlignedVideoView.Align.AlignCenter.INSTANCE;
    }

    public abstract static class Align {
        public Align() {
        }

        public Align(DefaultConstructorMarker marker) {
            this();
        }

        public static final class AlignTop extends Align {

            public static final AlignedVideoView.Align.AlignTop INSTANCE = new AlignTop();

            public AlignTop() {
                super(null);
            }
        }

        public static final class AlignCenter extends Align {

            public static final AlignedVideoView.Align.AlignCenter INSTANCE = new AlignCenter();

            public AlignCenter() {
                super(null);
            }
        }

        public static final class AlignBottom extends Align {

            public static final AlignedVideoView.Align.AlignBottom INSTANCE = new AlignBottom();

            public AlignBottom() {
                super(null);
            }
        }
    }

    public abstract static class ScaleType {
        public ScaleType() {
        }

        public ScaleType(DefaultConstructorMarker marker) {
            this();
        }

        public static final class ScaleNone extends ScaleType {

            public static final AlignedVideoView.ScaleType.ScaleNone INSTANCE = new ScaleNone();

            public ScaleNone() {
                super(null);
            }
        }

        public static final class ScaleFit extends ScaleType {

            public static final AlignedVideoView.ScaleType.ScaleFit INSTANCE = new ScaleFit();

            public ScaleFit() {
                super(null);
            }
        }
    }
}
