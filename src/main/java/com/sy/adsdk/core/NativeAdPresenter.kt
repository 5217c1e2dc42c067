/*
 * Presents one native ad. bindViews wires a container and its click views to touch capture,
 * exposure tracking, click handling and download callbacks, while showAd and handleClick report
 * impressions and clicks to the app listener and AdEventReporter. The instance holds shared state.
 * clickInfo gathers touch coordinates and timing from whichever listener fired last. adShown and
 * showPending make a click that comes before any show first trigger a catch-up show.
 * downloadStatus remembers the last status, so the manager listener and the tracker callback do
 * not repeat a notification. adInteractionListener and downloadListener are only consulted after
 * bindViews has run.
 */
package com.sy.adsdk.core

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.sy.adsdk.api.ad.SYDownloadListener
import com.sy.adsdk.api.ad.SYNativeAd
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadManager
import com.sy.adsdk.core.download.SYDownloadTask

class NativeAdPresenter(@JvmField var ad: AdxNativeAd) {
    /**
     * Set only by showAd once the ad is ready. handleClick and the AdManager.track predicate read
     * it to decide whether a show is still owed.
     */
    var adShown = false
    var tracker = AdClickHandler()
    @JvmField var adInteractionListener: SYNativeAd.AdInteractionListener? = null
    /**
     * A single shared instance that several listeners overwrite. reportClick sends whatever it
     * holds at that moment, and adWidth and adHeight are filled once after layout.
     */
    var clickInfo = TouchEvent()
    @JvmField var downloadListener: SYDownloadListener? = null
    /**
     * Stays null unless the ad is a download ad. The window-detach handler uses it to unregister
     * from the download manager.
     */
    var downloadListenerInner: SYDownloadListenerInner? = null
    // Last download status code seen, compared with SYDownloadTask.status
    @JvmField var downloadStatus = SYDownloadManager.STATUS_PENDING
    /**
     * True only while handleClick forces a show. reportShow receives it so a catch-up show can be
     * told apart. If the ad is not ready, showAd leaves it true.
     */
    var showPending = false

    /**
     * Moves coordinates from the touched view into the container's space by adding the view's
     * window position minus the container's. Example: container at (100,200), view at (130,260),
     * touch down at (10,5) gives (40,65).
     */
    private fun offsetClickInfo(container: ViewGroup, view: View, info: TouchEvent) {
        val posContainer = IntArray(2)
        container.getLocationInWindow(posContainer)
        val posTarget = IntArray(2)
        view.getLocationInWindow(posTarget)

        val offsetX = posTarget[0] - posContainer[0]
        val offsetY = posTarget[1] - posContainer[1]
        clickInfo.downX = info.downX + offsetX
        clickInfo.downY = info.downY + offsetY
        clickInfo.upX = info.upX + offsetX
        clickInfo.upY = info.upY + offsetY
        // The timestamp is copied unchanged. adWidth and adHeight are left as they are.
        clickInfo.clickTime = info.clickTime

    }

