/*
 * A base view for feed ads: a subclass supplies the layout, which is inflated at construction, and
 * the title, image, compliance, attach and interaction child views are then looked up by id.
 * setData stores the wrapper, fills those views, wires touch and gesture input to handleAdClick
 * and starts exposure tracking through bindAdInfo, whose callback runs performShow. Show, click
 * and close are forwarded to the wrapper's interaction listener, and show and click each pass a
 * check on the wrapper first. Detaching sets mPreCallDetached, so a later reattach restarts
 * tracking while the ad is not yet shown. Nearly every step catches Throwable and logs it instead
 * of propagating it.
 */
package com.sy.adsdk.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.adx.ui.view.AdxFeedAttachView
import com.sy.adsdk.ui.view.AdInteractionView
import com.sy.adsdk.ui.view.AdRoundImageView

abstract class FeedExpressView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseAdView(context, attrs, defStyleAttr) {
    
    var adInfo: FeedExpressAdWrapper? = null
    /**
     * Set on detach and cleared on the next attach; an attach re-runs bindAdInfo only while this
     * is true.
     */
    var mPreCallDetached: Boolean = false
    var attachView: AdxFeedAttachView? = null
    var complianceView: AdxComplianceView? = null
    var tvTitle: TextView? = null
    var ivImage: AdRoundImageView? = null
    var interactionView: AdInteractionView? = null
    
    init {
        // Runs during construction, before any subclass initializer, so layoutId is read here
        // first; a layoutId held in a subclass field initializer still reads 0 at this point, and
        // then nothing is inflated.
        initViews()
    }

