/*
 * Routes a click on a bound ad to the action its type calls for: opening a deep link, launching or
 * downloading an app, or showing an in-app landing page. bindAdData must run before handleClick.
 * It stores the ad and, for download ads, registers an inner listener with SYDownloadManager and
 * queries any existing task, so downloadTask and downloadStatus follow the manager's state.
 * handleClick reads those two fields to choose between starting, pausing, resuming or installing.
 * Deep-link and package opens go through AdxDpActivity with a key from AdRegistry, so the outcome
 * reaches a (Boolean, Int) callback whose failure case may schedule a landing page.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.sy.adsdk.adx.ui.activity.AdxDpActivity
import com.sy.adsdk.api.internal.AdCallback
import com.sy.adsdk.api.internal.AdPluginProxy
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadManager
import com.sy.adsdk.core.download.SYDownloadQueryCallback
import com.sy.adsdk.core.download.SYDownloadTask
import com.sy.adsdk.ui.activity.AdLPageActivity

/**
 *
 *  用于给各个adView的点击
 *
 */
public class AdClickHandler {

    /**
     * Only the first bind of a given ad takes effect; binding an equal ad again returns at
     * once, so its listener is never registered twice.
     */
    private var adData: AdConfigExt? = null

    /**
     * Latest task for the bound ad's package: set by the query, by the inner listener, or created
     * by a click. When it is null, the next download click builds and starts a new task.
     */
    private var downloadTask: SYDownloadTask? = null

    /**
     * Outer listener for the bound ad's download events, set from outside this class.
     */
    var downloadListener: SYDownloadListenerInner? = null

    /**
     * Kept so that the same instance can later be passed to unRegisterDownloadListener.
     */
    private var innerDownloadListener: SYDownloadListenerInner? = null

    /**
     * The download state, one of SYDownloadManager's STATUS_ values: 1 means created but not
     * started, 2 downloading, 3 paused, 4 completed, 5 failed, 6 install started and 7 installed.
     * The when in handleClick switches on it.
     */
    private var downloadStatus = 0

    /**
     * A null ad does nothing and never invokes the callback. A non-download ad gets null. A
     * download ad without adApp gets no callback at all. Otherwise the callback receives the task
     * found by the query, which may be null.
     */
    fun bindAdData(ad: AdConfigExt?, callback: ((SYDownloadTask?) -> Unit)?) {
        if (ad != null) {
            // Equality here uses the ad's equals, so a different object that compares equal is
            // also skipped, and the callback is not invoked for it.
            if (adData == ad) {
                return
            }
            // Runs before adData is replaced, so it removes the listener registered for the
            // previous ad's package, not the new one.
            unregisterDownloadListener()
            adData = ad
            if (!adData!!.isDownloadAd()) {
                callback?.invoke(null)
                return
            }
            val appInfo = adData!!.adApp ?: return
            // The inner listener keeps downloadTask and the state in step with the download
            // manager, then forwards each event to the listener set as downloadListener. That
            // listener may be null or replaced at any time.
            innerDownloadListener = object : SYDownloadListenerInner {
                override fun onInstalled(requestId: String) {
                    this@AdClickHandler.downloadStatus = SYDownloadManager.STATUS_INSTALLED
                    this@AdClickHandler.downloadListener?.onInstalled(requestId)
                }

                override fun onInstallStart(requestId: String) {
                    downloadStatus = SYDownloadManager.STATUS_INSTALL_START
                    downloadListener?.onInstallStart(requestId)
                }

                override fun onDownloadUpdate(task: SYDownloadTask, downloadedBytes: Long, totalBytes: Long) {
                    downloadTask = task
                    downloadListener?.onDownloadUpdate(task, downloadedBytes, totalBytes)
                }

                override fun onDownloadStart(task: SYDownloadTask) {
                    downloadTask = task
                    downloadStatus = SYDownloadManager.STATUS_DOWNLOADING
                    downloadListener?.onDownloadStart(task)
                }

                override fun onDownloadPaused(task: SYDownloadTask) {
                    downloadTask = task
                    downloadStatus = SYDownloadManager.STATUS_PAUSED
                    downloadListener?.onDownloadPaused(task)
                }

                override fun onDownloadFailed(task: SYDownloadTask, errorCode: Int, errorMessage: String?) {
                    downloadTask = task
                    downloadStatus = SYDownloadManager.STATUS_FAILED
                    downloadListener?.onDownloadFailed(task, errorCode, errorMessage)
                }

                override fun onDownloadCompleted(task: SYDownloadTask) {
                    downloadTask = task
                    downloadStatus = SYDownloadManager.STATUS_COMPLETED
                    downloadListener?.onDownloadCompleted(task)
                }
            }
            SYDownloadManager.getInstance().registerDownloadListener(appInfo.packageName, innerDownloadListener)
            SYDownloadManager.getInstance().queryApkDownloadInfo(appInfo.packageName, appInfo.versionName, object :
                SYDownloadQueryCallback {
                override fun onQueryResult(task: SYDownloadTask?) {
                    downloadTask = task
                    // When no task exists, the status counts as pending and downloadTask stays
                    // null, so the first click creates a fresh task.
                    downloadStatus = task?.getStatus() ?: SYDownloadManager.STATUS_PENDING
                    callback?.invoke(task)
                }
            })
        }
    }

