/*
 * Reports an ad item's lifecycle to two sinks: named events recorded through EventTracker, built
 * from the item's toReportParams plus extras, and, for clicks and shows, GET requests to the
 * item's tracking URLs. Load start, show, click and destroy each set a flag on the item before
 * reporting, so each is reported at most once per item; cost and shake reports have no such guard.
 * Every public method returns early on a null item, and failures are logged rather than thrown.
 * reportShow also stamps showTime and records the show with AdFrequencyManager, and its cost is
 * measured from loadTime, which reportDestroy fills in when it is still zero.
 */
package com.sy.adsdk.core

import android.os.SystemClock
import android.text.TextUtils

/**
 * 广告事件上报工具类
 * 负责广告相关事件的上报
 */
object AdEventReporter {
    /** The object as its callers name it, from Kotlin and Java. */
    @JvmField
    val instance = this

    /**
     * The default-argument form the Java callers call: mask bit 4 leaves isViewEmpty at false,
     * bit 8 leaves params at null.
     */
    @JvmStatic
    @JvmName("reportLoadStart\$default")
    fun reportLoadStartDefault(reporter: AdEventReporter, adItem: AdConfigExt?, isAdDataEmpty: Boolean, isViewEmpty: Boolean, params: Map<String, String>?, mask: Int) =
        reporter.reportLoadStart(adItem, isAdDataEmpty, isViewEmpty && mask and 4 == 0, if (mask and 8 == 0) params else null)

