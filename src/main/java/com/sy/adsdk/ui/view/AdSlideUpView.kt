package com.sy.adsdk.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.core.SlideHintView

/**
 * "Slide up" prompt: the animated hand of SlideHintView over a two-line text.
 */
class AdSlideUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), KeepView {

    private val titleText = TextView(context)
    private val subText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(SlideHintView(context))
        titleText.setTextColor(Color.WHITE)
        titleText.textSize = 17f
        titleText.text = "向上滑动"
        subText.setTextColor(Color.WHITE)
        subText.textSize = 13f
        addView(titleText)
        addView(subText)
    }

    fun setData(download: Boolean) {
        subText.text = if (download) "跳转下载第三方应用" else "跳转详情页或第三方应用"
    }

    fun setNeedText(need: Boolean) {
        val v = if (need) VISIBLE else GONE
        titleText.visibility = v
        subText.visibility = v
    }
}