    /**
     * Does nothing unless the current ad is a download ad with adApp set. bindAdData calls it
     * before switching ads.
     */
    fun unregisterDownloadListener() {
        if (adData == null || !adData!!.isDownloadAd()) {
            return
        }
        val appInfo = adData?.adApp
        if (appInfo != null) {
            SYDownloadManager.getInstance().unRegisterDownloadListener(appInfo.packageName, innerDownloadListener)
        }
    }

    /**
     * 处理广告的点击操作
     */
    fun handleClick(mContext: Context?, resultCallback: ((Boolean) -> Unit)?) {
        // Without a bound ad or a context, the click fails at once.
        if (adData == null || mContext == null) {
            resultCallback?.invoke(false)
            return
        }
        try {
            val ad = adData!!
            val tout: Int
            tout = try {
                // ad_cli_tout is read in seconds and scaled to milliseconds, so "30" gives 30000.
                // A parse error yields 0, which turns the expiry check off.
                NumberParser.parseIntSafe(ad.getParam("ad_cli_tout", "0")) * 1000
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
                0
            }
            //超时验证
            val expired = try {
                // loadTime is wall-clock time, as it is set. With a 30 s limit, an ad loaded
                // 31000 ms ago has expired. A loadTime of 0 never expires.
                tout > 0 && adData!!.loadTime > 0L && System.currentTimeMillis() - adData!!.loadTime > tout
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
                false
            }
            // An expired ad shows a toast and returns without ever invoking resultCallback.
            if (expired) {
                ToastHelper.instance.showToast(mContext, "广告已过期，请刷新！")
                try {
                    // The flag lives on the ad, so repeated clicks on an expired ad record the
                    // timeout event only once.
                    if (!adData!!.clickTimeoutReported) {
                        adData!!.clickTimeoutReported = true
                        val params = adData!!.toReportParams()
                        EventTracker.getInstance().recordEvent("sdk_ad_click_tout", params)
                    }
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
                return
            }
            // cli_cb_bef decides when resultCallback fires. If it is "true", the callback is
            // invoked with true before any action and never again, so later failures are not
            // reported. Otherwise each branch below invokes it once with its own outcome. A
            // missing or failing value means false.
            val before = try {
                TextUtils.equals(ad.getConfigValue("cli_cb_bef", "false"), "true")
            } catch (t: Throwable) {
                false
            }
            Logger.instance.log("clickAd mStatus=$downloadStatus, beforeCb=" + before)
            if (before) {
                if (resultCallback != null) {
                    resultCallback.invoke(true)
                }
            }
            // Action type 1 tries the deep link first, then the landing page with dp2l true. A
            // true return from openDpPage only means an activity or remote open was started; a
            // later failure arrives through DpOpenAfterPromptCallback.
            if (ad.actionType.toInt() == 1) {
                val result = openDpPage(mContext, ad.deepLink, DpOpenAfterPromptCallback(this, mContext, ad))
                if (result) {
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
                val url = ad.landingUrl
                if (openLandingPage(mContext, url, true)) {
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
                if (!before && resultCallback != null) {
                    resultCallback.invoke(false)
                }
                return
            }
            // Type 2 opens the app when it is installed and otherwise drives the download. If
            // adApp is null this block is skipped and control reaches the final else, so the ad
            // falls back to its landing page.
            if (ad.actionType.toInt() == 2) {
                val info = adData!!.adApp
                if (info != null) {
                    if (AppInfoProvider.instance.isPackageInstalled(mContext, info.packageName)) {
                        //打开app
                        val result =
                            openAppByPackage(mContext, info.packageName, DownloadAppCallback(this, mContext, adData))
                        // If the app has no launch intent, openAppByPackage returns false and
                        // execution continues to the download logic below.
                        if (result) {
                            if (!before && resultCallback != null) {
                                resultCallback.invoke(true)
                            }
                            return
                        }
                    }
                    // With no known task, build one from adApp and the request id and start it.
                    // Later state changes arrive through the inner listener.
                    if (downloadTask == null) {
                        val task = SYDownloadTask()
                        task.setUrl(info.downloadUrl)
                        task.setAppPkgName(info.packageName)
                        task.setAppVersion(info.versionName)
                        task.setAppName(info.appName)
                        task.setAppIcon(info.iconUrl)
                        task.setRequestId(adData!!.requestId)
                        downloadTask = task
                        SYDownloadManager.getInstance().startDownloadApk(task)
                    } else {
                        // Each click advances the task: pending starts, downloading pauses, paused
                        // or failed resumes, and completed installs. Other states, including 0
                        // before the query answers, do nothing, yet the callback below still
                        // reports true.
                        when (downloadStatus) {
                            SYDownloadManager.STATUS_PENDING -> {
                                //任务新建但是没有执行，去开启任务
                                SYDownloadManager.getInstance().startDownloadApk(downloadTask!!)
                            }

                            SYDownloadManager.STATUS_DOWNLOADING -> {
                                //任务进行中，去暂停任务
                                Logger.instance.log("pauseDownloadApk")
                                SYDownloadManager.getInstance().pauseDownloadApk(downloadTask!!)
                            }
                            SYDownloadManager.STATUS_PAUSED, SYDownloadManager.STATUS_FAILED -> {
                                //任务已暂停/失败，去恢复任务
                                SYDownloadManager.getInstance().resumeDownloadApk(downloadTask!!)
                            }

                            SYDownloadManager.STATUS_COMPLETED -> {
                                //任务已完成，去安装
                                SYDownloadManager.getInstance().installApk(downloadTask!!)
                            }
                        }
                    }
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
            }
            // Type 3 follows the same steps as type 1, but with DpFallbackCallback.
            if (ad.actionType.toInt() == 3) {
                val result = openDpPage(mContext, ad.deepLink, DpFallbackCallback(this, mContext, ad))
                if (result) {
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
                val url = ad.landingUrl
                if (openLandingPage(mContext, url, true)) {
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
                if (!before && resultCallback != null) {
                    resultCallback.invoke(false)
                }
                return
            } else {
                // Any other action type, or type 2 without adApp, opens the landing page directly
                // with dp2l false.
                val url = ad.landingUrl
                if (openLandingPage(mContext, url, false)) {
                    if (!before && resultCallback != null) {
                        resultCallback.invoke(true)
                    }
                    return
                }
                if (!before && resultCallback != null) {
                    resultCallback.invoke(false)
                }
                return
            }
        } catch (e: Throwable) {
            // An exception ends the click without invoking resultCallback, unless the callback
            // already fired early.
            Logger.instance.logThrowable(e)
        }
    }



    /**
     * Receives the deep-link outcome. On failure, and if canHandleUrl agrees, it schedules
     * LandingPageOpener through AdExecutors.runDelayed with a delay of 100. The int code is
     * ignored. adCopy must be non-null on failure, or the deepLink access throws.
     */
    class DpFallbackCallback(
        private val handler: AdClickHandler,
        private val mContext: Context?,
        private val adCopy: AdConfigExt?
    ) : (Boolean, Int) -> Unit {
        override fun invoke(p1: Boolean, p2: Int) {
            if (!p1) {
                if (handler.canHandleUrl(mContext, adCopy!!.deepLink)) {
                    AdExecutors.runDelayed(LandingPageOpener(handler, mContext, adCopy),
                        100)
                }
            }
        }
    }

    /**
     * Behaves exactly like DpFallbackCallback; handleClick uses it for action type 1.
     */
    class DpOpenAfterPromptCallback(
        private val handler: AdClickHandler,
        private val mContext: Context?,
        private val adCopy: AdConfigExt?
    ) : (Boolean, Int) -> Unit {
        override fun invoke(p1: Boolean, p2: Int) {
            if (!p1) {
                if (handler.canHandleUrl(mContext, adCopy!!.deepLink)) {
                    AdExecutors.runDelayed(LandingPageOpener(handler, mContext, adCopy),
                        100)
                }
            }
        }
    }

    /**
     * Used when opening an installed app. It passes a null uri to canHandleUrl, so the fallback is
     * scheduled only when dpfToH5 is set.
     */
    class DownloadAppCallback(
        private val r: AdClickHandler,
        private val mContext: Context?,
        private val adData: AdConfigExt?
    ) : (Boolean, Int) -> Unit {
        override fun invoke(p1: Boolean, p2: Int) {
            if (!p1) {
                if (r.canHandleUrl(mContext, null)) {
                    AdExecutors.runDelayed(LandingPageOpener(r, mContext, adData), 100)
                }
            }
        }
    }

    /**
     * Adapts ResultCallback to a (Boolean, Int) function and treats a null flag as false.
     * AdRegistry holds it under the key given to AdxDpActivity.
     */
    class PkgResultCallback(private val function: ((Boolean, Int) -> Unit)?) :
        ResultCallback {
        override fun onResult(flag: Boolean?, errCode: Int) {
            this@PkgResultCallback.function?.invoke(flag == true, errCode)
        }
    }

    /**
     * Decides whether a failed open should fall back to the landing page. With dpfToH5 on, the
     * answer is always yes. Otherwise a null uri gives no, and an empty uri or a null context
     * gives yes. A uri that some activity resolves gives no; one that nothing resolves gives yes.
     * Any exception gives no.
     */
    private fun canHandleUrl(context: Context?, uri: String?): Boolean {
        try {
            return if (!AdConfigManager.getInstance().dpfToH5) {
                if (null == uri) {
                    false
                } else {
                    val hasActivity = if (null == context || TextUtils.isEmpty(uri)) {
                        false
                    } else {
                        val cActivities = context.packageManager.queryIntentActivities(
                            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }, 0)
                        cActivities.isNotEmpty()
                    }
                    if (hasActivity) {
                        false
                    } else {
                        true
                    }
                }
            } else {
                true
            }
        } catch (ignore: Throwable) {
        }
        return false
    }


    /**
     * 打开深度页面
     */
    fun openDpPage(mContext: Context?, url: String?, callback: ((Boolean, Int) -> Unit)?): Boolean {
        try {
            // An empty or null url fails at once, so handleClick moves on to the landing page.
            if (TextUtils.isEmpty(url)) {
                return false
            }
            // Without a bound ad, the remote path is skipped and the deep link goes straight to
            // AdxDpActivity.
            val adCopy = adData ?: run {
                // The registry key is passed to the activity as get_info_key so the result can be
                // matched to this callback.
                val resultKey = AdRegistry.instance.register(DpResultCallback(callback ))
                val registeredAd = adData
                if (registeredAd != null) {
                    synchronized(AdRegistry.instance) {
                        try {
                            AdRegistry.adMap.put(resultKey, registeredAd)
                        } catch (ignore: Throwable) {
                            Logger.instance.logThrowable(ignore)
                        }
                    }
                }
                val dpIntent = Intent(mContext, AdxDpActivity::class.java)
                dpIntent.putExtra("dp_url", url)
                dpIntent.putExtra("get_info_key", resultKey)
                dpIntent.putExtra("caller_pkg_name", (adData?.adApp)?.packageName)
                dpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext?.startActivity(dpIntent)
                Logger.instance.log("start dp activity")
                return true
            }

            // Both flags come from stored preferences and default to false.
            val allowCallRemote = PrefsHelper.get(mContext, "allow_call_remote_open", false) == true
            val allowCallRemoteOnly = PrefsHelper.get(mContext, "allow_call_remote_open_only",
                false) == true
            Logger.instance.log("allowCallRemote = " + allowCallRemote + ", allowCallRemoteOnly=" + allowCallRemoteOnly + ", ddp=" + adCopy.isDdp())
            // A remote open is tried only when the only-flag is false, the ad is ddp, a remote
            // opener exists, allowCallRemote is set and originData is not empty. A true return
            // ends the method; a false return or any exception falls through to AdxDpActivity.
            if (!allowCallRemoteOnly) try {
                if (adCopy.isDdp() && AdPluginProxy.getRemoteOpen() != null && allowCallRemote && !TextUtils.isEmpty(adCopy.originData)) {
                    val options: MutableMap<String, Any> = LinkedHashMap()
                    options["hddp"] = AdConfigManager.getInstance().hddp2
                    if (AdPluginProxy.getRemoteOpen().open(mContext, adCopy.originData, true, options,
                            RemoteOpenCallback(mContext, callback))) return true
                }
            } catch (ignore: Throwable) {
            }
            // Same launch as the no-ad path above, but the bound ad is also stored in
            // AdRegistry.adMap under the key while holding the registry's lock.
            val resultKey = AdRegistry.instance.register(DpResultCallback(callback ))
            val registeredAd = adData
            if (registeredAd != null) {
                synchronized(AdRegistry.instance) {
                    try {
                        AdRegistry.adMap.put(resultKey, registeredAd)
                    } catch (ignore: Throwable) {
                        Logger.instance.logThrowable(ignore)
                    }
                }
            }
            val dpIntent = Intent(mContext, AdxDpActivity::class.java)
            dpIntent.putExtra("dp_url", url)
            dpIntent.putExtra("get_info_key", resultKey)
            dpIntent.putExtra("caller_pkg_name", (adData?.adApp)?.packageName)
            dpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext?.startActivity(dpIntent)
            Logger.instance.log("start dp activity")
            // True means an activity was asked to start, not that the deep link actually opened.
            return true
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
        return false
    }

    /**
     * 打开落地页
     */
    fun openLandingPage(mContext: Context?, loadLp: String, dp2l: Boolean): Boolean {
        // dp2l is only written into the report event; it does not change how the page opens.
        try {
            if (mContext == null) {
                return false
            }
            if (TextUtils.isEmpty(loadLp)) {
                return false
            }
            val lpIntent = Intent(mContext, AdLPageActivity::class.java).apply {
                putExtra("landingpage", loadLp)
                // An optional land_header JSON object from the ad's extra info is passed on as a
                // string. A read error drops it.
                val landHeader = adData?.let {
                    try {
                        it.extraInfo?.json?.optJSONObject("land_header")
                    } catch (ignore: Throwable) {
                        null
                    }
                }
                if (landHeader != null) {
                    putExtra("land_header", landHeader.toString())
                }
                // setPackage limits the intent to this app's own package.
                setPackage(mContext.getPackageName())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            mContext.startActivity(lpIntent)
            // The sdk_ad_open_h5 event is recorded after a successful start. Errors while
            // reporting are logged and do not change the true result.
            adData?.let {
                try {
                    val cparams = it.toReportParams()
                    cparams.putExtra("actiontype", it.actionType)
                    cparams.putExtra("ddp", it.isDdp())
                    cparams.putExtra("landing", it.landingUrl)
                    cparams.putExtra("dp2l", dp2l)
                    EventTracker.getInstance().recordEvent("sdk_ad_open_h5", cparams)
                } catch (ignore: Throwable) {
                    Logger.instance.logThrowable(ignore)
                }
            }
            return true
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
        return false
    }

    /**
     * 通过包名打开app
     */
    fun openAppByPackage(mContext: Context?, pkgName: String?, callback: ((Boolean, Int) -> Unit)?): Boolean {
        // Unlike the other open methods, this body has no try, so exceptions such as a null
        // context reaching pm!! propagate to the caller.
        val isInstalled = AppInfoProvider.instance.isPackageInstalled(mContext, pkgName)
        if (isInstalled) {
            val pm = mContext?.getPackageManager()
            // An installed package without a launch intent returns false.
            if (pm!!.getLaunchIntentForPackage(pkgName!!) != null) {
                // Same structure as openDpPage, but the activity receives pkg_name instead of
                // dp_url, and results go through PkgResultCallback.
                val adCopy = adData ?: run {
                    val resultKey = AdRegistry.instance.register(PkgResultCallback(callback))
                    val registeredAd = adData
                    if (registeredAd != null) {
                        synchronized(AdRegistry.instance) {
                            try {
                                AdRegistry.adMap.put(resultKey, registeredAd)
                            } catch (ignore: Throwable) {
                                Logger.instance.logThrowable(ignore)
                            }
                        }
                    }

                    val dpIntent = Intent(mContext, AdxDpActivity::class.java)
                    dpIntent.putExtra("pkg_name", pkgName)
                    dpIntent.putExtra("get_info_key", resultKey)
                    dpIntent.putExtra("caller_pkg_name", (adData?.adApp)?.packageName)
                    dpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext?.startActivity(dpIntent)
                    return true
                }

                val allowCallRemote = PrefsHelper.get(mContext, "allow_call_remote_open", false) == true
                val allowCallRemoteOnly = PrefsHelper.get(mContext, "allow_call_remote_open_only",
                    false) == true
                Logger.instance.log("allowCallRemote = " + allowCallRemote + ", allowCallRemoteOnly=" + allowCallRemoteOnly + ", ddp=" + adCopy.isDdp())
                if (!allowCallRemoteOnly) try {
                    if (adCopy.isDdp() && AdPluginProxy.getRemoteOpen() != null && allowCallRemote && !TextUtils.isEmpty(adCopy.originData)) {
                        val options: MutableMap<String, Any> = LinkedHashMap()
                        options["hddp"] = AdConfigManager.getInstance().hddp2
                        // The remote open here passes false as its third argument and wraps the
                        // callback in RemoteOpenOnlyCallback.
                        if (AdPluginProxy.getRemoteOpen().open(mContext, adCopy.originData, false, options,
                                RemoteOpenOnlyCallback(mContext, callback))) return true
                    }
                } catch (ignore: Throwable) {
                }

                val resultKey = AdRegistry.instance.register(PkgResultCallback(callback))
                val registeredAd = adData
                if (registeredAd != null) {
                    synchronized(AdRegistry.instance) {
                        try {
                            AdRegistry.adMap.put(resultKey, registeredAd)
                        } catch (ignore: Throwable) {
                            Logger.instance.logThrowable(ignore)
                        }
                    }
                }

                val dpIntent = Intent(mContext, AdxDpActivity::class.java)
                dpIntent.putExtra("pkg_name", pkgName)
                dpIntent.putExtra("get_info_key", resultKey)
                dpIntent.putExtra("caller_pkg_name", (adData?.adApp)?.packageName)
                dpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext?.startActivity(dpIntent)
                return true
            }
        }
        return false
    }


    /**
     * Converts the remote result to the callback's form. A non-Boolean result throws on the cast,
     * a null or false result becomes false, and a null code becomes 0.
     */
    class RemoteOpenOnlyCallback(mContext: Context?, private val callback: ((Boolean, Int) -> Unit)?) :
        AdCallback<Any> {
        override fun onCall(flag: Any?, errCode: Int?, message: String?) {
            val result = flag as Boolean?
            callback?.invoke(result == true, errCode ?: 0)
        }
    }

    /**
     * Same conversion as RemoteOpenOnlyCallback; openDpPage uses it for its remote open.
     */
    class RemoteOpenCallback(mContext: Context?, private val callback: ((Boolean, Int) -> Unit)?) :
        AdCallback<Any> {
        override fun onCall(result: Any?, extra1: Int?, extra2: String?) {
            val flag = result as Boolean?

            callback?.invoke(flag == true, extra1 ?: 0)
        }
    }

    /**
     * Same adapter as PkgResultCallback, registered for deep-link opens.
     */
    class DpResultCallback(private val function: ((Boolean, Int) -> Unit)?) :
        ResultCallback {
        override fun onResult(flag: Boolean?, errCode: Int) {
            this@DpResultCallback.function?.invoke(flag == true, errCode)
        }
    }
}
