/*
 * Runs one ad request for a slot and settles its auction. loadAd records the request, schedules a
 * timeout unless preloading, and hands the first ADN config to its adapter's loader with an
 * AdnLoadCallback bound to this task. tryBid settles the auction either when bidResponseCount
 * equals biddingCount or when timeoutRunnable fires with timeout=true. The alreadyBid, canceled
 * and timedOut flags are shared between the timeout path and the response path, so the best ad is
 * polled from the BiddingAdCache at most once. The winning ad or an error goes to bidCallback, and
 * the outcome is recorded through EventTracker.
 */
package com.sy.adsdk.core

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.internal.AdCodeConfig
import com.sy.adsdk.api.mediation.AdnAdapter
import com.sy.adsdk.api.mediation.AdnBaseAdLoader
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广告加载任务对象，用于处理单次广告加载及竞价过程
 */
internal class AdLoadTask(val strategyParser: SlotConfigGroup, @JvmField val cache: BiddingAdCache) {

    /** 广告请求参数 */
    var loadParams: SYAdLoadParams? = null

    /** 提前加载出来的广告，无需竞价 */
    var preload: Boolean = false

    var context: Context? = null

    /** 请求时总的 bidding 次数 */
    var biddingCount: Int = 0

    /** bid 结果回调 */
    var bidCallback: BiddingAdListener? = null

    /** 当前广告位广告最终请求错误结果 */
    @JvmField
    var adError: AdError? = null

    /** 超时任务 id，用于取消超时回调 */
    var timeoutId: Int = 0

    /**
     * Taken from SystemClock.elapsedRealtime in loadAd and used for every cost value, so the cost
     * is not affected by wall-clock changes; if reportBidFailure ran before loadAd, the cost would
     * be the whole device uptime.
     */
    var requestStartTime: Long = 0L
    /** 广告请求 id */
    var requestId: String = ""

    /** 是否超时 */
    var timedOut: AtomicBoolean = AtomicBoolean(false)

    /** 完成竞价的 adn 响应的广告的次数 */
    @JvmField
    var bidResponseCount = AtomicInteger(0)

    /** 是否已完成拍卖 */
    var alreadyBid = AtomicBoolean(false)

    /**
     * Copied onto the chosen AdCodeConfig in loadAd before its loader is created; -1 means it was
     * never set.
     */
    var adType = -1

    @JvmField
    var logTag = ""

    /**
     * Read from the "media_request_id" entry of the load params' ext map; it stays empty when the
     * entry is absent or reading it throws.
     */
    var mediaRequestId = ""

    /** 是否已经取消超时任务 */
    var canceled = AtomicBoolean(false)

    /** 超时回调，完成竞价 */
    var timeoutRunnable = Runnable {
        Logger.log("超时时间到了 canceled=${canceled.get()}")
        // Set by tryBid when all responses arrived before the timeout, so a late timeout does not
        // run a second auction.
        if (canceled.get()) {
            return@Runnable
        }
        timedOut.compareAndSet(false, true)
        // Passing true skips tryBid's response-count check, so the auction runs with whatever ads
        // the cache holds so far.
        tryBid(true)
    }

