/*
 * Trampoline activity that opens an ad's deeplink URL, or failing that launches an app by package
 * name, and reports whether the hand-off worked. onCreate takes a one-shot callback and the ad
 * data from AdRegistry by the get_info_key extra. It then either hands the open to a remote plugin
 * through tryRemoteOpen or starts the intent itself, and stays alive. The outcome is decided
 * later, when onStop, onActivityResult or onResume call reportDpResult with success or a failure
 * code and then finish. reportDpResult fires the callback at most once and sends tracking at most
 * once per activity, further guarded by flags kept on the ad object.
 */
package com.sy.adsdk.adx.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.internal.AdPluginProxy
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.AdConfigManager
import com.sy.adsdk.core.AdRegistry
import com.sy.adsdk.core.ApiRequest
import com.sy.adsdk.core.AppInfoProvider
import com.sy.adsdk.core.InstallRecordStore
import com.sy.adsdk.core.EventTracker
import com.sy.adsdk.core.IgnoreBooleanCallback
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PrefsHelper
import com.sy.adsdk.core.ResultCallback

class AdxDpActivity : Activity() {

    /**
     * onActivityResult compares against this value; only a result carrying this code counts as a
     * deeplink outcome.
     */
    private val requestCode = 1000

    /**
     * One-shot listener taken from AdRegistry in onCreate; reportDpResult nulls it after the first
     * call so it never fires twice.
     */
    private var callback: ResultCallback? = null
    private var adsBean: AdConfigExt? = null
    private var callerPkgName: String? = ""
    /**
     * elapsedRealtime at the last onPause, used by onActivityResult to measure how quickly a
     * result came back.
     */
    private var pauseTime = 0L

