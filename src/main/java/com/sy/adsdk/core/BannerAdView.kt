/*
 * An abstract banner ad view whose subclasses supply only a layout id. Construction inflates that
 * layout, finds the child views, and wires the action button, compliance view and close icon to
 * this view's click and close handling. setData then binds an AdInfo's source bean to those views
 * and registers the view with AdManager for exposure tracking. Show, click and close events pass
 * through the BaseAdView overrides and go on to the ad's interaction listener, and each listener
 * call catches its own exceptions and only logs them.
 */
package com.sy.adsdk.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.ui.view.AdIconView
import com.sy.adsdk.ui.view.AdRoundImageView

abstract class BannerAdView : BaseAdView {

    /**
     * initViews calls the abstract getLayoutId from here, before any subclass constructor body or
     * property initializer has run, so an override must not depend on subclass state.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Set by setData; while it is null, show, click and close events reach no listener.
     */
    var adInfo: AdInfo? = null

    /**
     * These views are found in initViews and stay null when the layout id is 0 or the layout lacks
     * the id, so every use goes through a safe call.
     */
    var complianceView: AdxComplianceView? = null
    var tvTitle: TextView? = null
    var tvDesc: TextView? = null
    var ivImage: AdRoundImageView? = null
    var btnAction: AdxClickButton? = null
    var ivClose: ImageView? = null
    var adIcon: AdIconView? = null

    /**
     * Both the action button and the compliance view route clicks here; the base class handles the
     * click before the listener is told.
     */
    override fun showAdIfNotShown() {
        super.showAdIfNotShown()
        Logger.instance.log("banner call click")
        adInfo?.let {
            try {
                // The host listener is called only when canNotifyClick() passes. Its exceptions are
                // logged so they never propagate into the click path.
                if (it.canNotifyClick()) {
                    it.adInteractionListener?.onBannerAdClick(it)
                }
            } catch (e: Throwable) {
                Logger.instance.log(e)
            }
        }
    }

    /**
     * The view leaves its parent before the listener is notified; if removeView throws, the outer
     * catch logs it and onBannerAdClose is skipped.
     */
    override fun reportClose() {
        super.reportClose()
        try {
            (getParent() as? ViewGroup)?.removeView(this)
            adInfo?.let {
                try {
                    it.adInteractionListener?.onBannerAdClose(it)
                } catch (e: Throwable) {
                    Logger.instance.log(e)
                }
            }
        } catch (e: Throwable) {
            Logger.instance.log(e)
        }
    }

    /**
     * AdManager calls this as the show callback; the debug log fires only for the first show
     * (showCount == 1), while listener gating is left to canNotifyShow.
     */
    override fun performShow() {
        super.performShow()
        if (Logger.isDebug && showCount == 1) {
            Logger.instance.log("banner call show")
        }
        adInfo?.let {
            try {
                if (it.canNotifyShow()) {
                    it.adInteractionListener?.onBannerAdShow(it)
                }
            } catch (e: Throwable) {
                Logger.instance.log(e)
            }
        }
    }

    /**
     * Returning 0 skips inflation, so all child view fields stay null and the wiring in initViews
     * does nothing.
     */
    abstract fun getLayoutId(): Int

    open fun initViews() {
        try {
            val layoutId = getLayoutId()
            if (layoutId != 0) {
                // Passing this as the root attaches the inflated children directly to this view.
                LayoutInflater.from(context).inflate(layoutId, this)
                complianceView = findViewById(R.id.syad_compliance_view)
                tvTitle = findViewById(R.id.syad_tv_banner_ad_title)
                tvDesc = findViewById(R.id.syad_tv_banner_ad_desc)
                ivImage = findViewById(R.id.syad_iv_banner_ad_icon)
                btnAction = findViewById(R.id.syad_btn_action)
                ivClose = findViewById(R.id.syad_iv_ad_close)
                // Its own try keeps a failed lookup from skipping the handler wiring that follows.
                try {
                    adIcon = findViewById(R.id.syad_iv_adicon)
                } catch (e: Throwable) {
                    // ignored: the ad icon view is optional
                }
            }
            btnAction?.setOnGetAdClickInfo {
                getClickInfo()
            }
            btnAction?.setOnClickCallback {
                showAdIfNotShown()
            }
            complianceView?.setOnGetClickInfo {
                getClickInfo()
            }
            complianceView?.setOnClickCallback {
                showAdIfNotShown()
            }
            // When the bean has a feedback entry and tryShowDialog returns true, the dialog takes
            // over and close is not reported; otherwise the view is removed at once.
            ivClose?.setOnClickListener {
                if (adsBean?.hasFeedbackEntry() == true) {
                    if (tryShowDialog()) return@setOnClickListener
                }
                reportClose()
            }
            adIcon?.apply {
                setTextColor(resources.getColor(R.color.syad_color_gray))
                setIconSize(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10))
            }
            ivImage?.apply {
                setCornerRadius(DensityUtil.dpToPx(5))
            }
        } catch (e: Throwable) {
            Logger.instance.log(e)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Call after construction; any exception is logged and leaves the binding partly done.
     */
    open fun setData(ad: AdInfo) {
        try {
            adInfo = ad
            val adBean = ad.source
            setAd(adInfo!!)
            btnAction?.setAdsBean(adBean)
            val appInfo = adBean.getAppBean()
            complianceView?.setNeedAdIcon(false)
            complianceView?.setTextSize(10)
            // Only a download ad that also has app info shows the compliance view in place of the
            // description. For example, a non-download ad with app info still takes the else
            // branch.
            if (appInfo != null && adBean.isDownloadApp()) {
                complianceView?.setVisibility(VISIBLE)
                val complianceInfo = ComplianceView.ComplianceInfo(
                    appInfo.appName,
                    appInfo.packageName,
                    appInfo.appVersion,
                    appInfo.descUrl,
                    appInfo.privacyUrl,
                    appInfo.permissionUrl,
                    appInfo.developer,
                    appInfo.appFiling
                )
                complianceView?.setAdsBean(adsBean)
                complianceView?.setComplianceInfo(complianceInfo)
                tvDesc?.setVisibility(GONE)
            } else {
                complianceView?.setVisibility(GONE)
                tvDesc?.setVisibility(VISIBLE)
            }
            tvTitle?.setText(adBean.getTitle())
            tvDesc?.setText(adBean.getDesc())
            ivImage?.let {
                // A missing image item yields an empty URL for the loader.
                ImageLoader.loadInto(it, adBean.getImageItem()?.url.orEmpty(), null)
            }
            // Tracking is keyed by the bean's hashCode string and ad code id, with 1000 ms and
            // 0.5f passed to the bean's getters as fallbacks, and performShow as the callback.
            AdManager.instance.track(
                this,
                adBean.hashCode().toString(),
                adBean.getAdCodeId(),
                adBean.getMinShowMs(1000L),
                adBean.getMinShowRatio(0.5f),
                false,
                { performShow() },
                null,
                adBean.isExposureRequired()
            )
            // 设置ourview 整体点击回调
            if (adBean.isFullClick()) {
                // Full-click ads make the whole view a touch target that calls handleAdClick, and
                // isAllowTouchClick sets trackClick.
                setOnTouchListener(TouchListener().apply {
                    callback = {
                        handleAdClick()
                    }
                    trackClick = adBean.isAllowTouchClick()
                })
            }
        } catch (e: Throwable) {
            Logger.instance.log(e)
        }
    }
}
