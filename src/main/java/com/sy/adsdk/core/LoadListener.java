package com.sy.adsdk.core;

import android.graphics.Bitmap;

/**
 * Result of one image load, called on the main thread.
 */
public interface LoadListener {
    void onSuccess(Bitmap bitmap, ImageSource source);

    void onFailure(Throwable e);
}
