/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and draws the result onto a Canvas.
 * The output Allocation is kept across calls, while the input Allocation is created and freed on
 * each call. blur must not run after destroy.
 */
package com.sy.adsdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@Deprecated
public class RenderScriptBlur implements BlurEngine {
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RenderScript renderScript;
    public final ScriptIntrinsicBlur blurScript;
    public Allocation outputAllocation;
    /**
     * -1 never equals a real bitmap size, so the first blur call always allocates the output.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        // U8_4 means four unsigned bytes per pixel, which matches the ARGB_8888 config reported by
        // getBitmapConfig.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    @Override
    public float getBlurRadius() {
        return 6f;
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public final void destroy() {
        blurScript.destroy();
        renderScript.destroy();
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        // Example: blurring 100x50 twice reuses the output; a following 200x100 bitmap destroys it
        // and allocates a new one.
        if (bitmap.getHeight() != cachedHeight || bitmap.getWidth() != cachedWidth) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            outputAllocation = Allocation.createTyped(renderScript, tmpIn.getType());
            cachedWidth = bitmap.getWidth();
            cachedHeight = bitmap.getHeight();
        }

        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25, so values outside that
        // range throw.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(tmpIn);
        blurScript.forEach(outputAllocation);
        // The result is copied back into the source bitmap, so the caller's bitmap is overwritten
        // and the returned object is that same bitmap.
        outputAllocation.copyTo(bitmap);
        tmpIn.destroy();

        return bitmap;
    }

    @Override
    public void drawBlurred(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
