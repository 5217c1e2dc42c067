/*
 * Fetches plugin information from the config server. Invoking the task builds an AdActionSession
 * from the owner's context, version and bizKey, with PluginInstallAction as its callback. If
 * network-state permission is granted and the network is not connected, it stops there. Otherwise
 * it sends a JSON body describing the plugin, app and device, encrypted to hex with the app
 * secret, and signed with time and key headers. It records a start event, and PluginQueryCallback
 * receives the response.
 */
package com.sy.adsdk.core

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import org.json.JSONObject

/**
 * Queries the config server for a plugin newer than the given version.
 */
class PluginQueryRequest(val owner: PluginManager2, private val version: Int) : () -> Unit {
    override fun invoke() {
        // A null owner context throws here, before any request or event.
        val actionSession = AdActionSession(owner.context!!, version, owner.bizKey)
        actionSession.callback = PluginInstallAction(this)
        // The host comes from AdInitConfigHolder.serverHost, called with a fixed argument.
        val url = "${AdInitConfigHolder.serverHost("aHR0cHM6Ly9zZGtjb25mLmFkYmlkaW5nLmNvbQ==")}/sdk_config/v3/plugin"
        AppContextHolder.instance.getContext()?.let { context ->
            try {
                // 0 equals PackageManager.PERMISSION_GRANTED. Without the permission, with no app
                // context, or if the check throws, the request still goes out.
                if (PermissionChecker.checkPermission(
                        context,
                        "android.permission.ACCESS_NETWORK_STATE"
                    ) == 0
                ) {
                    (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo.let { networkInfo ->
                        if (networkInfo == null || networkInfo.state != NetworkInfo.State.CONNECTED) {
                            return
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.instance.logThrowable(e)
            }
        }
        actionSession.startTime = System.currentTimeMillis()
        JSONObject().apply {
            // plugin_version is taken from the session's actionType, and plugin_type from its
            // bizKey.
            put("plugin_version", actionSession.actionType)
            put(
                "media_id",
                AdInitConfigHolder.initConfig?.appId?.toIntOrNull() ?: 0
            )
            put("plugin_type", actionSession.bizKey)
            put("sdk_version", "2.3.7.0")
            put("os", 2)
            // The OS release is cached in OsInfo on first use.
            if (TextUtils.isEmpty(OsInfo.osVersion)) {
                OsInfo.osVersion = Build.VERSION.RELEASE
            }
            put("os_version", OsInfo.osVersion)
            // The OAID is sent only as an MD5 hash.
            put("device_id", AdEncryptionUtils.md5(DeviceInfo.getOaid(actionSession.context, null)))
            put("device_id_type", 400)
            AppInfoProvider.instance.let { appInfo ->
                put("app_package_name", appInfo.getPackageName(actionSession.context))
                put("app_version", appInfo.getVersionName(actionSession.context))
            }
            if (Logger.enabled) {
                Logger.instance.log("plugin request body= $this")
            }
            // The timestamp is in seconds. X-ADS-KEY is the lowercase MD5 of this value joined to
            // the app secret, so it must match the body's time.
            val currentTimeMillis = actionSession.startTime / 1000
            val appSecret = AdInitConfigHolder.initConfig?.appSecret
            val encryptedParams = AdEncryptionUtils.encryptToHex(this.toString(), appSecret)
            val bizKey = actionSession.bizKey
            val actionType = actionSession.actionType
            val eventParams = EventParams()
            eventParams.putExtra("plgbizkey", bizKey)
            eventParams.putExtra("plgver", actionType)
            EventTracker.getInstance().recordEvent("sdk_plg_query_start", eventParams)
            HttpRequest(url)
                .setBody(encryptedParams)
                .addHeader("Content-Type", "application/hex")
                .addHeader("X-ADS-TIME", currentTimeMillis.toString())
                .addHeader("X-ADS-KEY", AdEncryptionUtils.md5("$currentTimeMillis${AdInitConfigHolder.initConfig?.appSecret}").lowercase())
                .addHeader(
                    "ClientId",
                    AdInitConfigHolder.initConfig?.appId ?: ""
                )
                .enqueue(PluginQueryCallback(actionSession))
            // Measures only the time from startTime up to this point.
            if (Logger.enabled) {
                Logger.instance.log("plugin request params cost=" + (System.currentTimeMillis() - actionSession.startTime))
            }
        }
    }
}