    private var inBackground = false
    /**
     * Set only once an open is actually attempted; onStop and onResume finish the activity only
     * when it is true.
     */
    private var deeplinkCalled = false
    private var paused = false
    private var stopped = false
    /**
     * Set by onActivityResult so that a later onStop reports failure instead of success.
     */
    private var resultDelivered = false
    /**
     * Guards the tracking part of reportDpResult so URLs and events go out once per activity,
     * although several lifecycle callbacks may call it.
     */
    private var alreadyReported = false
    /**
     * successTime and callSucceeded are set only when the remote plugin handled the open; onResume
     * uses them for the encDpTime check.
     */
    private var successTime = 0L
    private var callSucceeded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key yields 0, which ends the activity without calling reportDpResult, since no
        // callback or ad can be looked up.
        val getinfokey = intent.getIntExtra("get_info_key", 0)
        if (getinfokey == 0) {
            finish()
            return
        }
        try {
            callback = AdRegistry.callbacks[getinfokey]
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            callback = null
        }
        adsBean = AdRegistry.instance.getAdsBean(getinfokey, true)
        try {
            // Removing the entry makes the callback one-shot: another activity started with the
            // same key finds no callback.
            AdRegistry.callbacks.remove(getinfokey)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
        val dpUrl = intent.getStringExtra("dp_url")
        val pkgName = intent.getStringExtra("pkg_name")
        callerPkgName = intent.getStringExtra("caller_pkg_name")
        Logger.instance.log("dpUrl=$dpUrl, pkgName=$pkgName, mCallerPkgName=$callerPkgName")
        // Failure code 1000 means neither a URL nor a package was supplied.
        if (dpUrl.isNullOrEmpty() && pkgName.isNullOrEmpty()) {
            reportDpResult(false, 1000, 0)
            finish()
            return
        }
        inBackground = false

        if (!TextUtils.isEmpty(dpUrl)) {
            try {
                // This local shadows the outer pkgName and is only logged.
                val pkgName = if (!TextUtils.isEmpty(callerPkgName)) callerPkgName else packageName
                Logger.instance.log("getIntentPkgName=$pkgName")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(dpUrl)
                // CLEAR_TASK with NEW_TASK starts the target in a fresh task of its own, so this
                // activity is left behind and receives onPause and onStop.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // API 33 replaced the int-flags overload of resolveActivity with ResolveInfoFlags;
                // both calls ask with no flags.
                val ri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0L))
                else
                    packageManager.resolveActivity(intent, 0)

                val dpVersion = AppInfoProvider.instance.getPackageVersionName(this, adsBean?.appBean?.packageName)
                val found = ri?.toString()
                val pkgEmpty = packageManager == null
                try {
                    // The parse event records whether a handler resolved and the installed version
                    // of the ad's package; failures here are only logged and do not stop the open.
                    adsBean?.let {
                        val params = it.toReportParams()
                        params.deepLink = it.deepLink
                        params.putExtra("pkgname", it.appBean?.packageName ?: "")
                        params.putExtra("found", found ?: "")
                        params.putExtra("dpappversion", dpVersion ?: "")
                        params.putExtra("ctxempty", false)
                        params.putExtra("pkgempty", pkgEmpty)
                        params.installed = InstallRecordStore.getInstalled()
                        EventTracker.getInstance().recordEvent("sdk_ad_deep_parse", params)
                    }
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
                try {
                    val dpPkg = ri?.activityInfo?.packageName
                    Logger.instance.log("openDeeplink info=$ri")
                    // A null ResolveInfo means no app handles the URL, so control falls through to
                    // the 1001 failure.
                    if (ri != null) {
                        // 尝试走远程打开
                        deeplinkCalled = true
                        val remoteHandled = tryRemoteOpen(true, dpPkg)
                        if (remoteHandled) {
                            successTime = SystemClock.elapsedRealtime()
                            callSucceeded = true
                        } else {
                            startActivity(intent)
                        }
                        // Returning keeps the activity alive; the result is reported later from
                        // onStop, onActivityResult or onResume.
                        return
                    }
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
            }

            // Reached when resolution failed or any step above threw; 1001 marks a deeplink that
            // could not be opened.
            reportDpResult(false, 1001, 0)
            finish()
        } else if (!TextUtils.isEmpty(pkgName)) {
            try {
                // pkgName is non-null here because TextUtils.isEmpty returned false.
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, leading to failure 1002.
                val launchIntent = packageManager.getLaunchIntentForPackage(pkgName!!)
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // 尝试走远程打开
                    deeplinkCalled = true
                    val remoteHandled = tryRemoteOpen(false, null)
                    if (remoteHandled) {
                        successTime = SystemClock.elapsedRealtime()
                        callSucceeded = true
                    } else {
                        startActivity(launchIntent)
                    }
                    return
                }
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
            }
            reportDpResult(false, 1002, 0)
            finish()
        } else {
            reportDpResult(false, 1000, 0)
            finish()
        }

    }

    /**
     * Returns true only when ad data exists, the allow_call_remote_open_only preference is true, a
     * remote opener is registered and its openOnly reports the open as handled; every other case,
     * including any exception, returns false so the caller starts the intent itself.
     */
    fun tryRemoteOpen(isDeeplink: Boolean, targetPkg: String?): Boolean {
        return try {
            val adData = adsBean ?: return false
            // A missing or non-Boolean preference value counts as false.
            val allowOnly = (PrefsHelper.get(this, "allow_call_remote_open_only", false) as? Boolean) ?: false
            if (!allowOnly) return false
            val remoteOpen = AdPluginProxy.getRemoteOpen()
            if (remoteOpen != null) {
                val extra = mutableMapOf<String, Any>()
                extra["hddp"] = AdConfigManager.getInstance().hddp2
                extra["targetPkg"] = targetPkg ?: ""
                val handled = remoteOpen.openOnly(this, adData.originData, isDeeplink, extra)
                if (Logger.enabled) Logger.instance.log("call remoteOpenOnly result=$handled")
                handled
            } else false
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            false
        }
    }

    /**
     * The callback receives the first call's result; tracking runs only while alreadyReported is
     * false.
     */
    fun reportDpResult(success: Boolean, code: Int, dtype: Int) {
        callback?.onResult(success, code)
        callback = null

        if (Logger.enabled) Logger.instance.log("dp success=$success, code=$code, alreadyReport=$alreadyReported")
        if (alreadyReported) return
        val ads = adsBean
        if (success) {
            if (ads != null) {
                try {
                    if (Logger.enabled) Logger.instance.log(
                        "reportAdDeeplink dtype=" + dtype + ", alreadyReport=" + ads.successReported
                    )
                    // successReported lives on the ad object, so success tracking is sent once per
                    // ad even across several activity instances; failReported plays the same role
                    // in the failure branch.
                    if (!ads.successReported) {
                        ads.trackUrls?.deepLinkUrls?.forEach { url ->
                            ApiRequest(url).apply {
                                // Only success requests set reportType 1; failure requests keep
                                // ApiRequest's default.
                                reportType = 1
                                ads.extraParams?.let { addHeaders(it) }
                            }.sendGet(IgnoreBooleanCallback)
                        }
                        ads.successReported = true
                        val params = ads.toReportParams()
                        params.putExtra("destroy", ads.destroyed)
                        params.deepLink = ads.deepLink
                        params.bundleId = ads.appBean?.packageName ?: ""
                        params.putExtra("dtype", dtype)
                        params.putExtra("calledmedia", ads.isCalledMedia)
                        EventTracker.getInstance().recordEvent("sdk_ad_deep_suc", params)
                    }
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
            }
        } else {
            if (ads != null) {
                try {
                    if (!ads.failReported) {
                        ads.trackUrls?.deepLinkFailUrls?.forEach { url ->
                            ApiRequest(url).apply {
                                ads.extraParams?.let { addHeaders(it) }
                            }.sendGet(IgnoreBooleanCallback)
                        }
                        ads.failReported = true
                        val params = ads.toReportParams()
                        params.errorCode = code
                        params.deepLink = ads.deepLink
                        params.bundleId = ads.appBean?.packageName ?: ""
                        params.installed = InstallRecordStore.getInstalled()
                        params.putExtra("destroy", ads.destroyed)
                        EventTracker.getInstance().recordEvent("sdk_ad_deep_fail", params)
                    }
                } catch (e: Throwable) {
                    Logger.instance.logThrowable(e)
                }
            }
        }
        // Set even when ads is null, so the first call closes reporting for this activity whatever
        // its outcome.
        alreadyReported = true
    }

    override fun finish() {
        super.finish()
        // Zero animations make the activity close without a visible exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onPause() {
        Logger.instance.log("onPause start")
        super.onPause()
        pauseTime = SystemClock.elapsedRealtime()
        inBackground = true
        paused = true
        Logger.instance.log("onPause end")
    }

    override fun onStop() {
        Logger.instance.log("onStop start")
        super.onStop()
        Logger.instance.log("onStop end")
        try {
            stopped = true
            // Stopping means the opened app covered this activity, so it counts as success unless
            // onActivityResult already delivered a result; code 1003 is passed in either case.
            reportDpResult(!resultDelivered, 1003, 0)
            if (deeplinkCalled) {
                if (!isFinishing) {
                    finish()
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: paused at 10,000 ms with the result at 10,030 gives 30, which counts as
        // success; a result at 10,200 gives 200 and counts as failure.
        val time = SystemClock.elapsedRealtime() - pauseTime
        Logger.instance.log("onActivityResult requestCode=$requestCode, resultCode=$resultCode, isBackground=$inBackground, time=$time")
        if (requestCode == this.requestCode) {
            resultDelivered = true
            reportDpResult(time <= 50, 1003, 0)
        }

        // The activity finishes for any request code, not only a matching one.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onResume() {
        var logger = Logger.instance
        logger.log("onResume start")
        val encDpTime = AdConfigManager.getInstance().encddpTime
        val current = SystemClock.elapsedRealtime()
        if (Logger.enabled) logger.log(
            "encdptime=$encDpTime, callsuc=$callSucceeded, sucts=$successTime, cost=${current - successTime}"
        )
        // Example: encDpTime 3000, a remote open at 5000 and a resume at 9000 give a gap of 4000,
        // so encDpSuc is true; resuming at 7000 gives 2000 and false. An encDpTime of zero or less
        // turns the check off.
        val encDpSuc = encDpTime > 0 && callSucceeded && successTime > 0 && (current - successTime) >= encDpTime
        if (Logger.enabled) logger.log(
            "dcall=$deeplinkCalled, pause=$paused, stopped=$stopped, encDpSuc=$encDpSuc"
        )
        super.onResume()
        // Paused but never stopped means this activity came back without being fully hidden; with
        // encDpSuc this reports success with dtype 1, otherwise failure 1004. The first onResume
        // after onCreate skips this block because paused is still false.
        if (deeplinkCalled && paused) {
            if (!stopped) {
                if (encDpSuc) {
                    logger.log("enter encdp")
                    // Clearing successTime makes encDpSuc false on any later resume.
                    successTime = 0L
                    // A null callback, whether never registered or already used, skips reporting
                    // here.
                    if (callback != null) {
                        reportDpResult(true, 0, 1)
                    }
                } else {
                    if (callback != null) {
                        reportDpResult(false, 1004, 0)
                    }
                }
            }
            if (!isFinishing) {
                finish()
            }
        }
        logger.log("onResume end")
    }
}
