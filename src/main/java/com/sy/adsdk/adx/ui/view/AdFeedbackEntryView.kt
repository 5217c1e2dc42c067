package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.FeedbackDialog

/**
 * "Feedback" entry on an ad: opens the feedback dialog for the ad's ids.
 */
class AdFeedbackEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private var adsBean: AdConfigExt? = null

    init {
        text = "反馈"
        textSize = 12f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        setPadding(12, 4, 12, 4)
        setOnClickListener {
            val bean = adsBean ?: return@setOnClickListener
            FeedbackDialog(context).apply {
                bindData(bean.requestId, bean.getSlotId(), bean.adId, null)
            }.showSafely()
        }
    }

    fun setAdsBean(bean: AdConfigExt?) {
        adsBean = bean
    }
}
