package com.sy.adsdk.adx.ui.view

import com.sy.adsdk.core.download.SYDownloadManager
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.AdClickHandler
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.AdEventReporter
import com.sy.adsdk.core.ClickButtonAction
import com.sy.adsdk.core.DownloadStatusUpdater
import com.sy.adsdk.core.TouchEvent
import com.sy.adsdk.core.TouchListener

/**
 * The ad's action button; it shows the ad's button text, or a download's state. A touch carries out
 * the ad's click through its own AdClickHandler and, on success, reports it and calls the callback.
 */
class AdxClickButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private var onClickCallback: (() -> Unit)? = null
    private var onGetAdClickInfo: (() -> TouchEvent?)? = null
    private val clickHandler = AdClickHandler()
    var adsBean: AdConfigExt? = null
        @JvmName("bindAdsBean") set(value) {
            field = value
            text = value?.style?.buttonText?.takeIf { it.isNotEmpty() } ?: "查看详情"
            if (value != null) {
                val updater = DownloadStatusUpdater(value, this)
                clickHandler.downloadListener = updater
                clickHandler.bindAdData(value, updater)
            }
        }

    /** The same, as the banner and reward views call it. */
    fun setAdsBean(value: AdConfigExt?) {
        adsBean = value
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundResource(R.drawable.syad_bg_interaction_click)
        setPadding(24, 12, 24, 12)
        text = "查看详情"
        setOnTouchListener(TouchListener().apply { callback = ClickButtonAction(this@AdxClickButton) })
    }

    fun setOnClickCallback(callback: (() -> Unit)?) {
        onClickCallback = callback
    }

    fun setOnGetAdClickInfo(callback: (() -> TouchEvent?)?) {
        onGetAdClickInfo = callback
    }

    fun click() {
        val bean = adsBean ?: return
        clickHandler.handleClick(context) { success ->
            if (success) {
                AdEventReporter.instance.reportClick(bean, onGetAdClickInfo?.invoke() ?: TouchEvent(), 1)
                onClickCallback?.invoke()
            }
        }
    }

    /**
     * Download states: 2 downloading, 3 paused, 4 completed, 5 failed, 6 installing, 7 installed.
     */
    fun setDownloadText(status: Int) {
        text = when (status) {
            SYDownloadManager.STATUS_DOWNLOADING -> "下载中"
            SYDownloadManager.STATUS_PAUSED -> "继续下载"
            SYDownloadManager.STATUS_COMPLETED -> "立即安装"
            SYDownloadManager.STATUS_FAILED -> "重新下载"
            SYDownloadManager.STATUS_INSTALL_START -> "安装中"
            SYDownloadManager.STATUS_INSTALLED -> "立即打开"
            else -> "立即下载"
        }
    }
}
