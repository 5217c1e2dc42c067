/*
 * Collects stored crash files and sends them as one encrypted batch. It gets a directory from the
 * uploader's fileProvider and claims the uploader's shared uploading flag, so only one pass runs
 * at a time. It then reads up to 100 files, decrypts version-1 entries, encrypts the JSON array
 * with the app secret and enqueues the request with CrashUploadCallback, which receives the
 * uploader, onComplete, the url and the file list. This class clears the flag itself only when the
 * directory is empty or an exception is thrown.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileInputStream

internal class CrashUploadTask(
    private val uploader: CrashUploader,
    private val onComplete: ((Any?) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        val fp = uploader.fileProvider ?: return
        val dir = fp()
        if (dir == null) return
        if (Logger.enabled) Logger.instance.log("uploadInner mUploading=${uploader.uploading.get()}")
        // compareAndSet fails if another pass already holds the flag; this pass then returns
        // without changing the flag.
        if (!uploader.uploading.compareAndSet(false, true)) return
        try {
            var files = dir.listFiles()
            if (files == null || files.isEmpty()) {
                // No request follows, so no callback will run, and the flag has to be released
                // here.
                uploader.uploading.compareAndSet(true, false)
                return
            }
            val jsonArray = JSONArray()
            // A directory of 250 files sends the first 100 in listFiles order; the rest are left
            // for a later pass.
            if (files.size >= 100) files = files.copyOfRange(0, 100)
            files.forEach { file ->
                FileInputStream(file).use { input ->
                    val content = String(input.readBytes(), Charsets.UTF_8)
                    val json = JSONObject(content)
                    // Files with crash_version 1 wrap an encrypted crash_data string, and all
                    // other files are used as they are. A decryption that yields an empty string
                    // drops that file from the batch.
                    val data = if (json.has("crash_version") && json.optInt("crash_version") == 1) {
                        val decrypted = AdEncryptionUtils.decryptToString(json.optString("crash_data"), "<crash-data-key>", false)
                        if (!TextUtils.isEmpty(decrypted)) JSONObject(decrypted) else null
                    } else json
                    if (data != null) jsonArray.put(data)
                }
            }
            val key = AdInitConfigHolder.initConfig?.appSecret ?: ""
            val appId = AdInitConfigHolder.initConfig?.appId ?: ""
            val baseUrl = AdInitConfigHolder.serverHost("aHR0cHM6Ly9zbC5hZGJpZGluZy5jb20=")
            val url = "$baseUrl/tracking/sl?appid=$appId"
            val body = AdEncryptionUtils.encryptToBase64(jsonArray.toString(), key)
            val timestamp = System.currentTimeMillis() / 1000
            if (Logger.enabled) Logger.instance.log("upload crash start ")
            HttpRequest(url)
                .setBody(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("X-ADS-TIME", timestamp.toString())
                .addHeader("X-ADS-KEY", AdEncryptionUtils.md5("$timestamp$key").lowercase())
                .setJsonResponse(true)
                .enqueue(CrashUploadCallback(uploader, onComplete, url, files))
        } catch (t: Throwable) {
            // One malformed file, such as invalid JSON, aborts the whole batch, and no request is
            // sent.
            Logger.instance.logThrowable(t)
            uploader.uploading.compareAndSet(true, false)
        }
    }
}