    fun loadAd() {
        this.requestStartTime = SystemClock.elapsedRealtime()
        // The id is 32 hex characters followed by the epoch seconds, e.g. "3f2a…9c" +
        // "1700000000".
        UUID.randomUUID().toString().replace("-", "").let {
            this.requestId = it + System.currentTimeMillis() / 1000
        }
        preload = loadParams?.isPreload()?:false
        try {
            loadParams?.getExt()?.let { map ->
                mediaRequestId = map["media_request_id"]?.toString() ?:""
            }
        }catch (ignore:Throwable){}
        EventParams().apply {
            this.requestId = this@AdLoadTask.requestId
            slotId = strategyParser.slotId
            mdRequestId = mediaRequestId
            putExtra("preload", preload)
        }.also { EventTracker.get().recordEvent("sdk_agg_req", it) }
        val configList: List<AdCodeConfig>? = strategyParser.typeConfigList.get(strategyParser.TYPE_ADN)

        // With no ADN configs there is nothing to load, so the failure is reported and the error
        // is posted to the UI thread without scheduling a timeout.
        if (configList.isNullOrEmpty()) {
            Logger.logTagged(logTag, "广告加载失败， configList empty")
            val errorCode = AdError.ERROR_REQUEST_CONFIG_EMPTY.first
            reportBidFailure(errorCode)
            AdExecutors.runOnUi {
                bidCallback?.onAdError(AdError(AdError.ERROR_REQUEST_CONFIG_EMPTY))
            }
            return
        }
        //在此处开启超时计时
        if (Logger.isDebug) {
            Logger.logTagged(logTag, "广告加载， mRequestId=$requestId, preload=$preload")
        }
        if (!preload) {
            val interval = strategyParser.interval
            // The slot interval is in seconds; e.g. an interval of 3 gives 3 * 1000 = 3000 ms,
            // while 0 or a negative value falls back to 10 s.
            val realTimeOut = if (interval > 0) interval.toLong() else 10L
            timeoutId = AdExecutors.scheduleTimeout(RunnableInvoker(this), realTimeOut * 1_000L)
            if (Logger.isDebug) {
                Logger.log("timeoutId=$timeoutId, realTimeOut=$realTimeOut")
            }
        }

        // Only the first ADN config is loaded, so biddingCount ends at 1 at most per loadAd call.
        val config = configList[0]
        config.adType = adType
        val adnAdapter: AdnAdapter? = AdapterRegistry.getAdapter(config.adn)
        // With no adapter for this ADN, only a creation-failure event is recorded; no error
        // callback is posted here.
        if (adnAdapter == null) {
            EventParams().apply {
                requestId = this@AdLoadTask.requestId
                slotId = config.slotId
                adCodeId = config.adCodeId
                putExtra("adn", config.adn)
            }.also {
                try {
                    EventTracker.get().recordEvent("sdk_adn_create_fail", it)
                } catch (ignore: Throwable) {
                }
            }
        } else {
            val adLoader: AdnBaseAdLoader? = adnAdapter.generateAdLoader(config)
            adLoader?.let {
                if (Logger.isDebug) {
                    Logger.logTagged(logTag, "广告加载 adLoader=$it")
                }
                // Counted before loading starts so the response count has the right target when
                // tryBid compares the two.
                biddingCount++
                val params = loadParams ?: SYAdLoadParams.Builder().build()
                it.setContext(context)
                it.setRequestId(requestId)
                it.loadAd(params, AdnLoadCallback(this))
            }
        }
    }