    /**
     * 上报广告耗时信息
     *
     * @param adItem 广告item（可能为null）
     * @param cost 耗时（毫秒）
     */
    fun reportCosts(adItem: AdConfigExt?, cost: Long) {
        if (adItem == null) {
            return
        }
        try {
            // There is no once-only guard, so every call records another event. The cost is the
            // caller's value, while realcost, netcost and respcost come from the item.
            val report = adItem.toReportParams()
            report.cost = cost
            report.putExtra("realcost", adItem.realCost)
            report.putExtra("netcost", adItem.netCost)
            report.putExtra("respcost", adItem.respCost)
            report.clickType = adItem.clickType
            report.fullClick = adItem.isFullClick
            report.blockClick = adItem.blockClick
            report.putExtra("actiontype", adItem.actionType)
            report.putExtra("", adItem.isShake)
            report.putExtra("sensitivity", adItem.getSensitivity())
            report.putExtra("mode", adItem.getMode())
            report.putExtra("hitcount", adItem.getHitCount())
            report.putExtra("shakev", adItem.shakeValue())
            report.putExtra("", if (adItem.getFallbackUrl() != null) adItem.getFallbackUrl() else "")
            var videoUrl: String? = null
            // The video info is read in its own try, so a failure there still sends the event,
            // with videourl falling back to an empty string.
            try {
                val nativeVideo = adItem.getVideoInfo()
                if (nativeVideo != null) {
                    videoUrl = nativeVideo.videoUrl
                }
            } catch (e: Exception) {
                Logger.instance.logThrowable(e)
            }
            report.putExtra("videourl", if (videoUrl != null) videoUrl else "")
            EventTracker.getInstance().recordEvent("", report)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * 上报广告加载事件（携带销毁标记），每个广告只上报一次
     */
    fun reportDestroy(adItem: AdConfigExt?) {
        try {
            if (adItem == null) return
            if (adItem.isDestroyReported) return
            // The flag is set before anything else, so if a later step throws, the item stays
            // marked and is never reported again.
            adItem.isDestroyReported = true

            // Fills loadTime with the current wall-clock time only when it is still 0 and keeps
            // any earlier value. reportShow measures its cost from this field.
            if(adItem.loadTime==0L)
                adItem.loadTime = System.currentTimeMillis()

            val report = adItem.toReportParams()

            report.putExtra("destroy", adItem.isDestroyed)

            EventTracker.getInstance().recordEvent("sdk_ad_load", report)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * 上报广告点击事件 上报点击宏，上报广告点击
     *
     * @param adItem 广告item
     * @param clickInfo 点击信息
     * @param clickType 点击类型：1=普通点击, 3=摇一摇
     */
    fun reportClick(adItem: AdConfigExt?, clickInfo: TouchEvent, clickType: Int) {
        if (adItem == null) {
            return
        }
        try {
            if (adItem.isClicked) {
                return
            }
            // The item is marked clicked before any work, so a second click on the same item, or
            // another call after an exception below, reports nothing.
            adItem.isClicked = true

            // 判断是否使用dp单位
            val usedp = AdConfigManager.getInstance().urlMacroDp

            Logger.instance.log("click clickInfo=" + clickInfo + ", usedp=" + usedp)

            // 构建宏
            val macro = MacroReplacer.Macro()
            var input = 0

            // 广告宽高
            try {
                input = Math.abs(clickInfo.adWidth)
                macro.adWidth = (if (usedp) DensityUtil.pxToDp(input) else input).toString()
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
                macro.adWidth = "-999"
            }
            try {
                input = Math.abs(clickInfo.adHeight)
                macro.adHeight = (if (usedp) DensityUtil.pxToDp(input) else input).toString()
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
                macro.adHeight = "-999"
            }

            // clickType maps to actionType as 1→0, 2→1, 3→2 and anything else→3; for example, a
            // shake click (3) yields 2.
            if (clickType == 1) {
                macro.actionType = "0" // 点击
            } else if (clickType == 2) {
                macro.actionType = "1"
            } else if (clickType == 3) {
                macro.actionType = "2" // 摇一摇
            } else {
                macro.actionType = "3"
            }

            // Type 1 uses one adjusted point for both down and up. Type 3 has no touch point, so
            // all four are -999. Every other type, including 2, takes down from the absolute raw
            // down coordinates and up from the adjusted point.
            if (clickType == 1) {
                // 普通点击 - 按下和抬起是同一个点
                macro.downX = clickInfo.getAdjustedX(usedp).toString()
                macro.downY = clickInfo.getAdjustedY(usedp).toString()
                macro.upX = clickInfo.getAdjustedX(usedp).toString()
                macro.upY = clickInfo.getAdjustedY(usedp).toString()
                macro.clickTime = clickInfo.clickTime.toString()
            } else if (clickType == 3) {
                // 摇一摇点击
                macro.downX = "-999"
                macro.downY = "-999"
                macro.upX = "-999"
                macro.upY = "-999"

                // 如果配置了 rep_shake_macro=true，则设置摇一摇加速度宏
                var repShakeMacro = false
                // A failure while reading the config is swallowed and leaves the acceleration
                // macros off.
                try {
                    repShakeMacro = TextUtils.equals(
                        adItem.getConfigValue("rep_shake_macro", "false"),
                        "true"
                    )
                } catch (e: Throwable) {}

                if (repShakeMacro) {
                    macro.replaceAcc = true
                    // The triple's first, second and third values fill the X, Y and Z
                    // maximum-acceleration macros.
                    val shakeStrings = clickInfo.toShakeStrings()
                    macro.maxAccX = shakeStrings.first
                    macro.maxAccY = shakeStrings.second
                    macro.maxAccZ = shakeStrings.third
                }
            } else {
                // 其他点击 - 有单独的按下和抬起坐标
                try {
                    val downX = Math.abs(clickInfo.downX)
                    macro.downX = (if (usedp) DensityUtil.pxToDp(downX) else downX).toInt().toString()
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                    macro.downX = "-999"
                }
                try {
                    val downY = Math.abs(clickInfo.downY)
                    macro.downY = (if (usedp) DensityUtil.pxToDp(downY) else downY).toInt().toString()
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                    macro.downY = "-999"
                }
                macro.upX = clickInfo.getAdjustedX(usedp).toString()
                macro.upY = clickInfo.getAdjustedY(usedp).toString()
            }

            // 调用标记：1调用 0没有
            macro.calledMedia = if (adItem.isCalledMedia) "1" else "0"
            // 销毁标记：1已销毁 0未销毁
            macro.destroy = if (adItem.isDestroyed) "1" else "0"

            Logger.instance.log("click macro=$macro")

            // 上报广告点击
            val trackUrls = adItem.trackUrls
            if (trackUrls != null) {
                // 点击地址 - 使用宏替换后的URL
                val clickUrls = trackUrls.clickUrls
                if (clickUrls != null) {
                    // Each click URL gets the same macro set and is sent as a GET with reportType
                    // 1 and the item's extra params as headers. A null trackUrls or clickUrls
                    // skips straight to the in-app event.
                    for (clickUrl in clickUrls) {
                        val replacedUrl = MacroReplacer.replaceMacros(macro, clickUrl)
                        val apiRequest = ApiRequest(replacedUrl)
                        apiRequest.reportType = 1
                        val extraParams = adItem.getExtraParams()
                        if (extraParams != null) {
                            apiRequest.addHeaders(extraParams)
                        }
                        apiRequest.sendGet(ClickCallback)
                    }
                }
            }

            // 上报应用内点击
            val report = adItem.toReportParams()
            report.clickType = clickType
            report.fullClick = adItem.isFullClick
            report.blockClick = adItem.blockClick
            report.putExtra("actiontype", adItem.actionType)
            report.putExtra("", adItem.isShake)
            report.putExtra("sensitivity", adItem.getSensitivity())
            report.putExtra("mode", adItem.getMode())
            report.putExtra("hitcount", adItem.getHitCount())
            report.putExtra("destroy", adItem.isDestroyed)
            report.putExtra("calledmedia", adItem.isCalledMedia)
            report.putExtra("touchclick", adItem.isTouchClick)
            report.putExtra("shakev", adItem.shakeValue())

            EventTracker.getInstance().recordEvent("sdk_ad_click", report)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * 点击上报回调
     */
    object ClickCallback : (Boolean) -> Unit {
        /**
         * Discards the send result, so a failed click-URL request is neither retried nor logged
         * here.
         */
        override fun invoke(p1: Boolean) {}
    }

    /**
     * 上报广告曝光 上报广告曝光及展现地址，记录展现时间，记录广告展现次数用于频次控制
     *
     * @param adItem 广告item
     * @param isAdBg 上报为 repair 字段的标记
     */
    fun reportShow(adItem: AdConfigExt?, isAdBg: Boolean) {
        try {
            if (adItem == null) {
                return
            }
            if (adItem.isShowReported) {
                return // 已上报过，不重复上报
            }
            // showTime uses elapsedRealtime, a monotonic clock, while the cost below uses
            // wall-clock time measured against loadTime.
            adItem.showTime = SystemClock.elapsedRealtime()
            adItem.isShowReported = true

            // 上报广告曝光
            val trackUrls = adItem.trackUrls
            if (trackUrls != null) {
                // 展现地址 - 使用宏替换后的URL
                val showUrls = trackUrls.showUrls
                if (showUrls != null) {
                    // A fresh macro is built for each URL from the item's winPrice and destroy
                    // state. Only these mappings are substituted here, not the click coordinates.
                    for (showUrl in showUrls) {
                        // 构建宏
                        val macro = MacroReplacer.Macro()
                        macro.winPrice = adItem.winPrice.toString()
                        macro.calledMedia = if (adItem.isCalledMedia) "" else ""
                        // 销毁标记：1已销毁 0未销毁
                        macro.destroy = if (adItem.isDestroyed) "1" else "0"

                        // 宏替换，空地址不替换
                        val mappings = listOf(
                            "" to macro.winPrice,
                            "__ASLOT_DTY__" to macro.destroy,
                            "" to macro.calledMedia
                        )
                        // A null or empty URL becomes an empty string and is still passed to
                        // ApiRequest. Replacement is case-sensitive and replaces every occurrence.
                        var replacedUrl = showUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                            var mainReplaced = url
                            for (mapping in mappings) {
                                mainReplaced = mainReplaced.replace(
                                    mapping.first,
                                    mapping.second,
                                    false
                                )
                            }
                            mainReplaced
                        } ?: ""

                        val apiRequest = ApiRequest(replacedUrl)
                        // Show URLs are sent with reportType 4, where click URLs use 1.
                        apiRequest.reportType = 4
                        val extraParams = adItem.getExtraParams()
                        if (extraParams != null) {
                            apiRequest.addHeaders(extraParams)
                        }
                        apiRequest.sendGet(ShowCallback)
                    }
                }
            }

            // 上报广告展示
            val report = adItem.toReportParams()
            // The cost is the wall-clock time since loadTime; for example, a loadTime of 1000 and
            // a current time of 1600 give 600 ms. When loadTime is 0, cost keeps whatever
            // toReportParams set.
            adItem.loadTime.takeIf { it != 0L }?.let {
                report.cost = System.currentTimeMillis() - it
            }
            report.putExtra("repair", isAdBg)
            report.putExtra("destroy", adItem.isDestroyed)
            report.putExtra("calledmedia", adItem.isCalledMedia)
            // bundleId is the package name when the item has app info and an empty string
            // otherwise.
            report.bundleId = if (adItem.appBean != null) adItem.appBean!!.packageName else ""
            EventTracker.getInstance().recordEvent("sdk_ad_show", report)

            // 记录广告展示
            AdFrequencyManager.recordShow(AppContextHolder.getInstance().getContext(), adItem.getSlotId())
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * 展示上报回调
     */
    object ShowCallback : (Boolean) -> Unit {
        /**
         * Ignores the result of each show-URL request.
         */
        override fun invoke(p1: Boolean) {}
    }

    /**
     * 上报摇一摇数据
     */
    fun reportShake(adItem: AdConfigExt?, shakeInfo: Map<String, String>?) {
        if (adItem == null) {
            return
        }
        try {
            val report = adItem.toReportParams()

            // 处理 hit
            if (shakeInfo != null) {
                // hit is the shake entry read as an integer: "2" gives 2, while a missing or
                // non-numeric value gives 0.
                val n2 = shakeInfo["shake"]
                val hit = (if (n2 != null) n2.toIntOrNull() else null) ?: 0
                report.putExtra("hit", hit)

                // 处理 threshold 值（解析失败时上报空字符串）
                val oriThresholdOne = NumberParser.parseFloatArray(shakeInfo[""])
                report.putExtra("orithresholdone", oriThresholdOne ?: "")

                val oriThresholdTwo = NumberParser.parseFloatArray(shakeInfo[""])
                report.putExtra("orithresholdtwo", oriThresholdTwo ?: "")

                val oriThresholdThree = NumberParser.parseFloatArray(shakeInfo[""])
                report.putExtra("orithresholdthree", oriThresholdThree ?: "")

                // 处理 oriFilterAcc
                val oriFilterAccMax = NumberParser.parseFloatArray(shakeInfo["oriFilterAccMax"])
                report.putExtra("orifilterthresholdone", oriFilterAccMax ?: "")

                val oriFilterAccSecond = NumberParser.parseFloatArray(shakeInfo["oriFilterAccSecond"])
                report.putExtra("orifilterthresholdtwo", oriFilterAccSecond ?: "")

                val oriFilterAccThird = NumberParser.parseFloatArray(shakeInfo["oriFilterAccThird"])
                report.putExtra("orifilterthresholdthree", oriFilterAccThird ?: "")

                // 处理 maxDiffAcc
                val maxDiffAcc = NumberParser.parseFloatArray(shakeInfo["maxDiffAcc"])
                report.putExtra("threshold", maxDiffAcc ?: "")
            }

            // With a null shakeInfo the event is still recorded, carrying only the item's base
            // params.
            EventTracker.getInstance().recordEvent("sdk_ad_shake_info", report)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    /**
     * 上报广告加载开始 上报广告请求
     *
     * @param adItem 广告item（可能为null）
     */
    fun reportLoadStart(adItem: AdConfigExt?, isAdDataEmpty: Boolean, isViewEmpty: Boolean = false, params: Map<String, String>? = null) {
        try {
            if (adItem == null) {
                return
            }
            if (adItem.isLoadStartReported) {
                return // 已上报过，不重复上报
            }
            // The flag is set before the report is built, so the event is attempted once per item
            // even if building it throws.
            adItem.isLoadStartReported = true
            val report = adItem.toReportParams()
            report.putExtra("cbempty", isAdDataEmpty) // 广告数据状态 true 为空，false 为非空
            report.putExtra("viewempty", isViewEmpty) // view 状态 true 为空，false 为非空
            EventTracker.getInstance().recordEvent("sdk_ad_load_start", report)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }
}
