/*
 * Loads the ad SDK's configuration and applies it to the shared config managers. The configuration
 * comes from a plugin-supplied request when one exists, otherwise from an encrypted, signed HTTP
 * call. loadConfigAsync stores the error callback and runs requestConfig, either inline or on the
 * background executor. Failed HTTP responses are retried up to three times and then passed to
 * fallbackToCache, which reads a locally stored config through readCachedConfig. applyConfig
 * parses the text, registers plugin and slot settings, refreshes the installed-package records and
 * persists feature switches; it reports code 0 through errorCallback, and the fields below carry
 * retry, interval and init state between these calls.
 */
package com.sy.adsdk.core

import android.accounts.NetworkErrorException
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.internal.AdCallback
import com.sy.adsdk.api.internal.AdPluginProxy
import java.io.File
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import javax.net.ssl.SSLException
import org.json.JSONObject

/**
 * 类说明：广告配置加载器
 */
class AdConfigLoader(val config: SYAdInitConfig) {
    val prefsName = ""
    val defaultValue = ""
    /**
     * Number of re-requests already made after failed or empty HTTP responses; onResponse compares
     * it with 3 to decide between retrying and falling back to the cache.
     */
    var retryCount = 0
    /**
     * Receives (code, message) results: code 0 means a config was applied with notification on,
     * and any other code is an error passed on from the request, the response or applyConfig.
     */
    var errorCallback: ((Int, String) -> Unit)? = null
    /**
     * Invoked by applyConfig only when a cached config is applied on first load and the
     * sdk_init_opt switch is on (it defaults to true).
     */
    var readyCallback: (() -> Unit)? = null
    /**
     * Wall-clock start of the HTTP request; onResponse subtracts it from the current time to fill
     * the cost of every response event.
     */
    var requestStartMillis: Long = 0
    /**
     * When true, the next requestConfig applies the cached config before going to the network; it
     * is cleared straight after, so retries do not apply the cache again.
     */
    var cacheFirst = false
    /**
     * Overwritten from every response that is parsed, both in the plugin path and in the HTTP
     * path.
     */
    var interval = 0
    val intervalKey = "interval"
    /**
     * Passed to the plugin request; when false, the first failed HTTP response goes straight to
     * the cache without retrying, and applyConfig's async_get_appinv_first path is disabled.
     */
    var retryAllowed = true
    /**
     * Set once a cached first-load config has been applied with sync init; afterwards applyConfig
     * no longer chooses the async_get_appinv_first path.
     */
    var initDone = false

    /**
     * The callback is stored in errorCallback so that later responses and applyConfig report
     * through it.
     */
    fun loadConfigAsync(callback: ((Int, String) -> Unit)?) {
        errorCallback = callback
        // Any throwable escaping requestConfig, for example a non-numeric appId, is logged and
        // reported as ERROR_CONFIG_UNKNOWN through the callback passed in here.
        val task: () -> Unit = {
            try {
                requestConfig(true)
            } catch (e: Throwable) {
                Logger.logThrowable(e)
                callback?.invoke(AdError.ERROR_CONFIG_UNKNOWN.first!!, AdError.ERROR_CONFIG_UNKNOWN.second!!)
            }
        }
        // Errors raised while dispatching, such as the executor cast failing, are caught here and
        // dropped without invoking the callback.
        try {
            val currentThread = Thread.currentThread().name
            // The task runs synchronously when the caller is off the main thread, has a non-empty
            // thread name and passes the prefix check; in every other case it is queued on the
            // background executor.
            if (!AdExecutors.isMainThread() && (!TextUtils.isEmpty(currentThread) && !currentThread.startsWith(
                    ""
                ))
            ) {
                task()
                return
            }
            (AdExecutors.backgroundExecutor as ThreadPoolExecutor).execute(ExecutorTask(task))
        } catch (th: Throwable) {
        }
    }

