/*
 * Handles the server response to a plugin query made for an AdActionSession: it reports the
 * outcome and, when the response gives a plugin URL, starts the download. onResponse measures the
 * cost from the session's startTime and parses the JSON envelope. When the envelope is flagged
 * encrypted, it decrypts the data payload with the app secret, then passes the file to
 * FileDownloader with a PluginDownloadListener that carries the session, version, URL and target
 * file. A server error code, a missing plugin URL and a failed request each record
 * sdk_plg_query_fail with the bizKey and the session's actionType as plgver. Progress callbacks
 * are ignored.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import com.sy.adsdk.api.ad.AdError
import java.io.File
import org.json.JSONObject

class PluginQueryCallback(private val pluginTask: AdActionSession) : HttpRequest.ResponseListener {

    override fun onResponse(response: ApiResponse) {
        // The same cost is used by every query event below. For example, startTime 1000 and a
        // current time of 1350 give 350 on the same millisecond clock.
        val cost = System.currentTimeMillis() - pluginTask.startTime
        // A successful response with empty data matches neither this branch nor the failure branch
        // below, so no event is recorded.
        if (response.isSuccess && !TextUtils.isEmpty(response.data)) {
            // JSONObject throws on malformed text, and nothing here catches it, so the exception
            // leaves onResponse.
            val responseJson = JSONObject(response.data!!)
            val code = responseJson.optInt("code")
            val message = responseJson.optString("message")
            if (code != 0) {
                // 业务逻辑错误，服务端返回了自定义错误码
                val queryFailParams = EventParams()
                queryFailParams.putExtra("plgbizkey", pluginTask.bizKey)
                queryFailParams.putExtra("plgver", pluginTask.actionType)
                queryFailParams.cost = cost
                queryFailParams.errorCode = response.resolveErrorCode(code)
                EventTracker.getInstance().recordEvent("sdk_plg_query_fail", queryFailParams)
            } else {
                var data = responseJson.optString("data")
                // Only an envelope with encrypted=true is decrypted. Otherwise data is parsed as
                // plain JSON text.
                if (responseJson.optBoolean("encrypted")) {
                    val config = AdInitConfigHolder.initConfig
                    data = AdEncryptionUtils.decryptToString(data, config?.appSecret, false)
                }
                val pluginRspData = JSONObject(data)
                // optInt gives 0 and optString gives an empty string for absent keys, so a missing
                // pluginUrl leads to the ERROR_PLUGIN_URL_EMPTY branch.
                val newVersion = pluginRspData.optInt("pluginVersion")
                val plgUrl = pluginRspData.optString("pluginUrl")
                val pluginType = pluginRspData.optString("pluginType")
                if (!TextUtils.isEmpty(plgUrl)) {
                    // 服务端正确返回
                    val querySucParams = EventParams()
                    querySucParams.putExtra("plgbizkey", pluginTask.bizKey)
                    querySucParams.putExtra("plgver", pluginTask.actionType)
                    querySucParams.putExtra("plgnewver", newVersion)
                    querySucParams.cost = cost
                    EventTracker.getInstance().recordEvent("sdk_plg_query_suc", querySucParams)
                    if (Logger.isEnabled) {
                        Logger.log("plugin download version=$newVersion, url=$plgUrl")
                    }
                    // The file name is the version, an underscore and the last path segment. For
                    // example, version 5 with a/b/p.apk gives 5_p.apk. A URL with no slash gives
                    // lastIndexOf -1 plus 1, which is 0, so the whole URL is used.
                    val plgDldName = newVersion.toString() + "_" + plgUrl.substring(plgUrl.lastIndexOf("/") + 1)
                    // Downloads go under filesDir/syad/plugin/dld/<bizKey>/, so versions of one
                    // plugin share a directory and differ only by the version prefix.
                    val plgSavePath = File(pluginTask.context.filesDir, "syad/plugin/dld/" + pluginTask.bizKey + "/")
                    if (!plgSavePath.exists()) plgSavePath.mkdirs()
                    val plgSaveFile = File(plgSavePath, plgDldName)
                    if (Logger.isEnabled) {
                        Logger.log("plugin save path=$plgSaveFile")
                    }

                    val dldStartParams = EventParams()
                    dldStartParams.putExtra("plgbizkey", pluginTask.bizKey)
                    // Download events use newVersion as plgver, while the query events use the
                    // session's actionType.
                    dldStartParams.putExtra("plgver", newVersion)
                    dldStartParams.putExtra("plgurl", plgUrl)
                    EventTracker.getInstance().recordEvent("sdk_plg_dld_start", dldStartParams)
                    // This start time measures the download alone, separate from the query cost,
                    // and is handed to the listener.
                    val startTime = System.currentTimeMillis()
                    FileDownloader(plgUrl).download(plgSaveFile.absolutePath, PluginDownloadListener(pluginTask, startTime, newVersion, plgUrl, plgSaveFile))
                } else {
                    val queryFailParams = EventParams()
                    queryFailParams.putExtra("plgbizkey", pluginTask.bizKey)
                    queryFailParams.putExtra("plgver", pluginTask.actionType)
                    queryFailParams.cost = cost
                    // The first element of AdError.ERROR_PLUGIN_URL_EMPTY is taken as the numeric
                    // error code.
                    queryFailParams.errorCode = (AdError.ERROR_PLUGIN_URL_EMPTY.first as Number).toInt()
                    EventTracker.getInstance().recordEvent("sdk_plg_query_fail", queryFailParams)
                }
            }
        } else if (!response.isSuccess) {
            // 接口请求失败
            val errorCode = response.resolveErrorCode(0)
            // The API failure event names the endpoint by joining a decoded base address with the
            // /sdk_config/v3/plugin path.
            val pluginUrl = AdEncryptionUtils.base64Decode("aHR0cHM6Ly9zZGtjb25mLmFkYmlkaW5nLmNvbQ==") + "/sdk_config/v3/plugin"
            val apiFailParams = EventParams()
            apiFailParams.api = pluginUrl
            apiFailParams.errorCode = errorCode
            apiFailParams.putExtra("reporttype", 0)
            EventTracker.getInstance().recordEvent("sdk_api_call_fail", apiFailParams)
            val queryFailParams = EventParams()
            queryFailParams.putExtra("plgbizkey", pluginTask.bizKey)
            queryFailParams.putExtra("plgver", pluginTask.actionType)
            queryFailParams.cost = cost
            queryFailParams.errorCode = errorCode
            EventTracker.getInstance().recordEvent("sdk_plg_query_fail", queryFailParams)
        }
    }

    /**
     * Progress updates are ignored for this query request.
     */
    override fun onProgress(progress: Int, fileSize: Long) {}
}
