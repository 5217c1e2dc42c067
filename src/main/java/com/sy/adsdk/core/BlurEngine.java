package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One way of blurring a view's copy: RenderNode effects, or RenderScript on software canvases.
 */
public interface BlurEngine {
    float getBlurRadius();

    Bitmap.Config getBitmapConfig();

    void destroy();

    Bitmap blur(Bitmap bitmap, float blurRadius);

    void drawBlurred(Canvas canvas, Bitmap blurred);

    boolean isAvailable();
}
