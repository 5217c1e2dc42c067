/*
 * Sends a one-off GET to a fixed URL with optional headers and reports only success or failure
 * through a Boolean callback. addHeaders may be called any number of times before sendGet. sendGet
 * checks connectivity, copies the headers, adds a User-Agent if none was given and enqueues the
 * request. Failed responses are also recorded as sdk_api_call_fail events tagged with reportType.
 */
package com.sy.adsdk.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ApiRequest(fullUrl: String) {

    @JvmField
    var url: String = fullUrl
    @JvmField
    var headers: MutableMap<String, String>? = null

    /**
     * 上报请求回调状态的请求类型
     */
    @JvmField
    var reportType: Int = 0

    /**
     * Creates the map on first use, and later calls overwrite the values of keys already present.
     * Exceptions are swallowed silently.
     */
    fun addHeaders(headers: Map<String, String>) {
        try {
            if (this.headers == null) {
                this.headers = mutableMapOf()
            }
            this.headers?.putAll(headers)
        } catch (t: Throwable) {
        }
    }

    /**
     * The callback gets false when there is no network or the response fails, and true on success.
     * If building or enqueuing throws, it is never called.
     */
    fun sendGet(callback: ((Boolean) -> Unit)?) {
        try {
            AppContextHolder.getInstance().getContext()?.let {
                // As in the ad request, the network test applies only when ACCESS_NETWORK_STATE is
                // granted; without it the GET is sent regardless.
                try {
                    if (PermissionChecker.checkPermission(
                            it, Manifest.permission.ACCESS_NETWORK_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        val connectivityManager =
                            it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected || activeNetworkInfo.state != NetworkInfo.State.CONNECTED) {
                            callback?.invoke(false)
                            return
                        }
                    }
                } catch (t0: Throwable) {
                    Logger.getInstance().logThrowable(t0)
                }
            }
            val req = HttpRequest(url)
            var hasUA = false
            headers?.let {
                for ((key, value) in it) {
                    // The match is case-sensitive, so a header named user-agent does not stop the
                    // default one from being added.
                    if ("User-Agent" == key) {
                        hasUA = true
                    }
                    req.addHeader(key, value)
                }
            }
            if (!hasUA) {
                req.addHeader(
                    "User-Agent",
                    DeviceInfo.getUserAgent(AppContextHolder.getInstance().getContext())
                )
            }
            req.useOkHttp = AdConfigManager.getInstance().useOkHttp
            req.method = "GET"
            req.enqueue(object : HttpRequest.ResponseListener {
                override fun onResponse(response: ApiResponse) {
                    if (response.isSuccess) {
                        callback?.invoke(true)
                    } else {
                        callback?.invoke(false)
                        // The failure event carries the URL, the code from resolveErrorCode(0),
                        // and reportType under the key reporttype.
                        val p = EventParams()
                        p.api = url
                        p.errorCode = response.resolveErrorCode(0)
                        p.putExtra("reporttype", reportType)
                        EventTracker.getInstance().recordEvent("sdk_api_call_fail", p)
                    }
                }

                override fun onProgress(current: Int, total: Long) {

                }
            })
        } catch (t: Throwable) {
            Logger.getInstance().logThrowable(t)
        }
    }
}