    /**
     * Does nothing unless ad.isReady(). Any exception is logged and swallowed, so if a listener
     * throws after adShown is set, adShown stays true.
     */
    fun showAd() {
        try {
            if (ad.isReady()) {
                Logger.instance.log("native call show")
                // showPending is read here, before it is cleared two lines below, so the report
                // carries the catch-up flag.
                AdEventReporter.instance.reportShow(ad.source, showPending)
                adShown = true
                showPending = false
                adInteractionListener?.onAdShow(ad)
                ad.processUseResult(true, "adshow")
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    fun reportClick() {
        Logger.instance.log("mClickInfo=$clickInfo")
        AdEventReporter.instance.reportClick(ad.source, clickInfo, 1)
    }

    /**
     * Guarantees the show is reported before the click. If the ad is not ready, showAd does
     * nothing and the click is still forwarded when ad.isClickable() is true.
     */
    fun handleClick() {
        try {
            if (!adShown) {
                Logger.instance.log("补发show")
                showPending = true
                showAd()
            }
            if (ad.isClickable()) {
                Logger.instance.log("native call click")
                adInteractionListener?.onAdClicked(ad)
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    fun bindViews(
        container: ViewGroup,
        clickViews: MutableList<View>,
        listener: SYNativeAd.AdInteractionListener?
    ) {
        // The "cbempty" flag is true exactly when no listener is given.
        AdEventReporter.instance.reportLoadStart(ad.source, listener == null)
        adInteractionListener = listener
        // On detach, the download listener is removed using the same package-name key it was
        // registered with. Attaching does nothing.
        container.getViewTreeObserver().addOnWindowAttachListener(object :
            ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {
            }

            override fun onWindowDetached() {
                if (downloadListenerInner != null) {
                    SYDownloadManager.instance.unRegisterDownloadListener(
                        ad.source.appInfo?.packageName,
                        downloadListenerInner
                    )
                }
            }
        })
        // Posted so the size is read after a layout pass. Before measuring, the measured width and
        // height are 0.
        container.post(Runnable {
            clickInfo.adWidth = container.getMeasuredWidth()
            clickInfo.adHeight = container.getMeasuredHeight()
        })
        // Records down coordinates and time, then up coordinates. Returning false lets the event
        // continue to the view's normal handling.
        container.setOnTouchListener(View.OnTouchListener { v, event: MotionEvent ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    clickInfo.downX = event.x
                    clickInfo.downY = event.y
                    clickInfo.clickTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_UP -> {
                    clickInfo.upX = event.x
                    clickInfo.upY = event.y
                }
            }
            false
        })

        // A View holds one OnTouchListener, so for full-click ads this replaces the coordinate
        // listener set above.
        if (ad.source.isFullClick()) {
            val trackClick = ad.source.isAllowTouchClick()
            // The coordinates are copied without an offset because the touch belongs to the
            // container itself.
            val l = object : (TouchEvent) -> Unit {
                override fun invoke(info: TouchEvent) {
                    clickInfo.downX = info.downX
                    clickInfo.downY = info.downY
                    clickInfo.upX = info.upX
                    clickInfo.upY = info.upY
                    clickInfo.clickTime = info.clickTime
                    tracker.handleClick(
                        container.getContext(),
                        VisibilityCallback(this@NativeAdPresenter)
                    )
                }
            }
            container.setOnTouchListener(TouchListener().apply {
                callback = l
                this.trackClick = trackClick
            })
        }

        AdEventReporter.instance.reportDestroy(ad.source)
        ad.processUseResult(true, "adload")
        // Passes showAd as the action and a check of adShown, along with the source's minimum show
        // time and ratio, fetched with 1000 ms and 0.5 as arguments.
        AdManager.instance.track(
            container,
            ad.source.hashCode().toString(),
            ad.source.adCodeId,
            ad.source.getMinShowMs(1000L),
            ad.source.getMinShowRatio(0.5f),
            false,
            { this@NativeAdPresenter.showAd() },
            { adShown },
            ad.source.isVideoAd(),
        )

        // Only download ads register with SYDownloadManager. All callbacks below share the same
        // requestId filter.
        if (ad.source.isDownloadAd()) {
            this.downloadListenerInner = object : SYDownloadListenerInner {
                override fun onDownloadStart(task: SYDownloadTask) {
                    // Registration is keyed by package name, so events for other requests of the
                    // same package are ignored here.
                    if (task.requestId != ad.source.requestId) {
                        return
                    }
                    downloadStatus = SYDownloadManager.STATUS_DOWNLOADING
                    downloadListener?.onDownloadStart()
                    ad.source?.let {
                        try {
                            // Flags on ad.source let the tracking URLs and event fire once per
                            // source, even if the callback repeats.
                            if (!it.downloadStartReported) {
                                val trackUrls = it.trackUrls
                                trackUrls?.downloadStartUrls?.let { urls ->
                                    for (url in urls) {
                                        val req = ApiRequest(url)
                                        it.extraParams?.let { p -> req.addHeaders(p) }
                                        // Each URL gets a GET with the source's extra params as
                                        // headers. The result goes to NoopBooleanHandler.
                                        req.sendGet(NoopBooleanHandler)
                                    }
                                }
                                EventTracker.instance.recordEvent(
                                    "sdk_ad_dld_start", it.toReportParams()
                                )
                            }
                            // Set even when there are no URLs. If something above throws first,
                            // the flag stays false and a later callback reports again.
                            it.downloadStartReported = true
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }

                // Progress is forwarded as is and does not change downloadStatus.
                override fun onDownloadUpdate(
                    task: SYDownloadTask, downloadedBytes: Long, totalBytes: Long
                ) {
                    if (task.requestId != ad.source.requestId) {
                        return
                    }
                    downloadListener?.onDownloadUpdate(downloadedBytes, totalBytes)
                }

                override fun onDownloadPaused(task: SYDownloadTask) {
                    if (task.requestId != ad.source.requestId) {
                        return
                    }
                    downloadStatus = SYDownloadManager.STATUS_PAUSED
                    downloadListener?.onDownloadPaused()
                }

                // Besides notifying the app, records the error code and message in the failure
                // event.
                override fun onDownloadFailed(
                    task: SYDownloadTask, errorCode: Int, errorMsg: String?
                ) {
                    if (task.requestId != ad.source.requestId) {
                        return
                    }
                    downloadStatus = SYDownloadManager.STATUS_FAILED
                    downloadListener?.onDownloadFailed()
                    ad.source?.let {
                        try {
                            val params = it.toReportParams()
                            params.errorCode = errorCode
                            params.msg = errorMsg
                            EventTracker.instance.recordEvent(
                                "sdk_ad_dld_fail", params
                            )
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }

                override fun onDownloadCompleted(task: SYDownloadTask) {
                    if (task.requestId != ad.source.requestId) {
                        return
                    }
                    downloadStatus = SYDownloadManager.STATUS_COMPLETED
                    downloadListener?.onDownloadCompleted()
                    ad.source.let {
                        try {
                            if (!it.downloadFinishReported) {
                                val trackUrls = it.trackUrls
                                trackUrls?.downloadFinishUrls?.let { urls ->
                                    for (url in urls) {
                                        val req = ApiRequest(url)
                                        it.extraParams?.let { p -> req.addHeaders(p) }
                                        req.sendGet(NoopBooleanHandler)
                                    }
                                }
                                EventTracker.instance.recordEvent(
                                    "sdk_ad_dld_finish", it.toReportParams()
                                )
                            }
                            it.downloadFinishReported = true
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }

                // Only tracks install start. It changes neither downloadStatus nor the app
                // listener.
                override fun onInstallStart(requestId: String) {
                    if (requestId != ad.source.requestId) {
                        return
                    }
                    ad.source.let {
                        try {
                            // Same once-only pattern as the download start and finish reports,
                            // using its own flag.
                            if (!it.installStartReported) {
                                val trackUrls = it.trackUrls
                                trackUrls?.installStartUrls?.let { urls ->
                                    for (url in urls) {
                                        val req = ApiRequest(url)
                                        it.extraParams?.let { p -> req.addHeaders(p) }
                                        req.sendGet(NoopBooleanHandler)
                                    }
                                }
                                EventTracker.instance.recordEvent(
                                    "sdk_ad_install_start", it.toReportParams()
                                )
                            }
                            it.installStartReported = true
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }

                override fun onInstalled(requestId: String) {
                    if (requestId != ad.source.requestId) {
                        return
                    }
                    // Setting the status first lets the bindAdData callback skip a repeat
                    // STATUS_INSTALLED notification.
                    downloadStatus = SYDownloadManager.STATUS_INSTALLED
                    downloadListener?.onInstalled()
                    ad.source.let {
                        try {
                            if (!it.installedReported) {
                                val trackUrls = it.trackUrls
                                trackUrls?.installedUrls?.let { urls ->
                                    for (url in urls) {
                                        val req = ApiRequest(url)
                                        it.extraParams?.let { p -> req.addHeaders(p) }
                                        req.sendGet(NoopBooleanHandler)
                                    }
                                }
                                EventTracker.instance.recordEvent(
                                    "sdk_ad_installed", it.toReportParams()
                                )
                            }
                            it.installedReported = true
                        } catch (e: Throwable) {
                            Logger.instance.logThrowable(e)
                        }
                    }
                }

            }
            // The key is appInfo's package name, which may be null when appInfo is absent.
            SYDownloadManager.instance.registerDownloadListener(
                ad.source.appInfo?.packageName, downloadListenerInner
            )
        }
        // A null task counts as STATUS_PENDING. Because the inner listener also updates
        // downloadStatus, a status it already announced is not announced again here. Example:
        // onDownloadStart sets DOWNLOADING, so a later task with DOWNLOADING returns early.
        tracker.bindAdData(ad.source, { task: SYDownloadTask? ->
            val status = task?.status ?: SYDownloadManager.STATUS_PENDING
            Logger.instance.log("native ad status=$status, mDownloadStatus=$downloadStatus")
            if (downloadStatus == status) {
                return@bindAdData
            }
            // Any status not listed below, including pending, is stored without notifying the app.
            downloadStatus = status
            when (status) {
                SYDownloadManager.STATUS_DOWNLOADING -> {
                    downloadListener?.onDownloadStart()
                }

                SYDownloadManager.STATUS_COMPLETED -> {
                    downloadListener?.onDownloadCompleted()
                }

                SYDownloadManager.STATUS_FAILED -> {
                    downloadListener?.onDownloadFailed()
                }

                SYDownloadManager.STATUS_PAUSED -> {
                    downloadListener?.onDownloadPaused()
                }

                SYDownloadManager.STATUS_INSTALLED -> {
                    downloadListener?.onInstalled()
                }
            }
        })

        // Each click view gets its own TouchListener, so the offset is computed against the view
        // that was touched.
        for (view in clickViews) {
            val trackClick = ad.source.isAllowTouchClick()
            val l = object : (TouchEvent) -> Unit {
                override fun invoke(info: TouchEvent) {
                    try {
                        // Coordinates are rebased into container space before the click is
                        // handled, so reported positions match the container's size.
                        offsetClickInfo(container, view, info)
                        tracker.handleClick(
                            container.getContext(),
                            BooleanResultAction(this@NativeAdPresenter)
                        )
                    } catch (e: Throwable) {
                        Logger.instance.logThrowable(e)
                    }
                }
            }
            view.setOnTouchListener(
                TouchListener().apply {
                    callback = l
                    this.trackClick = trackClick
                })
        }
    }
}
