/*
 * Builds and sends one ad bid request on a background thread: sendRequest checks connectivity,
 * assigns an id, records a sdk_ad_req event and applies frequency control. It then assembles a
 * JSON body from buildImpression, buildDevice, buildApp and buildGeo, and passes a signed,
 * encrypted HTTP request to post. Results reach the caller only through AdRequestCallback, and
 * post passes that callback to an ApiResponseCallback together with this instance. sendRequest
 * writes requestId and mediaRequestId, which getRequestId and reportResponseFail read later, so
 * those readers see real values only after sendRequest has run. Each builder catches its own
 * exceptions and returns whatever it had filled in so far.
 */
package com.sy.adsdk.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.api.SYLocation
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.internal.AdLoadParamsExt
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

open class AdRequest(
    @JvmField val config: SYAdInitConfig,
    @JvmField val loadParams: AdLoadParamsExt
) {
    /**
     * Set inside sendRequest to the 32 hex characters of a hyphen-free UUID followed by the
     * current Unix time in seconds. It stays empty until then.
     */
    @JvmField
    var requestId: String = ""
    /**
     * When non-empty, this overrides requestId in getRequestId, so it becomes the req_id sent to
     * the server and the requestId in events.
     */
    @JvmField
    var sourceId = ""
    /**
     * The elapsedRealtime value taken when the id is created, used as the base for the build-cost
     * debug log.
     */
    @JvmField
    var requestStartTime = 0L
    /**
     * The request count returned by the frequency check, sent in the body as req_count.
     */
    @JvmField
    var requestCount = 0
    /**
     * Set during sendRequest to the host from serverHost plus /bid?mid= and the appId.
     */
    @JvmField
    var requestUrl: String = ""

    /** 当前请求媒体的请求id */
    @JvmField
    var mediaRequestId = ""

    /**
     * Returns this so calls can be chained, as sendRequest does when it hands off to
     * ProtoApiRequest.
     */
    fun setSourceId(sourceId: String): AdRequest {
        this.sourceId = sourceId
        return this
    }

    /**
     * Returns at once, and all work happens on the AdExecutors background thread. Any exception
     * escaping the steps below is turned into an onError with ERROR_REQUEST_UNKNOWN.
     */
    fun sendRequest(callback: AdRequestCallback) {
        if (Logger.debugEnabled) {
            Logger.getInstance().log("adrequest request")
        }
        AdExecutors.runInBackground {
            // When eblPb is on, the whole request is handed to a ProtoApiRequest with the same
            // config, params and sourceId. The type check stops that ProtoApiRequest from handing
            // off again.
            if (AdConfigManager.getInstance().eblPb && this !is ProtoApiRequest) {
                ProtoApiRequest(config, loadParams)
                    .setSourceId(sourceId)
                    .sendRequest(callback)
                return@runInBackground
            }
            try {
                if (Logger.debugEnabled) {
                    Logger.getInstance().log("ad request opt optimize=" + true)
                }
                // 1. 网络状态检查
                AppContextHolder.getInstance().getContext()?.let {
                    try {
                        // The connectivity test runs only when a context exists and
                        // ACCESS_NETWORK_STATE is granted. Without the permission, or if the check
                        // throws, the request goes ahead untested.
                        if (PermissionChecker.checkPermission(
                                it, Manifest.permission.ACCESS_NETWORK_STATE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            val connectivityManager =
                                it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val info = connectivityManager.activeNetworkInfo
                            // A missing network, a false isConnected or any state other than
                            // CONNECTED ends the request with ERROR_REQUEST_NO_NETWORK, before an
                            // id is assigned or any event is recorded.
                            if (info == null || !info.isConnected || info.state != NetworkInfo.State.CONNECTED) {
                                callback.onError(AdError(AdError.ERROR_REQUEST_NO_NETWORK))
                                return@runInBackground
                            }
                        }
                    } catch (t0: Throwable) {
                        Logger.getInstance().logThrowable(t0)
                    }
                }
                // 2. requestId 生成
                requestId = UUID.randomUUID().toString()
                    .replace("-", "") + System.currentTimeMillis() / 1000
                requestStartTime = SystemClock.elapsedRealtime()
                // 3. 当前请求广告的mediaRequestId
                try {
                    loadParams.params.ext?.let {
                        // A missing key gives an empty string, and any non-string value is stored
                        // in its toString form.
                        mediaRequestId = (it["media_request_id"] ?: "").toString()
                    }
                } catch (ignored: Throwable) {
                }
                // 上报广告请求 (sdk_ad_req)
                run {
                    val bid = loadParams.adConfig
                    // rid is the externally visible id (sourceId when set) and ridInner is always
                    // the generated requestId, so the event carries both.
                    val rid = getRequestId()
                    val ridInner = requestId
                    val mdReqId = mediaRequestId
                    try {
                        val p = EventParams()
                        if (bid != null) {
                            p.bidType = bid.bidType
                            p.slotId = bid.slotId
                            p.adCodeId = bid.adCodeId
                        }
                        p.requestId = rid
                        p.crequestId = ridInner
                        p.installed = InstallRecordStore.getInstalled()
                        p.mdRequestId = mdReqId
                        EventTracker.getInstance().recordEvent("sdk_ad_req", p)
                    } catch (t: Throwable) {
                        Logger.getInstance().logThrowable(t)
                    }
                }
                // 4. 上报频控
                val adFc = AdFrequencyManager.checkAdFrequency(
                    AppContextHolder.getInstance().getContext(), loadParams.adConfig
                )
                // A denied request is recorded as sdk_ad_resp_fail with an empty message and zero
                // cost before onError is called, and no HTTP call is made.
                if (!adFc.allowed) {
                    Logger.getInstance().log(
                        "adn=0, adType=" + loadParams.adConfig.adType + ", 不满足频控"
                    )
                    val error = AdError(AdError.ERROR_REQUEST_FC)
                    reportResponseFail(error.getCode(), "", 0L)
                    callback.onError(error)
                    return@runInBackground
                }
                requestCount = adFc.reqCount
                val adShowCount = adFc.showCount
                val ts = System.currentTimeMillis() / 1000
                val requestBody = JSONObject()
                // parseInt throws for a non-numeric appId, and the outer catch then reports
                // ERROR_REQUEST_UNKNOWN.
                requestBody.put("mid", Integer.parseInt(config.appId))
                requestBody.put("imp", buildImpression())
                requestBody.put("device", buildDevice(AppContextHolder.getInstance().getContext()))
                requestBody.put("app", buildApp())
                requestBody.put("geo", buildGeo())
                val user = JSONObject()
                try {
                    // Age falls back to 18 when initConfig, its ext or ageGroup is null, and
                    // gender falls back to 0 in the same way.
                    val age = if (AdInitConfigHolder.initConfig != null && AdInitConfigHolder.initConfig?.ext != null) AdInitConfigHolder.initConfig?.ext?.ageGroup
                        ?: 18 else 18
                    user.put("age", age)
                    val gender = if (AdInitConfigHolder.initConfig != null && AdInitConfigHolder.initConfig?.ext != null) AdInitConfigHolder.initConfig?.ext?.gender
                        ?: 0 else 0
                    user.put("gender", gender)
                } catch (e: Exception) {
                    Logger.getInstance().logThrowable(e)
                }
                requestBody.put("user", user)
                requestBody.put("v", "2.3.7.0")
                requestBody.put("plgv", Integer.MAX_VALUE.toString())
                requestBody.put("ts", ts)
                requestBody.put("req_id", getRequestId())
                requestBody.put("req_count", requestCount)
                requestBody.put("show_count", adShowCount)
                // X-ADS-KEY is the lowercase MD5 of the same ts sent in X-ADS-TIME followed by
                // appSecret. For example, ts 123 hashes the string "123" with the secret appended.
                val key = AdEncryptionUtils.md5(ts.toString() + config.appSecret).lowercase(Locale.getDefault())
                if (Logger.debugEnabled) {
                    Logger.getInstance().log("adx广告请求参数：$requestBody")
                    Logger.getInstance().log("request thread=" + Thread.currentThread().name)
                }
                val rawBody = requestBody.toString()
                // The body sent is the encryptToBase64 output of the JSON text, not the JSON
                // itself; the plain form appears only in the debug log.
                val secret = AdEncryptionUtils.encryptToBase64(rawBody, config.appSecret)
                val appId = config.appId
                // adHttp chooses which of the two encoded host values is passed to serverHost, and
                // the appId is appended as the mid query parameter.
                requestUrl = AdInitConfigHolder.serverHost(if (AdConfigManager.getInstance().adHttp
                ) "aHR0cDovL2JpZC5hZGJpZGluZy5jb20=" else "aHR0cHM6Ly9iaWQuYWRiaWRpbmcuY29t") + "/bid?mid=" + appId
                if (Logger.debugEnabled) {
                    Logger.getInstance().log(
                        "request build param cost=" + (SystemClock.elapsedRealtime() - requestStartTime)
                    )
                }
                val request = HttpRequest(requestUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-ADS-TIME", ts.toString())
                    .addHeader("X-ADS-KEY", key)
                    .setCompression("gzip")
                    .setBody(secret)
                request.useOkHttp = AdConfigManager.getInstance().useOkHttp
                // This is the last step; after it, the response is handled by ApiResponseCallback.
                post(request, callback)
            } catch (t: Throwable) {
                Logger.getInstance().logThrowable(t)
                callback.onError(AdError(AdError.ERROR_REQUEST_UNKNOWN))
            }
        }
    }

    /**
     * Open so a subclass can change how the built request is sent. The default enqueues it with an
     * ApiResponseCallback that holds both this request and the caller's callback.
     */
    open fun post(request: HttpRequest, callback: AdRequestCallback) {
        request.enqueue(ApiResponseCallback(this, callback))
    }

    /**
     * Fields are added in order, so an exception keeps the earlier ones and leaves the later ones
     * out.
     */
    fun buildApp(): JSONObject {
        val app = JSONObject()
        val context = AppContextHolder.getInstance().getContext()
        try {
            app.put("bundle_id", AppInfoProvider.getPackageName(context))
            app.put("app_name", AppInfoProvider.getAppName(context))
            app.put("app_version", AppInfoProvider.getVersionName(context))
            app.put("installed", InstallRecordStore.getInstalled())
        } catch (t: Exception) {
            Logger.getInstance().logThrowable(t)
        }
        return app
    }

    /**
     * The m0 to m6 keys pair an r value with an e value, and only m0r, m1r, m2r and m4r are
     * filled, with IMEI, Android ID, OAID and Wi-Fi MAC. A failure in any getter stops filling and
     * returns what was set so far, which is an empty object if one of the first three getters
     * fails.
     */
    fun buildDevice(context: Context?): JSONObject {
        val device = JSONObject()
        try {
            val androidId = DeviceInfo.getAndroidId(context)
            val imei = DeviceInfo.getImei(context)
            val macAddress = DeviceInfo.getWifiMacAddress()

            // 1️⃣ 基本系统信息
            device.put("os", 2)
            device.put("osv", OsInfo.getOsVersion())
            device.put("device_type", OsInfo.getUiModeType(context))

            // 2️⃣ 屏幕尺寸与分辨率
            device.put("sw", OsInfo.getScreenWidth(context))
            device.put("sh", OsInfo.getScreenHeight(context))
            device.put("dpi", OsInfo.getScreenDensity(context))

            // 3️⃣ 网络信息
            val networkMonitor = NetworkMonitor.getInstance()
            // refresh runs before connType is read so the value reflects the moment of this
            // request.
            networkMonitor.refresh()
            device.put("conn_type", networkMonitor.connType)

            val simOperatorType = OsInfo.getSimOperatorType(context)
            device.put("carrier", simOperatorType)

            // 4️⃣ 设备识别信息
            device.put("brand", OsInfo.getBrand())
            device.put("model", OsInfo.getModel())

            // IMEI
            device.put("m0r", imei)
            device.put("m0e", "")

            // AndroidID
            device.put("m1r", androidId)
            device.put("m1e", "")

            // OAID
            val oaid = DeviceInfo.getOaid(context, null)
            device.put("m2r", oaid)
            device.put("m2e", "")

            device.put("m3r", "")
            device.put("m3e", "")

            // MAC 地址
            device.put("m4r", macAddress)
            device.put("m4e", "")

            device.put("m5r", "")

            device.put("m6r", "")

            // 5️⃣ 系统与设备辅助信息
            device.put("boot_mark", OsInfo.getBootIdValue())
            device.put("update_mark", OsInfo.getDataDirTimestamp())

            // 6️⃣ Detail 扩展信息
            device.put("detail", buildSdkInfo(context))

            // 7️⃣ UA 字段
            device.put("ua", DeviceInfo.getUserAgent(context))
        } catch (e: Exception) {
            Logger.getInstance().logThrowable(e)
        }

        return device
    }

    /**
     * Most values are converted to strings, but compile_time, hms_ver and update_time go in as
     * their getters return them. update_time repeats the getBuildTime value.
     */
    fun buildSdkInfo(context: Context?): JSONObject {
        val sdkInfo = JSONObject()
        try {
            // 编译时间
            sdkInfo.put("compile_time", OsInfo.getBuildTime())

            val marketVersion = MarketVersionHelper.INSTANCE.getMarketVersionCode(context).toString()
            sdkInfo.put("ag_ver", marketVersion)

            // HMS 版本号
            sdkInfo.put("hms_ver", AppInfoProvider.getHwidVersionCode(context))

            // App 首次安装时间
            val firstInstallTime = AppInfoProvider.getFirstInstallTime(context).toString()
            sdkInfo.put("app_install_time", firstInstallTime)

            // 启动时间
            val startTime = OsInfo.getBootTime().toString()
            sdkInfo.put("startup_time", startTime)

            sdkInfo.put("update_time", OsInfo.getBuildTime())

            // 初始化时间
            val initTime = OsInfo.getBootInitTime().toString()
            sdkInfo.put("init_time", initTime)
        } catch (e: java.lang.Exception) {
            Logger.getInstance().logThrowable(e)
        }
        return sdkInfo
    }

    /**
     * Returns a one-element array describing a single impression with id "1". A non-numeric slotId
     * makes toInt throw, and the array is then returned empty.
     */
    fun buildImpression(): JSONArray {
        val imp = JSONArray()
        try {
            val bid = JSONObject()
            bid.put("id", "1")
            bid.put("slot", loadParams.params.slotId.toInt())
            bid.put("is_screen", false)

            // The personal-recommend flag is read from preferences only while the cached value is
            // null, defaulting to true, and is then kept in AdInitConfigHolder for later requests.
            if (AdInitConfigHolder.personalRecommendEnabled == null) {
                AdInitConfigHolder.personalRecommendEnabled = PrefsHelper.get(
                    AppContextHolder.getInstance().getContext(), "enablePersonalRecommend", true
                ) ?: true
            }
            val flag = AdInitConfigHolder.personalRecommendEnabled
            // block_custom is 0 when personal recommendation is on or unknown, and 1 when it is
            // off.
            val switchVal: Int = if (flag != null) {
                if (flag) 0 else 1
            } else {
                0
            }
            bid.put("block_custom", switchVal)
            imp.put(bid)
        } catch (t: Exception) {
            Logger.getInstance().logThrowable(t)
        }
        return imp
    }

    fun buildGeo(): JSONObject {
        val geo = JSONObject()
        var location: SYLocation? = null
        // When a controller exists and its isCanUseLocation returns false, the location comes from
        // the controller's getSYLocation, which may leave it null. In every other case
        // LocationCache.location is used.
        if ((AdInitConfigHolder.initConfig)?.controller != null && !((AdInitConfigHolder.initConfig)
                ?.controller?.isCanUseLocation() ?: true)
        ) {
            (AdInitConfigHolder.initConfig)?.controller?.getSYLocation()
                ?.let { location = it }
        } else {
            location = LocationCache.location
        }

        // With no location, geo stays an empty object. time is the location time divided by 1000
        // with integer division, so 1500 becomes 1.
        if (location != null) {
            geo.put("lat", location!!.getLatitude())
            geo.put("lon", location!!.getLongitude())
            val locationTime = location!!.getLocationTime() / 1000
            geo.put("time", locationTime)
            geo.put("type", location!!.getProvider())
        }
        return geo
    }

    /**
     * Records sdk_ad_resp_fail with the same id, slot and media request fields as sdk_ad_req, plus
     * errorCode, msg and cost. Exceptions are logged and never reach the caller.
     */
    fun reportResponseFail(errorCode: Int, msg: String?, costMs: Long) {
        run {
            val bid = loadParams.adConfig
            val rid = getRequestId()
            val ridInner = requestId
            val mdReqId = mediaRequestId
            try {
                val p = EventParams()
                p.errorCode = errorCode
                p.msg = msg
                if (bid != null) {
                    p.bidType = bid.bidType
                    p.slotId = bid.slotId
                    p.adCodeId = bid.adCodeId
                }
                p.requestId = rid
                p.crequestId = ridInner
                p.cost = costMs
                p.mdRequestId = mdReqId
                EventTracker.getInstance().recordEvent("sdk_ad_resp_fail", p)
            } catch (t: Throwable) {
                Logger.getInstance().logThrowable(t)
            }
        }
    }

    /**
     * sourceId takes precedence, and requestId is used only while sourceId is empty.
     */
    fun getRequestId(): String = if (TextUtils.isEmpty(sourceId)) requestId else sourceId

    /**
     * Within this class, onError is always called from the background executor.
     */
    interface AdRequestCallback {
        fun onLoaded(ads: List<AdItem>)
        fun onError(error: AdError)
    }
}
