/*
 * Keeps a fixed width and height and passes them to the callback given to a(xc_2), which must be
 * an oa or the cast throws. The no-argument constructor stores Integer.MIN_VALUE for both, and the
 * other two callbacks do nothing.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SizedBitmapTarget implements ad_2<Bitmap> {
    public int width;
    public int height;

    @Override
    public void a(xc_2 callback) {
        int width = this.width;
        int height = this.height;
        ((oa) callback).a(width, height);
    }

    @Override
    public void a(Drawable drawable) {
    }

    @Override
    public void b(xc_2 callback) {
    }

    public SizedBitmapTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public SizedBitmapTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
}
