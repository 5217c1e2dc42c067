/*
 * Passes image-loader results to the ImageCallback stored on an ImageLoader.ImageRequest. Success
 * bitmaps and failures are forwarded unchanged, and they are dropped when the request has no
 * callback.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;

public class ImageLoadListener implements LoadListener {
    public final ImageLoader.ImageRequest request;

    public ImageLoadListener(ImageLoader.ImageRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Bitmap bitmap, ImageSource source) {
        ImageLoader.ImageCallback callback = request.callback;
        if (callback != null) {
            callback.onSuccess(bitmap);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ImageLoader.ImageCallback callback = request.callback;
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
