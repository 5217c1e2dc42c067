/*
 * Blurs through the platform RenderNode pipeline. blur records the bitmap into one shared
 * RenderNode and attaches a blur RenderEffect, and drawBlurred later draws that node on a hardware
 * canvas. The bitmap itself is never altered, because the blur is applied at draw time, so blur
 * must run before drawBlurred. A software canvas instead uses a lazily created RenderScriptBlur
 * built from the context passed to setContext.
 */
package com.sy.adsdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Build;

/**
 * 基于 {@link RenderNode} 和 {@link RenderEffect} 实现的模糊引擎
 */
@TargetApi(Build.VERSION_CODES.S)
public class RenderNodeBlurEngine implements BlurEngine {

    public final RenderNode renderNode = new RenderNode("BlurViewNode");

    public Context context;

    public BlurEngine fallbackBlur;

    public float blurRadius = 1.0f;

    public int lastHeight, lastWidth;

    @Override
    public float getBlurRadius() {
        // Reports a fixed 6, independent of the radius last passed to blur.
        return 6.0F;
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public void destroy() {
        renderNode.discardDisplayList();

        if (fallbackBlur != null) {
            fallbackBlur.destroy();
        }
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        this.blurRadius = blurRadius;

        // Bounds are reset only when the bitmap size changes; for example, a 200x100 bitmap after
        // another 200x100 one skips setPosition.
        if (bitmap.getHeight() != lastHeight || bitmap.getWidth() != lastWidth) {
            lastHeight = bitmap.getHeight();
            lastWidth = bitmap.getWidth();

            renderNode.setPosition(0, 0, lastWidth, lastHeight);
        }

        Canvas canvas = renderNode.beginRecording();
        canvas.drawBitmap(bitmap, 0, 0, null);
        renderNode.endRecording();

        RenderEffect effect = RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.MIRROR);
        renderNode.setRenderEffect(effect);

        // Returned unchanged; the blurred result lives in the node's display list and its effect.
        return bitmap;
    }

    @Override
    public void drawBlurred(Canvas canvas, Bitmap blurred) {
        if (canvas.isHardwareAccelerated()) {
            canvas.drawRenderNode(renderNode);
        } else {
            // 软件画布无法绘制 RenderNode，退回到备用模糊实现
            if (fallbackBlur == null) {
                fallbackBlur = new RenderScriptBlur(context);
            }

            fallbackBlur.blur(blurred, blurRadius);
            fallbackBlur.drawBlurred(canvas, blurred);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
