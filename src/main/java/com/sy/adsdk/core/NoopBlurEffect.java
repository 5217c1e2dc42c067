/*
 * Supplies a CanvasAd that does nothing: the lifecycle calls are empty and draw reports true
 * without drawing. Each setter ignores its value and returns this, so chained calls still work.
 */
package com.sy.adsdk.core;

import android.graphics.Canvas;

public class NoopBlurEffect implements CanvasAd {

    @Override
    public void prepare() {
    }

    @Override
    public boolean draw(Canvas canvas) {
        return true;
    }

    @Override
    public void destroy() {
    }

    @Override
    public BlurBuilder setRadius(float radius) {
        return this;
    }

    @Override
    public BlurBuilder setColor(int color) {
        return this;
    }

    @Override
    public BlurBuilder setDither(boolean dither) {
        return this;
    }

    @Override
    public BlurBuilder setAntiAlias(boolean antiAlias) {
        return this;
    }
}
