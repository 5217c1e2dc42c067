/*
 * Posted by BlurBitmapTask through MainRunner.runInMain, it wraps the ref's blurred bitmap in a
 * BitmapDrawable and sets it as the target view's background; a null view is skipped.
 */
package com.sy.adsdk.core

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import kotlin.jvm.internal.Ref

internal class BlurBackgroundTask(
    private val task: BlurBitmapTask,
    private val blurredRef: Ref.ObjectRef<Bitmap?>
) :
    () -> Unit {
    override fun invoke() {
        task.targetView?.background = BitmapDrawable(
            task.context.resources,
            blurredRef.element
        )
    }
}
