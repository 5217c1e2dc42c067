/*
 * Connects the owner's media player to a texture view: when the surface texture becomes available,
 * it is wrapped in a Surface and set as the player's output. The other callbacks only log.
 */
package com.sy.adsdk.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.jetbrains.annotations.Nullable;

public final class VideoSurfaceListener extends BaseSurfaceTextureListener {

    public final MediaVideoPlayer owner;

    public VideoSurfaceListener(MediaVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onTextureAvailable(@Nullable SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // The Surface is stored on the owner before it is handed to owner.mediaPlayer. A
            // failure in either step is only logged.
            owner.surface = new Surface(surfaceTexture);
            owner.mediaPlayer.setSurface(owner.surface);
            Logger.instance.log("onSurfaceTextureAvailable");
        }catch (Throwable tr) {
            Logger.instance.logThrowable(tr);
        }
    }

    @Override
    public boolean onTextureDestroyed(@Nullable SurfaceTexture surfaceTexture) {
        Logger.instance.log("onSurfaceTextureDestroyed");
        // Returns true only when the owner holds no surface; this listener never clears
        // owner.surface itself.
        return owner.surface == null;
    }

    @Override
    public void onTextureSizeChanged(@Nullable SurfaceTexture surfaceTexture, int width, int height) {
        Logger.instance.log("onSurfaceTextureSizeChanged");
    }

    @Override
    public void onTextureUpdated(@Nullable SurfaceTexture surfaceTexture) {
    }
}
