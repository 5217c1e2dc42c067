/*
 * Runnable that puts a given bitmap into a given ImageView when it runs, so the update can be
 * posted to another thread's queue; any throwable is logged rather than thrown.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageBitmapSetter implements Runnable {
    public final ImageView view;
    public final Bitmap bitmap;

    public ImageBitmapSetter(ImageTarget target, ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            view.setImageBitmap(bitmap);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }
}
