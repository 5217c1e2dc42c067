/*
 * Adapts LoadListener events to an ImageLoader.ImageCallback, forwarding the bitmap or throwable
 * and dropping the ImageSource. With a null callback, both events are ignored.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;

public class BitmapCallbackAdapter implements LoadListener {
    public final ImageLoader.ImageCallback callback;

    public BitmapCallbackAdapter(ImageLoader.ImageCallback imageCallback) {
        this.callback = imageCallback;
    }

    @Override
    public void onSuccess(Bitmap bitmap, ImageSource source) {
        ImageLoader.ImageCallback cb = callback;
        if (cb != null) {
            cb.onSuccess(bitmap);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ImageLoader.ImageCallback cb = callback;
        if (cb != null) {
            cb.onFailure(throwable);
        }
    }
}