    /**
     * optimize is forwarded to HttpRequest unchanged and reused by every retry.
     */
    fun requestConfig(optimize: Boolean) {
        // When a plugin supplies a config request, the plugin handles the whole exchange and the
        // HTTP path below is skipped.
        val requestInner = AdPluginProxy.getConfigRequest()
        if (Logger.enabled) Logger.logi("config " + "requestInner=$requestInner, optimize=$optimize, thread=${Thread.currentThread().name}")
        if (cacheFirst) {
            if (Logger.enabled) Logger.logi("use cache config first")
            val cachedConfig = readCachedConfig()
            if (!TextUtils.isEmpty(cachedConfig)) {
                applyConfig(cachedConfig!!, false, true)
            }
        }
        cacheFirst = false
        if (requestInner != null) {
            // In the plugin path the response string is JSON whose "data" field holds the plain
            // config text; no decryption and no retry happen here.
            requestInner.request(config, retryAllowed, object : AdCallback<Any?> { override fun onCall(`object`: Any?, integer: Int?, s: String?) {
                val data = `object` as String?
                if (TextUtils.isEmpty(data)) {
                    // An empty plugin response forwards the plugin's own code and message, using
                    // -1 and an empty message when they are null.
                    errorCallback?.invoke(integer ?: -1, s ?: "")
                } else {
                    try {
                        val json = JSONObject(data!!)
                        val code = json.optString("data")
                        interval = json.optInt(intervalKey)
                        if (!TextUtils.isEmpty(code)) {
                            applyConfig(code, true)
                        } else {
                            errorCallback?.invoke(AdError.ERROR_CONFIG_EMPTY.first!!, AdError.ERROR_CONFIG_EMPTY.second!!)
                        }
                    } catch (e: Throwable) {
                        Logger.logThrowable(e)
                        errorCallback?.invoke(AdError.ERROR_CONFIG_EXCEPTION.first!!, AdError.ERROR_CONFIG_EXCEPTION.second!!)
                    }
                }
            } })
            return
        }
        // The start time is taken just before the request event, so the costs reported later cover
        // building the request as well.
        requestStartMillis= System.currentTimeMillis()
        EventTracker.instance.recordEvent("sdk_config_req", EventParams())
        // parseInt throws for a non-numeric appId; from loadConfigAsync this ends as
        // ERROR_CONFIG_UNKNOWN, and from a retry it is caught by onResponse's outer catch.
        val appId = Integer.parseInt(this.config.appId)
        val appContext = AppContextHolder.instance.context
        val paramMap: HashMap<String, Any?> = HashMap()
        paramMap["media_id"] =  appId
        paramMap["sdk_version"] = "2.3.7.0"
        paramMap[""] = 2
        // The OS release is cached in OsInfo the first time, so later requests reuse the stored
        // value.
        if (TextUtils.isEmpty(OsInfo.osVersion)) {
            OsInfo.osVersion = Build.VERSION.RELEASE
        }
        paramMap["os_version"] = OsInfo.osVersion
        // Only the MD5 of the OAID goes into the request, never the raw identifier.
        val deviceIdMd5 =
            AdEncryptionUtils.md5(OaidHelper.getOaid(appContext, null))
        paramMap["device_id"] = deviceIdMd5
        paramMap["device_id_type"] =  400
        paramMap["app_package_name"] = AppInfoProvider.instance.getPackageName(appContext)
        paramMap["app_version"] = AppInfoProvider.instance.getVersionName(appContext)

        // The parameter map is serialized to JSON and then encrypted with appSecret into hex,
        // which matches the application/hex content type below.
        val paramsJsonStr = JSONObject(paramMap).toString()
        if (Logger.enabled) Logger.logi("" + paramsJsonStr)
        if (Logger.enabled) Logger.logi("配置请求所在线程：" + Thread.currentThread().name)
        val encryptBody = AdEncryptionUtils.encryptToHex(paramsJsonStr, this.config.appSecret)

        // The timestamp is in seconds; the signature header is the lowercased MD5 of the timestamp
        // string followed by appSecret, so for a timestamp t it is md5("t" + secret).
        val timestamp = System.currentTimeMillis() / 1000
        val request = HttpRequest(AdInitConfigHolder.serverHost("") + "/sdk_config/v3/config").setBody(encryptBody)
        request.addHeader("Content-Type", "application/hex")
            .addHeader("", timestamp.toString())
            .addHeader(
                "",
                AdEncryptionUtils.md5(timestamp.toString() + this.config.appSecret).lowercase(
                    Locale.getDefault()
                )
            ).addHeader("ClientId", this.config.appId)
            .setCompression("gzip")
        request.optimize = optimize
        // Caching is turned off so that every attempt, retries included, reaches the server.
        request.useCache = false
        request.enqueue(object : HttpRequest.ResponseListener {
            override fun onProgress(total: Int, current: Long) {}
            override fun onResponse(response: ApiResponse) {
                try {
                    // Elapsed milliseconds since requestStartMillis; every event recorded in this
                    // listener reports it as its cost.
                    val currentTimeMillis = System.currentTimeMillis() - requestStartMillis
                    // The response counts as failed when it is unsuccessful or its body is empty;
                    // both cases share the same retry and fallback logic.
                    if (!response.isSuccess || TextUtils.isEmpty(response.data)) {
                        // With retries disabled, a failure is recorded once and the loader falls
                        // back to the cache, using the resolved code and the response message.
                        if (!retryAllowed) {
                            val errorCode = response.resolveErrorCode(0)

                            val params = EventParams()
                            params.cost = currentTimeMillis
                            params.errorCode = errorCode
                            EventTracker.instance.recordEvent("sdk_config_resp_fail", params)
                            fallbackToCache(errorCode, response.message ?: "")
                            return
                        }
                        // Retries happen while retryCount is 0, 1 or 2, so at most four attempts
                        // are made; the fourth failure sees 3 and falls back with
                        // ERROR_CONFIG_RETRY.
                        if (retryCount < 3) {
                            val errorCode = response.resolveErrorCode(0)
                            EventParams().apply {
                                cost = currentTimeMillis
                                this.errorCode = errorCode
                                EventTracker.instance.recordEvent("sdk_config_resp_fail", this)
                            }
                            // The API-failure event is recorded only for unsuccessful responses,
                            // not for successful ones with an empty body.
                            if (!response.isSuccess) {
                                val errorTrackerUrl=AdInitConfigHolder.serverHost("")+"/sdk_config/v3/config"
                                EventParams().apply {
                                    api =errorTrackerUrl
                                    this.errorCode = errorCode
                                    this.putExtra("reporttype", 6)
                                    EventTracker.instance.recordEvent("sdk_api_call_fail", this)
                                }
                            }
                            // The counter is increased before the recursive call so the new
                            // attempt sees the updated count.
                            retryCount++

                            requestConfig(optimize)
                            return
                        }
                        fallbackToCache(AdError.ERROR_CONFIG_RETRY.first!!, AdError.ERROR_CONFIG_RETRY.second!!)

                        return
                    }
                    // A body that cannot be parsed leaves responseRootJson null, and that is
                    // reported below as ERROR_CONFIG_JSON_EXCEPTION instead of throwing.
                    var responseRootJson: JSONObject? = null
                    try {
                        responseRootJson = JSONObject(response.data!!)
                    } catch (throwable: Throwable) {
                    }
                    try {
                        if (responseRootJson == null) {
                            val errorCode = AdError.ERROR_CONFIG_JSON_EXCEPTION.first!!

                            EventParams().apply {
                                cost = currentTimeMillis
                                this.errorCode = errorCode
                                EventTracker.instance.recordEvent("sdk_config_resp_fail", this)
                            }
                            fallbackToCache(
                                errorCode,
                                AdError.ERROR_CONFIG_JSON_EXCEPTION.second!!
                            )
                            return
                        }
                        // A non-zero server code is turned into an error code through
                        // resolveErrorCode, and the fallback gets the server's message.
                        val messageCode = responseRootJson.optInt("code")
                        val message = responseRootJson.optString("message")
                        if (messageCode != 0) {
                            val errorCode = response.resolveErrorCode(messageCode)

                            EventParams().apply {
                                cost = currentTimeMillis
                                this.errorCode = errorCode
                                EventTracker.instance.recordEvent("sdk_config_resp_fail", this)
                            }
                            fallbackToCache(errorCode, message)
                            return
                        }
                        interval = responseRootJson.optInt("")
                        // "data" holds the config text; "encrypted" says whether it must first be
                        // decrypted with appSecret.
                        var configText = responseRootJson.optString("data")
                        val encrypted = responseRootJson.optBoolean("encrypted")
                        if (TextUtils.isEmpty(configText)) {
                            val errorCode = AdError.ERROR_CONFIG_EMPTY.first!!

                            EventParams().apply {
                                cost = currentTimeMillis
                                this.errorCode = errorCode
                                EventTracker.instance.recordEvent("sdk_config_resp_fail", this)
                            }
                            fallbackToCache(errorCode, AdError.ERROR_CONFIG_EMPTY.second!!)
                            return
                        }
                        if (encrypted) {
                            configText = AdEncryptionUtils.decryptToString(
                                configText, this@AdConfigLoader.config.appSecret,
                                false
                            )
                        }
                        AdExecutors.runOnWorkPool(ConfigApplyTask(this@AdConfigLoader, configText))
                        // Decryption that yields empty text is reported as ERROR_CONFIG_DECRYPT,
                        // after trying the cache.
                        if (TextUtils.isEmpty(configText)) {
                            val errorCode = AdError.ERROR_CONFIG_DECRYPT.first!!
                            fallbackToCache(
                                errorCode,
                                AdError.ERROR_CONFIG_DECRYPT.second!!
                            )

                            EventParams().apply {
                                cost = currentTimeMillis
                                this.errorCode = errorCode
                                EventTracker.instance.recordEvent(
                                    "sdk_config_resp_fail",
                                    this
                                )
                            }
                            return
                        }
                        if (Logger.enabled) Logger.logi("使用服务端配置文件")

                        EventParams().apply {
                            cost = currentTimeMillis
                            data = configText
                            EventTracker.instance.recordEvent("sdk_config_resp_suc", this)
                        }
                        // notifyCallback is true, so a config applied without error reports code 0
                        // through errorCallback.
                        applyConfig(configText, true)
                    } catch (throwable2: Throwable) {
                        // The order of the checks matters: ConnectException and
                        // NoRouteToHostException are subclasses of SocketException, so they must
                        // be tested before it, or they would map to 410009. This path reports the
                        // error without trying the cache.
                        val errCode = when (throwable2) {
                            is UnknownHostException -> 410001
                            is ConnectException -> 410002
                            is SocketTimeoutException -> 410003
                            is SSLException -> 410004
                            is MalformedURLException -> 410005
                            is NoRouteToHostException -> 410006
                            is ProtocolException -> 410007
                            is HttpRetryException -> 410008
                            is SocketException -> 410009
                            is NetworkErrorException -> 410010
                            else -> 410000
                        }
                        errorCallback?.invoke(errCode, "")

                        EventParams().apply {
                            cost = currentTimeMillis
                            this.errorCode = errCode
                            EventTracker.instance.recordEvent("sdk_config_resp_fail", this)
                        }
                        return
                    }

                } catch (e: Throwable) {
                    // Catches anything thrown outside the inner block, including a failed
                    // recursive retry, and reports it as ERROR_CONFIG_UNKNOWN.
                    Logger.logThrowable(e)
                    errorCallback?.invoke(
                        AdError.ERROR_CONFIG_UNKNOWN.first!!,
                        AdError.ERROR_CONFIG_UNKNOWN.second
                    )
                }
            }
        })
    }