    open fun initViews() {
        try {
            val layoutId = this.layoutId
            // With layoutId 0 nothing is inflated and every child reference stays null, so every
            // later use goes through a safe call.
            if (layoutId != 0) {
                val inflater = LayoutInflater.from(context)
                inflater.inflate(layoutId, this)

                attachView = findViewById(R.id.syad_attach_view)
                complianceView = findViewById(R.id.syad_compliance_view)
                tvTitle = findViewById(R.id.syad_tv_feed_title)
                ivImage = findViewById(R.id.syad_iv_feed_img)

                interactionView = findViewById(R.id.syad_interaction_view)
                interactionView?.let { interactionView ->
                    interactionView.setOnActionListener(object : AdInteractionView.ActionListener.ActionListenerAdapter() {
                        override fun onSlideStart() {
                            handleAdClick(1)
                        }

                        override fun onShake(shakeInfo: ShakeInfo?) {
                            // The shake info is stored before the click is handled, and shaking on
                            // this view is switched off after the click.
                            setShakeInfo(shakeInfo)
                            handleAdClick(3)
                            interactionView.setEnableShake(false)
                        }

                        override fun onWipeFinished() {
                            handleAdClick(5)
                        }

                        override fun onTwistFinished() {
                            handleAdClick(4)
                        }
                    })
                    // Icon sizes are 60x60 dp and 40x40 dp, converted to pixels.
                    interactionView.setShakeIconSize(
                        DensityUtil.dpToPx(60),
                        DensityUtil.dpToPx(60),
                        DensityUtil.dpToPx(40),
                        DensityUtil.dpToPx(40)
                    )
                    interactionView.setShakeTextSize(15, 11)
                }
            }

            // The compliance view pulls click info on demand, and its clicks go through the same
            // path as a click on the ad itself.
            complianceView?.setOnGetClickInfo { getClickInfo() }
            complianceView?.setOnClickCallback{ showAdIfNotShown() }

            attachView?.setOnClickCallback(RunPendingAction(this))
            attachView?.setOnCloseCallback(AdsCheckAction(this))
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * Tracks the wrapper passed in, not the adInfo field; the request id is the source's hash code
     * as a string, so re-binding the same source gives the same id while its hash code is
     * unchanged.
     */
    fun bindAdInfo(adInfo: FeedExpressAdWrapper) {
        val adManager = AdManager.instance
        val requestId = adInfo.source.hashCode().toString()
        // performShow is handed over as the callback; 1000 ms and 0.1 are the arguments given to
        // the source's minimum show time and ratio getters.
        adManager.track(
            this,
            requestId,
            adInfo.source.adCodeId,
            adInfo.source.getMinShowMs(1000L),
            adInfo.source.getMinShowRatio(0.1f),
            false,
            { performShow() },
            null,
            adInfo.source.isExposureRequired()
        )
    }
    
    override fun showAdIfNotShown() {
        // super runs first and the listener is notified afterwards; a throwing listener is logged
        // and does not escape.
        super.showAdIfNotShown()
        Logger.instance.log("feedexpress call click")
        try {
            // The click is forwarded to the listener once per ad.
            adInfo?.let { mWrapper ->
                if (mWrapper.canNotifyClick()) {
                    mWrapper.interactionListener?.onFeedAdClick(mWrapper)
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    override fun performShow() {
        super.performShow()
        // Logged only on the first show; later calls still go through the once-only check below.
        if (Logger.enabled && showCount == 1)
            Logger.instance.log("feedexpress call show")
        try {
            adInfo?.let { mWrapper ->
                if (mWrapper.canNotifyShow()) {
                    mWrapper.interactionListener?.onFeedAdShow(mWrapper)
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    override fun reportClose() {
        // The view removes itself from its parent before the close listener runs; the listener has
        // its own try, so its failure is logged separately, while a failure during removal skips
        // the listener.
        super.reportClose()
        try {
            if (parent is ViewGroup) {
                val parent = parent as ViewGroup?
                if (parent != null) {
                    parent.removeView(this)
                }
            }
            adInfo?.let { mWrapper ->
                try {
                    mWrapper.interactionListener?.onFeedAdClose(mWrapper)
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }
    
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Tracking restarts only when an ad is set and not yet shown; the first attach after
            // construction skips this because the flag starts false.
            if (mPreCallDetached && adInfo != null && !isAdShown()) {
                bindAdInfo(adInfo!!)
            }
            // Cleared even when no re-bind happens.
            mPreCallDetached = false
        } catch (e: Throwable) {
            // ignore
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPreCallDetached = true
    }

    abstract val layoutId: Int
    
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
    
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    open fun setData(data: FeedExpressAdWrapper) {
        try {
            // adInfo is set before bindAdInfo and before any gesture wiring, so show and click
            // callbacks find the wrapper.
            adInfo = data
            setAd(data)
            attachView?.setData(data.source)

            val appAd = data.source.appInfo
            complianceView?.setNeedAdIcon(false)
            // The compliance view is shown only for download ads that carry app info; a download
            // ad without appInfo, or any non-download ad, hides it.
            if(appAd != null && data.source.isDownloadApp()) {
                complianceView?.visibility = View.VISIBLE
                val complianceInfo = ComplianceView.ComplianceInfo(
                    appAd.appName,
                    appAd.packageName,
                    appAd.appVersion,
                    appAd.descUrl,
                    appAd.privacyUrl,
                    appAd.permissionUrl,
                    appAd.developer,
                    appAd.appFiling
                )
                complianceView?.setAdsBean(data.source)
                complianceView?.setComplianceInfo(complianceInfo)
            } else{
                complianceView?.visibility = View.GONE
            }
            tvTitle?.text = data.source.title
            ivImage?.let { ImageView ->
                val imageSrc = data.source.imageItem
                // A missing image item and a missing url both end up loading an empty string into
                // the image view.
                if(imageSrc != null) {
                    ImageLoader.loadInto(ImageView, imageSrc.url ?: "", null)
                }else{
                    ImageLoader.loadInto(ImageView, "", null)
                }
            }
            bindAdInfo(data)
            Logger.instance.log("isVideoAd ad.source.isVideoAd=${data.source.isVideoAd}")
            ivImage?.setVisibility(View.VISIBLE)
            // With full click on, touches on the view go to a TouchListener that calls
            // handleAdClick() with no code; its trackClick comes from isAllowTouchClick.
            if(data.source.isFullClick) {
                val trackClick = data.source.isAllowTouchClick
                val listener = TouchListener().apply {
                    this.callback = { handleAdClick() }
                    this.trackClick = trackClick
                }
                setOnTouchListener(listener)
            }
            // For other modes the return leaves setData itself, because let is inline, and the
            // interaction view's visibility is left as the layout set it.
            interactionView?.let { view ->
                // Only interaction types 3, 4 and 5 use the interaction view
                if (data.source.resolveShakeMode() == 3
                    || data.source.resolveShakeMode() == 4
                    || data.source.resolveShakeMode() == 5) {
                    view.visibility = View.VISIBLE
                }else {
                    return
                }

                view.setWipeOverlayCorners(DensityUtil.dpToPx(10).toFloat())
                view.setWipeOverlayUrl(data.source.imageUrl)
                view.setSlideMinDistance(data.source.getSlideThreshold())
                view.setFrom("feed")
                view.setShakeNeedVibrator(data.source.isShakeNeedVibrator())
                view.setShakePriorityControl(data.source.requestId, 300, data.source.isFeatureEnabled())
                // Records an sdk_ad_shake_start event with the source's report params plus
                // sensitivity, mode, hit count and shake value; failures are logged.
                view.setOnShakeStartCallback {
                    val ad = data.source
                    if(ad != null){
                        try {
                            val map = ad.toReportParams()
                            map.putExtra("sensitivity", ad.sensitivity)
                            map.putExtra("mode", ad.mode)
                            map.putExtra("hitcount", ad.hitCount)
                            map.putExtra("shakev", ad.shakeValue())
                            EventTracker.getInstance().recordEvent("sdk_ad_shake_start", map)
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }
                // The config flag is read once here, so collect-info reporting is fixed for this
                // setData call.
                if(AdConfigManager.getInstance().cltShakeInfo) {
                    view.setOnShakeCollectInfoCallback { collectInfo ->
                        AdEventReporter.reportShake(data.source, collectInfo)
                    }
                }
                // The container callback hands back this feed view.
                view.setOnGetContainerCallback { this }
                view.setAllowTouchClick(data.source.isAllowTouchClick)
                view.setShakeParams(data.source.sensitivity, data.source.hitCount, data.source.mode, data.source.shakeDuration(), data.source.shakeValue())
                view.setInteractionType(data.source.resolveShakeMode(), data.source.isFullClick, data.source.isDownloadApp())
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }
}
