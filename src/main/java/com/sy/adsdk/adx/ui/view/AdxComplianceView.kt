package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.adx.dialog.AdDownloadDetailDialog
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.AdRegistry
import com.sy.adsdk.core.ComplianceView
import com.sy.adsdk.core.TouchEvent
import com.sy.adsdk.ui.view.AdIconView

/**
 * One line with the ad mark and an app-download ad's compliance details; a tap on it opens the
 * download ad's detail dialog, whose download button carries out the click and then calls back.
 * Without an ad a tap only calls back.
 */
class AdxComplianceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), ComplianceView {

    private val adIcon = AdIconView(context)
    private val textView = TextView(context)
    private var onGetClickInfo: (() -> TouchEvent?)? = null
    private var onClickCallback: (() -> Unit)? = null
    private var adsBean: AdConfigExt? = null
    private var complianceInfo: ComplianceView.ComplianceInfo? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(adIcon)
        textView.setTextColor(Color.GRAY)
        textView.maxLines = 2
        addView(textView)
        setOnClickListener { adsBean?.let { openDetailDialog(it) } ?: onClickCallback?.invoke() }
    }

    private fun openDetailDialog(bean: AdConfigExt) {
        val key = AdRegistry.instance.register { _, _ -> onClickCallback?.invoke() }
        AdRegistry.adMap[key] = bean
        context.startActivity(Intent(context, AdDownloadDetailDialog::class.java)
            .putExtra("get_info_key", key)
            .putExtra("click_info", onGetClickInfo?.invoke())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun setNeedAdIcon(need: Boolean) {
        adIcon.visibility = if (need) VISIBLE else GONE
    }

    fun setOnGetClickInfo(callback: (() -> TouchEvent?)?) {
        onGetClickInfo = callback
    }

    fun setOnClickCallback(callback: (() -> Unit)?) {
        onClickCallback = callback
    }

    fun setAdsBean(bean: AdConfigExt?) {
        adsBean = bean
    }

    fun setTextSize(sizeSp: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
    }

    fun setComplianceInfo(info: ComplianceView.ComplianceInfo) {
        complianceInfo = info
        textView.text = listOfNotNull(
            info.appName,
            info.appVersion?.let { "版本 $it" },
            info.developer?.let { "开发者 $it" },
            info.appFiling?.let { "备案号 $it" },
            info.permissionUrl?.let { "权限" },
            info.privacyUrl?.let { "隐私" },
            info.descUrl?.let { "功能" }
        ).joinToString(" | ")
    }
}
