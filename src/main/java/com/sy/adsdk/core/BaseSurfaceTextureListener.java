package com.sy.adsdk.core;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Hands a texture view's surface callbacks to the shorter names the video player implements.
 */
public abstract class BaseSurfaceTextureListener implements TextureView.SurfaceTextureListener {

    public abstract void onTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

    public abstract boolean onTextureDestroyed(SurfaceTexture surfaceTexture);

    public abstract void onTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);

    public abstract void onTextureUpdated(SurfaceTexture surfaceTexture);

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return onTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        onTextureUpdated(surface);
    }
}