    fun tryBid(timeout: Boolean) {
        try {
            if (Logger.isDebug) {
                Logger.logTagged(
                    logTag,
                    "tryBid timeout=$timeout, mAlreadyBid=${alreadyBid.get()}, " +
                            "mBiddingResponseCount=${bidResponseCount.get()}, mBiddingCount=$biddingCount, preload=$preload"
                )
            }
            // Preloaded ads skip the auction entirely.
            if (preload) {
                return
            }
            // A quick exit before the atomic claim below: a normal call waits until every started
            // load has answered, e.g. 1 response of 1 passes.
            if (alreadyBid.get() || (!timeout && bidResponseCount.get() != biddingCount)) {
                return
            }
            if (!timeout) {
                // Marks the timeout as cancelled before cancelling the task, so a timeout that
                // already started still returns early.
                canceled.compareAndSet(false, true)
                //超时前完成竞价，则关闭后续的超时处理
                if (timeoutId != 0) {
                    AdExecutors.cancelTask(timeoutId)
                }
                timeoutId = 0
            }
            // The actual guard: only the first caller to flip alreadyBid runs the auction, whether
            // it came from the timeout or the last response.
            if (!alreadyBid.compareAndSet(false, true)) {
                return
            }
            //进行竞价
            val wonAd: ClientBiddingAd? = cache.pollBestAd()
            if (Logger.isDebug) {
                Logger.log("竞价胜出 ad=$wonAd")
            }
            if (wonAd == null) {
                // An error stored by a failed load is preferred; otherwise the generic empty-ad
                // error is used.
                val error = adError ?: AdError(AdError.ERROR_REQUEST_AD_EMPTY)
                reportBidFailure(error.code)
                AdExecutors.runOnUi {
                    bidCallback?.onAdError(error)
                }
            } else {
                //事件上报
                try {
                    EventParams().apply {
                        adCodeId = wonAd.adCodeId
                        ecpm = wonAd.ecpm
                        wonAd.ext?.let {
                            this.requestId = (it["requestId"] as String?)
                            crequestId = (it["crequestId"] as String?)
                            // The adn value is stored as an Int in ext and reported as text, with
                            // 0 when missing.
                            adn = ((it["adn"] as Int?) ?: 0).toString()
                            bidType = ((it["bidType"] as Int?) ?: 0)
                            slotId = (it["slotId"] as String?)
                            fullClick = (it["fullclick"] as Boolean?) ?: false
                            adId = (it["adid"] as String?) ?: ""
                        }
                        try {
                            if (wonAd is BiddingUsage) {
                                if (wonAd.isReusable()) {
                                    val cachedRequestId = wonAd.getExt()?.get("requestId")?:""
                                    val reqId = cachedRequestId.toString()
                                    // A reusable ad whose stored requestId is non-empty and
                                    // differs from this request came from an earlier request, so
                                    // it is marked as used before the reuse flag is recorded.
                                    if(!TextUtils.isEmpty(reqId) && !TextUtils.equals(reqId,this@AdLoadTask.requestId)){
                                        wonAd.markUsed()
                                    }
                                }
                                putExtra("reuse", wonAd.isUsed())
                            }
                        }catch (ignore:Throwable){}
                        mdRequestId = mediaRequestId
                        cost = SystemClock.elapsedRealtime() - requestStartTime
                    }.also {
                        EventTracker.get().recordEvent("sdk_agg_bid_suc", it)
                    }
                } catch (e: Throwable) {
                    Logger.log(e)
                }
                try {
                    if (Logger.isDebug) {
                        Logger.logTagged(
                            logTag,
                            "胜出回调 cb_sthr=${AdConfigManager.getInstance().adCbSubthr}, cb_frt=${AdConfigManager.getInstance().adCbFrt}"
                        )
                    }
                    try {
                        if (wonAd is BiddingUsage) {
                            if (wonAd.isReusable()) {
                                // The usage result is forwarded to the cache, and the ad is
                                // registered as pending use until that result arrives.
                                wonAd.setUseCallback(object : BiddingUsage.UseResultCallback {
                                    override fun onResult(used: Boolean) {
                                        cache.onAdUsed(wonAd, used)
                                    }
                                })
                                //打上使用标签
                                cache.putPendingUse(wonAd)
                            }
                        }
                    } catch (e: Throwable) {
                        Logger.log(e)
                    }

                    // When adCbSubthr is true the winner is delivered on the current thread, which
                    // may be the timeout thread; otherwise it is posted after adCbFrt.
                    if (AdConfigManager.getInstance().adCbSubthr) {
                        //直接在当前线程回调
                        bidCallback?.onBiddingAdLoaded(wonAd)
                    } else {
                        //延迟回调
                        AdExecutors.runDelayed({
                            bidCallback?.onBiddingAdLoaded(wonAd)
                        }, AdConfigManager.getInstance().adCbFrt)
                    }

                } catch (e: Throwable) {
                    Logger.log(e)
                }
            }
        } catch (e: Throwable) {
            Logger.log(e)
        }
    }

    /**
     * Records the failed auction with the elapsed time since loadAd; any exception while building
     * or recording the event is only logged.
     */
    fun reportBidFailure(errorCode: Int) {
        try {
            EventParams().apply {
                this.errorCode = errorCode
                this.requestId = this@AdLoadTask.requestId
                slotId = strategyParser.slotId
                cost = SystemClock.elapsedRealtime() - requestStartTime
                mdRequestId = mediaRequestId
            }.also {
                EventTracker.get().recordEvent("sdk_agg_bid_fail", it)
            }
        } catch (e: Throwable) {
            Logger.log(e)
        }
    }
}
