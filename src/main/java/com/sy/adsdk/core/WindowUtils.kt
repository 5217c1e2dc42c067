package com.sy.adsdk.core

import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * Window helpers of the SDK's activities.
 */
internal object WindowUtils {

    /** Gives the window a plain background of color, its opacity scaled by alpha (0 to 1). */
    fun setWindowBackgound(window: Window, color: Int, alpha: Float) {
        window.setBackgroundDrawable(ColorDrawable(color).apply { this.alpha = (alpha * 255).toInt() })
    }
}
