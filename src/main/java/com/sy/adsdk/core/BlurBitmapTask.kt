/*
 * Shrinks the source bitmap to a tenth of each side and blurs it with BitmapBlur.blur. It then
 * posts BlurBackgroundTask through MainRunner.runInMain, sharing the result through a Ref, so the
 * blurred image becomes the view's background.
 */
package com.sy.adsdk.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import kotlin.jvm.internal.Ref

internal class BlurBitmapTask(
    val sourceBitmap: Bitmap,
    val targetView: View?,
    val context: Context
) :
    () -> Unit {
    override fun invoke() {
        val blurredRef = Ref.ObjectRef<Bitmap?>()
        blurredRef.element = null
        try {
            // Integer division: a 1080x1920 source becomes 108x192. Sides under 10 px give 0,
            // which makes createScaledBitmap throw, and the catch logs it.
            val resizedBitmap = Bitmap.createScaledBitmap(
                sourceBitmap,
                sourceBitmap.width / 10,
                sourceBitmap.height / 10,
                false
            )
            blurredRef.element = BitmapBlur.blur(resizedBitmap, 25, false)
            try {
                // Only the scaled copy is recycled; the source bitmap is left to its owner.
                resizedBitmap.recycle()
            } catch (ignore: Throwable) {
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        Logger.log("blurredBitmap=" + blurredRef.element)
        // Nothing is posted when scaling or blurring failed.
        if (blurredRef.element != null) {
            MainRunner.runInMain(BlurBackgroundTask(this, blurredRef), 0L)
        }
    }
}
