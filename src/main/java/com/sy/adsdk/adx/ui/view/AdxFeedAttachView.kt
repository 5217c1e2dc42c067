package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.ui.view.AdIconView

/**
 * Bottom bar of a feed ad: the ad mark and source, a tap counts as a click, and a close button.
 */
class AdxFeedAttachView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val sourceText = TextView(context)
    private var onClickCallback: (() -> Unit)? = null
    private var onCloseCallback: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(AdIconView(context))
        sourceText.setTextColor(Color.GRAY)
        sourceText.textSize = 12f
        addView(sourceText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val close = ImageView(context)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.contentDescription = "close"
        close.setOnClickListener { onCloseCallback?.invoke() }
        addView(close, LayoutParams(48, 48))
        setOnClickListener { onClickCallback?.invoke() }
    }

    fun setOnClickCallback(callback: (() -> Unit)?) {
        onClickCallback = callback
    }

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        onCloseCallback = callback
    }

    fun setData(bean: AdConfigExt?) {
        sourceText.text = bean?.title ?: ""
    }
}
