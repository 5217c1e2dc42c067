package com.sy.adsdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.R

/**
 * The "ad" mark: the SDK's ad icon followed by the word.
 */
class AdIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), KeepView {

    private val iconView = ImageView(context)
    private val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        iconView.setImageResource(R.mipmap.syad_icon_ad)
        addView(iconView)
        textView.text = "广告"
        textView.textSize = 10f
        addView(textView)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setIconSize(width: Int, height: Int) {
        iconView.layoutParams = LayoutParams(width, height)
    }
}
