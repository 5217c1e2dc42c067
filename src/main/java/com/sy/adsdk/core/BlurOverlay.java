/*
 * Draws a blurred copy of whatever rootView shows behind blurredView. updateSize allocates a
 * downscaled bitmap and a BlurCanvas. blur renders the root into that canvas, offset and scaled so
 * only the region under blurredView lands in it, then passes the bitmap to the BlurEngine. draw
 * scales the result back up onto the view's canvas and tints it with overlayColor. While auto
 * update is on, a pre-draw listener reruns blur before each frame; enabled and ready gate both
 * blur and draw.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class BlurOverlay implements CanvasAd {
    public final BlurEngine algorithm;
    public final View blurredView;
    public final ViewGroup rootView;
    public int overlayColor;
    public float blurRadius = 16;
    public final int[] rootLocation = new int[2];
    public final int[] viewLocation = new int[2];
    /**
     * Returning true lets the frame's drawing go ahead after the bitmap has been refreshed.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            blur();
            return true;
        }
    };

    public BlurCanvas blurCanvas;
    public Bitmap blurBitmap;
    public boolean enabled = true;
    /**
     * Set only once a non-empty bitmap exists; destroy clears it, so blur and draw then do
     * nothing.
     */
    public boolean ready;

    public BlurOverlay(View blurredView, ViewGroup rootView, int overlayColor, BlurEngine algorithm) {
        this.rootView = rootView;
        this.blurredView = blurredView;
        this.overlayColor = overlayColor;
        this.algorithm = algorithm;
        if (algorithm instanceof RenderNodeBlurEngine) {
            ((RenderNodeBlurEngine) algorithm).setContext(blurredView.getContext());
        }
        updateSize(blurredView.getMeasuredWidth(), blurredView.getMeasuredHeight());
    }

    public void updateSize(int width, int height) {
        setAutoUpdate(true);
        float radius = algorithm.getBlurRadius();
        // The engine's radius acts as a downscale divisor here; these two values are only used to
        // test for an empty view.
        int roundedHeight = (int) Math.ceil(height / radius);
        int roundedWidth = (int) Math.ceil(width / radius);
        // A zero width or height, as for a view not yet measured, leaves the view undrawn and
        // allocates nothing.
        if (roundedHeight == 0 || roundedWidth == 0) {
            blurredView.setWillNotDraw(true);
            return;
        }
        blurredView.setWillNotDraw(false);
        // 位图宽度向上对齐到 64 的倍数
        int scaledWidth = roundedWidth;
        int remainder = scaledWidth % 64;
        if (remainder != 0) {
            scaledWidth += 64 - remainder;
        }
        // The height keeps the aspect ratio of the padded width. Example: width 1080, height 1920
        // and divisor 8 give 135, padded to 192; 1080/192 = 5.625, and 1920/5.625 = 341.33 rounds
        // up to 342.
        int scaledHeight = (int) Math.ceil(height / (width / (float) scaledWidth));
        blurBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, algorithm.getBitmapConfig());
        blurCanvas = new BlurCanvas(blurBitmap);
        ready = true;
        blur();
    }

    public void blur() {
        if (enabled && ready) {
            blurBitmap.eraseColor(0);
            blurCanvas.save();
            rootView.getLocationOnScreen(rootLocation);
            blurredView.getLocationOnScreen(viewLocation);
            int left = viewLocation[0] - rootLocation[0];
            int top = viewLocation[1] - rootLocation[1];
            float scaleFactorV = blurredView.getHeight() / (float) blurBitmap.getHeight();
            float scaleFactorH = blurredView.getWidth() / (float) blurBitmap.getWidth();
            // Translating by minus the view's offset in bitmap units, then scaling by the inverse
            // factors, maps the part of the root under blurredView onto the whole bitmap.
            float scaledLeftPos = -left / scaleFactorH;
            float scaledTopPos = -top / scaleFactorV;
            blurCanvas.translate(scaledLeftPos, scaledTopPos);
            blurCanvas.scale(1 / scaleFactorH, 1 / scaleFactorV);
            rootView.draw(blurCanvas);
            blurCanvas.restore();
            // The engine may return a different bitmap; when isAvailable() is false, the canvas is
            // re-pointed at it so the next pass draws into the bitmap that draw() shows.
            blurBitmap = algorithm.blur(blurBitmap, blurRadius);
            if (!algorithm.isAvailable()) {
                blurCanvas.setBitmap(blurBitmap);
            }
        }
    }

    @Override
    public void destroy() {
        setAutoUpdate(false);
        algorithm.destroy();
        ready = false;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (enabled && ready) {
            // When handed a BlurCanvas, the canvas that blur() renders the root into, this draws
            // nothing and returns false, so the blurred image is not drawn into its own source.
            if (canvas instanceof BlurCanvas) {
                return false;
            }
            float scaleFactorV = blurredView.getHeight() / (float) blurBitmap.getHeight();
            float scaleFactorH = blurredView.getWidth() / (float) blurBitmap.getWidth();
            canvas.save();
            canvas.scale(scaleFactorH, scaleFactorV);
            algorithm.drawBlurred(canvas, blurBitmap);
            canvas.restore();
            // The tint is applied after restore, so it covers the canvas at its original scale.
            if (overlayColor != Color.TRANSPARENT) {
                canvas.drawColor(overlayColor);
            }
        }
        return true;
    }

    @Override
    public BlurBuilder setAutoUpdate(boolean enabled) {
        // Removing from both observers first keeps repeated calls from registering the listener
        // twice.
        rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        blurredView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        if (enabled) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            // The extra registration on blurredView is made only when the two views report
            // different window ids.
            if (rootView.getWindowId() != blurredView.getWindowId()) {
                blurredView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        }
        return this;
    }

    @Override
    public void prepare() {
        updateSize(blurredView.getMeasuredWidth(), blurredView.getMeasuredHeight());
    }

    @Override
    public BlurBuilder setBlurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    @Override
    public BlurBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        setAutoUpdate(enabled);
        blurredView.invalidate();
        return this;
    }

    @Override
    public BlurBuilder setOverlayColor(int overlayColor) {
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            blurredView.invalidate();
        }
        return this;
    }
}
