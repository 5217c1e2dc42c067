/*
 * Shows an interstitial ad as a single image, together with an interaction widget, a compliance
 * mark, a close icon and a feedback entry. The init block inflates the layout, routes the widget's
 * gestures into handleAdClick with a numeric type, and sizes the image after layout. setData,
 * called later with the ad, registers exposure tracking, delays the close button, loads the image
 * and configures the widget from adsBean. A failed image load notifies the ad listener and closes
 * the view. Losing window focus before the show is reported records a show-fail event.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdFeedbackEntryView
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.ui.view.AdInteractionView

internal class InterstitialImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : InterstitialBaseView(context, attrs, defStyleAttr) {

    /**
     * All four views are assigned in init, so they are set before setData or any callback can read
     * them.
     */
    lateinit var imageView: ImageView
    lateinit var actionView: AdInteractionView
    lateinit var adMarkView: AdxComplianceView
    lateinit var feedbackEntryView: AdFeedbackEntryView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.syad_layout_interstitial_ad_image_view, this)
        // requireViewById throws if the layout lacks the id, which means the view cannot be built
        // from a layout missing these views.
        actionView = requireViewById(R.id.syad_action_view)
        actionView.setFrom("interstitial")
        // Gestures map to click types as follows: slide start 1, slide finish 2, shake 3, twist 4.
        // Wipe does nothing. A shake stores its ShakeInfo before the click so the click can carry
        // it.
        actionView.setOnActionListener(object : AdInteractionView.ActionListener {
            override fun onShake(shakeInfo: ShakeInfo?) {
                setShakeInfo(shakeInfo)
                this@InterstitialImageView.handleAdClick(3)
            }

            override fun onSlideStart() = this@InterstitialImageView.handleAdClick(1)

            override fun onSlideFinished() = this@InterstitialImageView.handleAdClick(2)

            override fun onWipeFinished() {}

            override fun onTwistFinished() = this@InterstitialImageView.handleAdClick(4)
        })
        adMarkView = requireViewById(R.id.syad_compliance_view)
        // The lambda reads clickInfo at the moment the compliance view asks, so the view gets the
        // current value, not the value at construction.
        adMarkView.setOnGetClickInfo { clickInfo }
        adMarkView.setOnClickCallback { showAdIfNotShown() }
        // Orientation is read once here, so rotating the screen later does not resize the image.
        val configuration = context.resources.configuration
        val orientation = configuration.orientation
        Logger.instance.log("orientation=$orientation")
        imageView = requireViewById(R.id.syad_iv_interstitial_image)
        // Sizing runs in a post so that the layout is ready. In landscape, the height is
        // getScreenWidth minus 40dp and the width is 9/16 of it; a height of 960 gives a width of
        // 540. In portrait, the width is getScreenHeight minus 120dp and the height is 16/9 of it.
        imageView.post {
            var width: Int
            var height: Int
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = OsInfo.getScreenWidth(context) - DensityUtil.dpToPx(40)
                width = (height * 9 / 16.0f).toInt()
            } else {
                width = OsInfo.getScreenHeight(context) - DensityUtil.dpToPx(120)
                height = (width * 16 / 9.0f).toInt()
            }
            Logger.instance.log("width=$width, height=$height")
            Logger.instance.log("realWidth=${OsInfo.getScreenHeight(context)}, realHeight=${OsInfo.getScreenWidth(context)}")
            val layoutParams = imageView.layoutParams
            // If the image has no layout params, the computed size is discarded and the layout's
            // own size stays.
            if (layoutParams != null) {
                layoutParams.width = width
                layoutParams.height = height
                imageView.layoutParams = layoutParams
            }
        }
        requireViewById<ImageView>(R.id.syad_iv_close).setOnClickListener { reportClose() }
        // The text size and click-text margin are applied after layout, once the widget has been
        // measured.
        actionView.post {
            actionView.setTextSizeSp(16.0f)
            actionView.setClickTextMargin(DensityUtil.dpToPx(15))
        }
        feedbackEntryView = requireViewById(R.id.syad_tv_ad_feedback)
    }

    /**
     * Passes this view to AdManager.track with adsBean's text, code id, minimum show time and
     * minimum visible ratio, plus performShow as a callback. If adsBean is null, it passes empty
     * strings, 1000 ms, 0.5 and false instead.
     */
    fun setupInteraction() {
        AdManager.instance.track(
            this,
            adsBean?.toString() ?: "",
            adsBean?.adCodeId ?: "",
            adsBean?.getMinShowMs(1000L) ?: 1000L,
            adsBean?.getMinShowRatio(0.5f)?.toFloat() ?: 0.5f,
            false,
            { this@InterstitialImageView.performShow() },
            null,
            adsBean?.isExposureRequired ?: false
        )
    }

    override fun onWindowFocusChanged(focused: Boolean) {
        try {
            super.onWindowFocusChanged(focused)
            // Losing focus while an adsBean exists and its show is not yet reported records
            // sdk_ad_show_fail with errorCode 1. Both catches keep any error from reaching the
            // framework's focus dispatch.
            if (!focused && adsBean != null && !adsBean!!.isShowReported) {
                try {
                    this@InterstitialImageView.adsBean?.let { adsBean ->
                        val reportParams = adsBean.toReportParams()
                        reportParams.errorCode = 1
                        EventTracker.companion.getInstance().recordEvent("sdk_ad_show_fail", reportParams)
                    }
                } catch (t: Throwable) {
                    Logger.instance.logThrowable(t)
                }
            }
        } catch (t2: Throwable) {
            Logger.instance.logThrowable(t2)
        }
    }

    override fun setData(ad: InterstitialAdImpl) {
        // super.setData runs first, and everything below reads adInfo and adsBean after it.
        super.setData(ad)
        try {
            Logger.instance.log("image= ${adInfo?.source?.imageItem?.url}")
            setupInteraction()
            val adExt = ad.source
            // A missing duration or -1 becomes 0, and any value of zero or below leaves the close
            // button usable at once. A duration of 3000 disables the button and posts
            // AdCloseButtonEnabler 3000 ms later.
            val duration = if (adExt.imageInfo?.duration?.toLong() ?: 0L == -1L) 0L else adExt.imageInfo?.duration?.toLong() ?: 0L
            if (duration > 0) {
                val closeView = requireViewById<ImageView>(R.id.syad_iv_close)
                closeView.isEnabled = false
                closeView.postDelayed(AdCloseButtonEnabler(closeView), duration)
            }
            // If adsBean or its imageItem is null, no image is loaded and neither download event
            // is recorded.
            adsBean?.imageItem?.let { imageItem ->
                val startTime = System.currentTimeMillis()
                ImageLoader.loadInto(imageView, imageItem.url, object : ImageLoader.ImageCallback {
                    override fun onSuccess(bitmap: Bitmap?) {
                        val costTime = System.currentTimeMillis() - startTime
                        this@InterstitialImageView.adsBean?.let { adsBean ->
                            try {
                                val reportParams = adsBean.toReportParams()
                                reportParams.cost = costTime
                                EventTracker.companion.getInstance().recordEvent("sdk_ad_img_dld_suc", reportParams)
                            } catch (t: Throwable) {
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        val costTime = System.currentTimeMillis() - startTime
                        this@InterstitialImageView.adsBean?.let { adsBean ->
                            try {
                                val reportParams = adsBean.toReportParams()
                                reportParams.cost = costTime
                                reportParams.msg = e.stackTraceToString()
                                EventTracker.companion.getInstance().recordEvent("sdk_ad_img_dld_fail", reportParams)
                            } catch (t: Throwable) {
                            }
                        }
                        // After the failure event, the listener is told that rendering failed, but
                        // only if adInfo exists. reportClose then runs in either case.
                        val adError = AdError(AdError.ERROR_INTERSTITIAL_RENDER_TEMP_IMAGE_DLD_FAIL)
                        val interstitialAd = this@InterstitialImageView.adInfo
                        if (interstitialAd != null) {
                            interstitialAd.adListener?.onInterstitialAdRenderFail(interstitialAd, adError)
                        }
                        this@InterstitialImageView.reportClose()
                    }
                })
            }
            val actionBean = adsBean
            if (actionBean != null) {
                actionView.setShakeNeedVibrator(actionBean.isShakeNeedVibrator())
                val requestId = ad.source.requestId
                val companion = ShakeTracker.INSTANCE
                actionView.setShakePriorityControl(requestId, 200, ad.source.isFeatureEnabled)
                // Each shake start records sdk_ad_shake_start with the sensitivity, mode, hit
                // count and shake value from ad.source.
                actionView.setOnShakeStartCallback {
                    ad.source.let { adConfigExt ->
                        try {
                            val reportParams = adConfigExt.toReportParams()
                            reportParams.putExtra("sensitivity", adConfigExt.getSensitivity())
                            reportParams.putExtra("mode", adConfigExt.getMode())
                            reportParams.putExtra("hitcount", adConfigExt.getHitCount())
                            reportParams.putExtra("shakev", adConfigExt.shakeValue())
                            EventTracker.companion.getInstance().recordEvent("sdk_ad_shake_start", reportParams)
                        } catch (t: Throwable) {
                            Logger.instance.logThrowable(t)
                        }
                    }
                }
                // Per-shake details reach reportShake only when the config flag isCltShakeInfo is
                // on.
                if (AdConfigManager.Companion.getInstance().isCltShakeInfo) {
                    actionView.setOnShakeCollectInfoCallback { shakeInfo ->
                        AdEventReporter.instance.reportShake(ad.source, shakeInfo)
                    }
                }
                // The widget asks for its container through this callback and always gets this
                // interstitial view.
                actionView.setOnGetContainerCallback { this@InterstitialImageView }
                actionView.setAllowTouchClick(ad.source.isAllowTouchClick)
                // Shake parameters and the slide threshold come from actionBean. The interaction
                // type uses its shake mode, full-click flag and download flag.
                actionView.setShakeParams(
                    actionBean.getSensitivity(),
                    actionBean.getHitCount(),
                    actionBean.getMode(),
                    actionBean.shakeDuration(),
                    actionBean.shakeValue()
                )
                actionView.setSlideMinDistance(actionBean.getSlideThreshold())
                actionView.setInteractionType(
                    actionBean.resolveShakeMode(),
                    actionBean.isFullClick(),
                    actionBean.isDownloadApp
                )
            }
            val adxComplianceInfo = adsBean?.appInfo
            // The ad icon is always on. Compliance details are attached only when appInfo exists
            // and the ad is a download app.
            adMarkView.setNeedAdIcon(true)
            if (adxComplianceInfo != null && adsBean?.isDownloadApp == true) {
                val complianceInfo = ComplianceView.ComplianceInfo(
                    adxComplianceInfo.appName,
                    adxComplianceInfo.packageName,
                    adxComplianceInfo.appVersion,
                    adxComplianceInfo.descUrl,
                    adxComplianceInfo.privacyUrl,
                    adxComplianceInfo.permissionUrl,
                    adxComplianceInfo.developer,
                    adxComplianceInfo.appFiling
                )
                adMarkView.setAdsBean(adsBean)
                adMarkView.setComplianceInfo(complianceInfo)
            }
            // The feedback entry is shown and bound to ad.source only when hasFeedbackEntry is
            // true; otherwise it takes no space.
            if (ad.source.hasFeedbackEntry()) {
                feedbackEntryView.visibility = View.VISIBLE
                feedbackEntryView.setAdsBean(ad.source)
            } else {
                feedbackEntryView.visibility = View.GONE
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }
}
