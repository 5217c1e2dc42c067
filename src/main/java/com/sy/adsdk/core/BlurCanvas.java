package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The canvas the blurred copy is drawn into; BlurOverlay skips drawing itself into it.
 */
public class BlurCanvas extends Canvas {
    public BlurCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
