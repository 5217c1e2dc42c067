/*
 * Contract for ads drawn straight onto a Canvas, extending BlurBuilder.
 */
package com.sy.adsdk.core;

import android.graphics.Canvas;

public interface CanvasAd  extends BlurBuilder {


    public void prepare();
    boolean draw(Canvas canvas);
    void destroy();
}