    /**
     * Without a cached config, the original error code and message reach the callback unchanged.
     */
    fun fallbackToCache(errorCode: Int, message: String) {
        val cachedConfig = readCachedConfig()
        if (TextUtils.isEmpty(cachedConfig)) {
            errorCallback?.invoke(errorCode, message)
            return
        }
        if (Logger.enabled) Logger.logi("使用本地配置文件")
        // The cached config is applied with notification on, so the caller receives code 0 instead
        // of the error; firstLoadCache false also lets the switches be persisted.
        applyConfig(cachedConfig!!, true, false)
    }

    /**
     * notifyCallback decides whether the result, 0 or ERROR_CONFIG_EXCEPTION, is reported;
     * firstLoadCache marks the cache-first load done before any network request.
     */
    fun applyConfig(configText: String, notifyCallback: Boolean, firstLoadCache: Boolean = false) {
        try {
            if (Logger.enabled) Logger.logi("使用配置文件：" + configText)
            val jsonObject = JSONObject(configText)
            val configEntity = ConfigEntity(jsonObject)
            val localDeviceId: String
            // The device id comes from memory, or else from the "deviceId" preference, which is
            // then stored in DeviceId so later calls skip the preference read.
            if (!TextUtils.isEmpty(DeviceId.deviceId)) {
                localDeviceId = DeviceId.deviceId
            } else {
                val appContext = AppContextHolder.instance.context
                localDeviceId =
                    PrefsHelper.get(appContext, "deviceId", "") as String? ?: ""
                DeviceId.deviceId = localDeviceId
            }
            configEntity.deviceId = localDeviceId
            // Plugin configs are registered before slot configs, and both before the entity itself
            // is applied to AdConfigManager.
            AdConfigManager.getInstance().addPluginConfigs(configEntity.platformListConfig)
            AdConfigManager.getInstance().addAdConfigs(configEntity.slotListConfig)
            AdConfigManager.getInstance().applyConfig(configEntity)
            // Both flags default to true, either when they are absent or when reading them throws.
            val asyncGetAppinventory: Boolean = try {
                configEntity.getFlag("async_get_appinv", true)
            } catch (th: Throwable) {
                Logger.logThrowable(th)
                true
            }
            val syncInitFlag = try {
                val switchObject = configEntity.switches
                switchObject?.optBoolean("sdk_init_opt", true) ?: true
            } catch (th2: Throwable) {
                true
            }
            val isAsyncAppinv: Boolean
            // Example: a cached first load with async_get_appinv and sdk_init_opt both true runs
            // the refresh asynchronously; otherwise it is async only when async_get_appinv_first
            // is set, retries are allowed and init is not yet done.
            isAsyncAppinv = if (asyncGetAppinventory && syncInitFlag && firstLoadCache) {
                true
            } else {
                val asyncGetAppinvFirst = try {
                    configEntity.getFlag("async_get_appinv_first", false)
                } catch (th: Throwable) {
                    false
                }
                asyncGetAppinvFirst && retryAllowed && !initDone
            }
            if (Logger.enabled) Logger.logi("config " + "appinv async get = " + isAsyncAppinv + ", firstLoadCache=" + firstLoadCache)
            // Builds the package-name list from the config's app inventory and, while holding the
            // record store's lock, syncs the cached list, the saved records and the pending
            // preference.
            val appinventoryTask: () -> Unit = {
                val installedList: MutableList<String> = ArrayList<String>()
                val appInventory = configEntity.appInventory
                if (appInventory != null) {
                    for (inv in appInventory) {
                        installedList.add(inv.pkgName)
                    }
                }
                val records = InstallRecordStore.instance
                synchronized(records) {
                    val startTs = SystemClock.elapsedRealtime()
                    if (Logger.enabled) {
                        Logger.logi("refreshAppInventory start list=$installedList")
                    }
                    try {
                        records.load()
                        val cachedList = InstallRecordStore.cachedList

                        // The containment check is made before the cached list is replaced: with
                        // cached [a,b], a new list [a] is not saved, but [a,c] is, and any list is
                        // saved on first load.
                        val contains = cachedList.containsAll(installedList)
                        cachedList.clear()
                        cachedList.addAll(installedList)
                        // Without a context nothing is saved and the first-load state is kept
                        AppContextHolder.instance.context?.also {
                            val pendingValue = installedList.joinToString(",")
                            if (Logger.enabled) {
                                Logger.logi("refreshAppInventory changed=" + !contains + ", first=" + InstallRecordStore.firstLoad)
                            }
                            if (!contains || InstallRecordStore.firstLoad) {
                                records.save(installedList.toSet())
                            }

                            try {
                                val preferences = records.getPrefs(it)
                                if (preferences != null) {
                                    val editor = preferences.edit()
                                    // The list is also stored comma-joined under
                                    // appinventory_pending, for example "a,c".
                                    editor.putString("appinventory_pending", pendingValue)
                                    editor.apply()
                                } }
                            catch (pth: Throwable) {
                                Logger.logThrowable(pth)
                            }

                            InstallRecordStore.firstLoad = false
                            if (Logger.enabled) {
                                Logger.logi("refreshAppInventory end cost=" + (SystemClock.elapsedRealtime() - startTs) + ", map=" + InstallRecordStore.records)
                            }
                            InstallRecordStore.pending = null
                        }
                    } catch (th: Throwable) {
                        Logger.logThrowable(th)
                    }
                }
            }
            // The refresh is either posted to the work handler or run inline on the calling
            // thread; errors in both cases are only logged.
            try {
                if (isAsyncAppinv) {
                    AdExecutors.workHandler.post(ExecutorTask(appinventoryTask))
                } else {
                    appinventoryTask()
                }
            } catch (th: Throwable) {
                Logger.logThrowable(th)
            }
            if (notifyCallback) {
                errorCallback?.invoke(0, "")
            }
            // readyCallback fires only for a cached first load with sdk_init_opt on, and that also
            // sets initDone.
            if (syncInitFlag && firstLoadCache) {
                initDone = true
                if (readyCallback != null) {
                    readyCallback!!.invoke()
                }
            }
            // Switches are persisted on the work pool only for configs that do not come from the
            // first cache load. Most values are written only when they differ from the
            // NetworkMonitor value, while allow_remote_open_only and plg_newest_load_opt are
            // written every time.
            if (!firstLoadCache) {
                AdExecutors.runOnWorkPool {
                    val appContext = AppContextHolder.instance.context
                    val pluginAllowed = configEntity.pluginAllowed
                    try {
                        if (NetworkMonitor.plgAllowed != pluginAllowed) {
                            NetworkMonitor.plgAllowed = pluginAllowed
                            PrefsHelper.put(appContext, "func_allow_plg", pluginAllowed)
                        }
                    } catch (th: Throwable) {
                        Logger.logThrowable(th)
                    }

                    val context2 = AppContextHolder.instance.context
                    val allowRemoteOpenOnly = try { configEntity.getFlag("allow_remote_open_only", false) } catch (th: Throwable) { false }
                    PrefsHelper.put(context2, "allow_call_remote_open_only", allowRemoteOpenOnly)
                    val context3 = AppContextHolder.instance.context
                    val eventReportOpt = try { configEntity.switches?.optBoolean("evt_report_opt", false) ?: false } catch (th: Throwable) { false }
                    try { if (NetworkMonitor.eventReportOpt != eventReportOpt) { PrefsHelper.put(context3, "func_allow_event_report_opt", eventReportOpt) } } catch (th: Throwable) { Logger.logThrowable(th) }
                    val context4 = AppContextHolder.instance.context
                    val cltAllCrash = try { configEntity.switches?.optBoolean("clt_all_crash", false) ?: false } catch (th: Throwable) { false }
                    try { if (NetworkMonitor.cltAllCrash != cltAllCrash) { NetworkMonitor.cltAllCrash = cltAllCrash; PrefsHelper.put(context4, "func_allow_clt_all_crash", cltAllCrash) } } catch (th: Throwable) { Logger.logThrowable(th) }
                    val context5 = AppContextHolder.instance.context
                    val plgAutoInstall = try { configEntity.getFlag("plg_auto_install", false) } catch (th: Throwable) { false }
                    try { if (NetworkMonitor.plgAutoInstall != plgAutoInstall) { NetworkMonitor.plgAutoInstall = plgAutoInstall; PrefsHelper.put(context5, "func_allow_auto_install_plg", plgAutoInstall) } } catch (th: Throwable) { Logger.logThrowable(th) }
                    val context6 = AppContextHolder.instance.context
                    val evtFailCool = try { configEntity.getFlag("evt_fail_cool", false) } catch (th: Throwable) { false }
                    try { if (NetworkMonitor.evtFailCool != evtFailCool) { NetworkMonitor.evtFailCool = evtFailCool; PrefsHelper.put(context6, "func_allow_event_fail_cool", evtFailCool) } } catch (th: Throwable) { Logger.logThrowable(th) }
                    val context7 = AppContextHolder.instance.context
                    val newestPluginFlag = try { configEntity.getFlag("plg_newest_load_opt", false) } catch (th: Throwable) { false }
                    try { PrefsHelper.put(context7, "func_plg_newest_load_opt", newestPluginFlag) } catch (th: Throwable) { Logger.logThrowable(th) }
                }
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
            if (notifyCallback) {
                errorCallback?.invoke(AdError.ERROR_CONFIG_EXCEPTION.first!!, AdError.ERROR_CONFIG_EXCEPTION.second)
            }
        }
    }

    /**
     * Reads the encrypted file filesDir/syad/syad_adconfig.dat first. When that file is missing or
     * decrypts to empty text, it falls back to a preference string. It returns null when there is
     * no context or anything throws.
     */
    fun readCachedConfig(): String? {
        try {
            val appContext = AppContextHolder.instance.context
            if (appContext != null) {
                val cacheDir = File(appContext.filesDir, "syad")
                if (!cacheDir.exists()) {
                    // The cache directory is created when missing, even though this method only
                    // reads from it.
                    cacheDir.mkdirs()
                }
                val cacheFile = File(cacheDir, "syad_adconfig.dat")
                if (cacheFile.exists()) {
                    val encrypted = cacheFile.readText()
                    if (Logger.enabled) Logger.logi("get cache config from file")
                    val decrypted = AdEncryptionUtils.decryptToString(encrypted, "", true)
                    if (!TextUtils.isEmpty(decrypted)) {
                        return decrypted
                    }
                }
                if (Logger.enabled) Logger.logi("get cache config from sp")
                val stored = PrefsHelper.getString(appContext, defaultValue, "", prefsName)
                return stored
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        return null
    }
}
