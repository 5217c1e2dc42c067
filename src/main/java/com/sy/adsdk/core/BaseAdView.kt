/*
 * Base FrameLayout for ad views that turns touches and lifecycle events into ad reports. setAd
 * stores the ad's source bean and binds it to an AdClickHandler, whose bind and landing-page
 * callbacks try to open a feedback dialog. dispatchTouchEvent fills a reused TouchEvent that click
 * reports carry. The first attach sends a load event, performShow reports the show while the bean
 * is not yet marked shown, and handleAdClick reports the show before the click. Detaching
 * unregisters the download listener by the app's download URL.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadNotifier

open class BaseAdView : FrameLayout, ReportableView {
    var adsBean: AdConfigExt? = null
    /**
     * Reused for every gesture: down and up fields are overwritten per touch, and the clickInfo
     * getter adds the current measured size.
     */
    private val mClickInfo = TouchEvent()
    /**
     * Becomes true after the first attach, so load reporting and "adload" run only once per view.
     */
    private var attached = false
    var showCount = 0
    /**
     * Set only by showAdIfNotShown and cleared by every performShow.
     */
    private var pendingShow = false
    private var dialog: FeedbackDialog? = null
    private var adListener: AbstractBiddingAd? = null
    /**
     * Set in setupClickHelper from the constructor; onDetachedFromWindow still checks
     * isInitialized before using it.
     */
    private lateinit var downloadListener: SYDownloadListenerInner
    var mAdClickHelper: AdClickHandler? = null

    val clickInfo: TouchEvent
        /**
         * The JVM name clickInfo keeps this getter from clashing with getClickInfo() below, which
         * would otherwise have the same JVM signature.
         */
        @JvmName("clickInfo") get() {
            mClickInfo.adWidth = measuredWidth
            mClickInfo.adHeight = measuredHeight
            return mClickInfo
        }

    /** The same, as the subclasses and Java callers call it. */
    fun getClickInfo(): TouchEvent = clickInfo

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        setupClickHelper()
    }

    private fun setupClickHelper() {
        pendingShow = false
        // The listener gets this view and is shared with the click helper.
        downloadListener = DownloadListenerImpl(this)
        val clickHelper = AdClickHandler()
        clickHelper.downloadListener = downloadListener
        mAdClickHelper = clickHelper
    }

    open fun showAdIfNotShown() {
        if (!isAdShown()) {
            // Tells performShow that the show came from the click path. performShow passes the flag to
            // reportShow and then clears it.
            pendingShow = true
            performShow()
        }
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are recorded, and the event always goes on to super. The down
     * time comes from the wall clock, not the event.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                mClickInfo.downX = motionEvent.x
                mClickInfo.downY = motionEvent.y
                mClickInfo.clickTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                mClickInfo.upX = motionEvent.x
                mClickInfo.upY = motionEvent.y
                Logger.instance.log("dispatchTouchEvent mClickInfo=$mClickInfo")
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    open fun reportClose() {
        adsBean?.let { bean ->
            try {
                // Adds whether the show was reported, so a close before the show can be told
                // apart.
                bean.toReportParams().let { params ->
                    params.putExtra("showed", bean.isShowReported)
                    EventTracker.getInstance().recordEvent("sdk_ad_close", params)
                }
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
            }
        }
    }

    /**
     * The report and "adshow" are sent only while a bean exists and isShowReported is false.
     * pendingShow is cleared and showCount incremented on every call, even when nothing is
     * reported.
     */
    open fun performShow() {
        if (adsBean != null && !isAdShown()) {
            AdEventReporter.instance.reportShow(adsBean, pendingShow)
            adListener?.processUseResult(true, "adshow")
        }
        pendingShow = false
        showCount++
    }

    /**
     * Returns true if a dialog is already showing or one was just shown. It returns false with no
     * bean, when the bean's dialog was already reported, or when no live Activity is found behind
     * the context.
     */
    fun tryShowDialog(): Boolean {
        try {
            val bean = adsBean
            if (bean != null && !bean.dialogReported) {
                if (dialog?.isShowing == true) {
                    return true
                }
                // An Activity is itself a ContextWrapper, so only contexts outside that hierarchy
                // are rejected here.
                if (context !is ContextWrapper) {
                    return false
                }
                context?.let {
                    try {
                        if (it is Activity) {
                            if (it.isFinishing || it.isDestroyed) {
                                return false
                            }
                        } else if (it is ContextWrapper) {
                            // Walks the baseContext chain to the first Activity. A finishing or
                            // destroyed Activity, or a chain that ends without one, gives false.
                            var it2 = it.baseContext
                            while (it2 is ContextWrapper) {
                                if (it2 is Activity) {
                                    if (it2.isFinishing || it2.isDestroyed) {
                                        return false
                                    }
                                    break
                                } else {
                                    it2 = it2.baseContext
                                }
                            }
                            if (it2 !is Activity) {
                                return false
                            }
                        } else {
                            return false
                        }

                    } catch (exc: Throwable) {
                        Logger.instance.logThrowable(exc)
                        return false
                    }
                    FeedbackDialog(context).apply {
                        bindData(adsBean?.requestId, adsBean?.slotId, adsBean?.adId, null)
                        // Marking dialogReported on the bean makes later tryShowDialog calls
                        // return false for this ad.
                        reportedCallback = {
                            adsBean?.dialogReported = true
                        }
                    }.let {
                        dialog = it
                        it.showSafely()
                        return true
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            return false
        }
        return false
    }


    /**
     * loadReported lives on the bean, so a bean attached to a second view is not reported twice.
     * loadTime is filled only when it is still 0.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attached) {
            adsBean?.let { bean ->
                try {
                    if (!bean.loadReported) {
                        bean.loadReported = true
                        if (bean.loadTime == 0L) {
                            bean.loadTime = System.currentTimeMillis()
                        }
                        bean.toReportParams().let { params ->
                            params.putExtra("destroy", bean.destroyed)
                            EventTracker.getInstance().recordEvent("sdk_ad_load", params)
                        }
                    }
                } catch (t: Throwable) {
                    Logger.instance.logThrowable(t)
                }
            }
            // Runs on the first attach even when adsBean is null, since adListener is set
            // separately.
            adListener?.processUseResult(true, "adload")
        }
        attached = true
    }

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            Logger.instance.log("onDetachedFromWindow")
            if (this::downloadListener.isInitialized) {
                adsBean?.appInfo?.downloadUrl?.let {
                    SYDownloadNotifier.getInstance().unRegister(it, downloadListener)
                }
            }
            mAdClickHelper?.unregisterDownloadListener()
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(motionEvent)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Passing null clears both the listener and the bean, and binds null to the click helper.
     */
    fun setAd(ad: AbstractBiddingAd?) {
        adListener = ad
        val bean = ad?.source
        adsBean = bean
        mAdClickHelper?.bindAdData(bean, object : AdBindCallback {
            override fun onBindSuccess() {
                tryShowDialog()
            }

            override fun onSucceedToLandingPage() {
                tryShowDialog()
            }
        })
    }

    fun setShakeInfo(shakeInfo: ShakeInfo?) {
        mClickInfo.shakeInfo = shakeInfo
    }

    /**
     * Only a successful click reports. The show is reported first, marked as coming from the
     * click, then the click with the current click info and clickType, which defaults to 1.
     */
    open fun handleAdClick(clickType: Int = 1) {
        if (adsBean != null) {
            mAdClickHelper?.handleClick(context) { success ->
                if (success) {
                    showAdIfNotShown()
                    AdEventReporter.instance.reportClick(adsBean, clickInfo, clickType)
                }
            }
        }
    }

    open fun release() {
    }

    override fun isAdShown(): Boolean {
        return adsBean?.isShowReported ?: false
    }
}
