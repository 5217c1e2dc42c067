/*
 * Sends one HTTP request synchronously through a shared OkHttp client and returns an AdPair of a
 * flag and an ApiResponse with status, text and timing. execute3 maps the HttpRequest onto an
 * OkHttp Request, and for POST and PUT gets a body from buildBody. buildBody goes through
 * createBody, which uses parseMediaType and createBodyFromBytes, and those helpers reach OkHttp's
 * static factories by reflection. The response's code, body and headers are also read by
 * reflection. Errors from missing OkHttp classes or members set OkHttpDetector.okHttpAvailable to
 * false. requested and startTime are set during execute3 and are read again in its catch block.
 */
package com.sy.adsdk.core

import android.os.SystemClock
import android.text.TextUtils

import com.sy.adsdk.api.ad.AdPair

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.io.NoSuchFileException

import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * 通过 OkHttp 执行 HTTP 请求，部分 OkHttp 方法经反射调用。
 */
class HttpExecutor {
    /**
     * Set just before the call is sent, and returned as the flag on ordinary failures, so a
     * failure during request building yields false.
     */
    var requested = false
    /**
     * Elapsed-realtime milliseconds at the start of execute3, the base of every reported duration.
     */
    var startTime = 0L

    /**
     * 执行 HTTP 请求，返回结果对。
     * 若因缺少 OkHttp 的类、方法或字段而失败，则标记 OkHttp 不可用并返回 false。
     */
    fun execute3(request: HttpRequest): AdPair<Boolean, ApiResponse> {
        return try {
            startTime = SystemClock.elapsedRealtime()
            // 构建 OkHttp Request
            val requestBuilder = Request.Builder()
            // headers
            val headersBuilder = Headers.Builder()
            // Headers.Builder.add appends, so repeated names are kept rather than replaced.
            request.headers.forEach { (name, value) -> headersBuilder.add(name, value) }
            requestBuilder.headers(headersBuilder.build())
            requestBuilder.url(request.url)
            // method + body
            val method = request.method
            // Only POST and PUT carry a body, and a null from buildBody leaves the request without
            // one. Other methods fall through to the builder's default, GET.
            if (TextUtils.equals(method, "POST") || TextUtils.equals(method, "PUT")) {
                buildBody(request)?.let { body ->
                    if (TextUtils.equals(method, "PUT")) requestBuilder.put(body) else requestBuilder.post(body)
                }
            } else if (TextUtils.equals(method, "GET")) {
                requestBuilder.get()
            }
            val okRequest = requestBuilder.build()
            requested = true
            // 用 OkHttp 直接执行请求
            if (OkHttpDetector.okHttpClient == null) {
                OkHttpDetector.okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
                    .retryOnConnectionFailure(false)
                    .build()
            }
            // Blocks the calling thread until the response headers arrive.
            val response = OkHttpDetector.okHttpClient!!.newCall(okRequest).execute()
            // 同步阻塞等待
            val respClass = response.javaClass
            // getDeclaredMethod throws NoSuchMethodException when the member is absent, which the
            // catch treats as OkHttp being unusable.
            val statusCode = respClass.getDeclaredMethod("code").invoke(response) as Int
            val okHttpBody = respClass.getDeclaredMethod("body").invoke(response) as ResponseBody?
            val receivedTime = SystemClock.elapsedRealtime()
            // contentLength is -1 when the length is unknown; 0 is reported only when there is no
            // body.
            request.listener?.onResponse(statusCode, okHttpBody?.contentLength() ?: 0L)
            if (okHttpBody == null) {
                return AdPair(true, ApiResponse(statusCode, startTime = startTime, endTime = receivedTime))
            }
            // 读取响应体
            val headerMethod = respClass.getDeclaredMethod("header", String::class.java)
            // A missing header yields null, replaced by "" so the comparisons below need no null
            // check.
            val contentEncoding = headerMethod.invoke(response, "content-encoding") ?: ""
            val byteStream = ReflectUtils.findMethod(okHttpBody.javaClass, "byteStream").invoke(okHttpBody) as InputStream
            // Decompresses only for gzip on a 2xx status; a 404 marked gzip is read as raw bytes.
            // OkHttp strips this header when it decompresses transparently itself.
            val responseStream = if ("gzip" == contentEncoding && response.isSuccessful) {
                GZIPInputStream(byteStream)
            } else {
                byteStream
            }
            // Without a charset argument the reader uses the platform default, which is UTF-8 on
            // Android.
            val reader = InputStreamReader(responseStream)
            val bufferedReader = BufferedReader(reader)
            // use closes the reader chain and with it the body's stream.
            bufferedReader.use {
                val bodyText = it.readText()
                val logger = Logger.instance
                if (Logger.enabled) {
                    logger.logTagged("SYOkHttpRequestV3x","<-- $statusCode ${request.url} (${receivedTime - startTime}ms)")
                    if (TextUtils.isEmpty(contentEncoding.toString())) {
                        logger.logTagged("SYOkHttpRequestV3x","response data no compression")
                    } else {
                        logger.logTagged("SYOkHttpRequestV3x","response data use $contentEncoding compression")
                    }
                    logger.logTagged("SYOkHttpRequestV3x",bodyText)
                    // Counts bytes by re-encoding the decoded text as UTF-8, which can differ from
                    // the size on the wire.
                    logger.logTagged("SYOkHttpRequestV3x","<-- END HTTP (" + bodyText.toByteArray(Charsets.UTF_8).size + "-byte body)")
                }
                // Only a header value of exactly "1" marks the body encrypted; an absent header
                // gives false.
                val isEncrypted = "1" == ((headerMethod.invoke(response, "X-Ads-Enc") as String?) ?: "")
                AdPair(
                    true,
                    ApiResponse(statusCode, bodyText, startTime = startTime, endTime = receivedTime, isEncrypted = isEncrypted)
                )
            }
        } catch (t: Throwable) {
            val failedTime = SystemClock.elapsedRealtime()
            // These errors come from missing OkHttp classes or members, or from a failed class
            // initializer.
            if (t !is NoSuchFileException && t !is NoSuchMethodException && t !is NoSuchMethodError &&
                t !is NoClassDefFoundError && t !is NoSuchFieldError && t !is ExceptionInInitializerError
            ) {
                if (Logger.enabled) {
                    val logger = Logger.instance
                    logger.logTagged("SYOkHttpRequestV3x","<-- 请求失败 ${request.url} (${SystemClock.elapsedRealtime() - startTime}ms)")
                    logger.logTagged("SYOkHttpRequestV3x",t.stackTraceToString())
                    logger.logTagged("SYOkHttpRequestV3x","<-- END HTTP (0-byte body)")
                }
                AdPair(requested, ApiResponse(0, null, t, startTime = startTime, endTime = failedTime))
            } else {
                // OkHttp 的类或方法缺失，标记为不可用
                OkHttpDetector.okHttpAvailable = false
                if (Logger.enabled) {
                    Logger.instance.logThrowable(t)
                }
                // The flag is false here whatever requested holds.
                AdPair(false, ApiResponse(0, null, t, startTime = startTime, endTime = failedTime))
            }
        }
    }

    /** 构建请求体：body 非空时直接使用，否则按 contentType 将 params 编码为 JSON 或表单 */
    @Throws(IOException::class)
    fun buildBody(request: HttpRequest): RequestBody? {
        // request.contentType wins, and the Content-Type header is used only when it is null or
        // empty.
        var contentType: String? = request.contentType
        if (TextUtils.isEmpty(contentType)) {
            contentType = request.headers["Content-Type"]
        }
        if (Logger.enabled) {
            Logger.instance.logTagged("SYOkHttpRequestV3x","contentType=$contentType")
        }
        // 如果 body 字段非空，直接构建
        request.body?.let {
            // parseMediaType returns null for null or unparsable values such as "json", leaving
            // the body untyped.
            return createBody(parseMediaType(contentType), it, request.compress)
        }
        // 否则按 params 编码
        val params = request.params
        // Only the exact value "json" selects JSON. Anything else, even "application/json", gives
        // form encoding; for example {a=1, b="x y"} becomes "a=1&b=x+y".
        val mediaType = when {
            TextUtils.equals(contentType, "json") -> parseMediaType("application/json; charset=utf-8")
            else -> parseMediaType("application/x-www-form-urlencoded")
        }
        val bodyText = if (TextUtils.equals(contentType, "json")) {
            JSONObject(params).toString()
        } else {
            params.entries.map { (k, v) ->
                URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v.toString(), "UTF-8")
            }.joinToString("&")
        }
        return createBody(mediaType, bodyText, request.compress)
    }

    /**
     * Any reflective failure is logged and yields null, so the request goes out without a body.
     */
    @Throws(IOException::class)
    fun createBody(mediaType: MediaType?, bodyText: String, compress: Boolean): RequestBody? {
        return if (compress) {
            ByteArrayOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { it.write(bodyText.toByteArray(Charsets.UTF_8)) }
                // The inner use closes the GZIPOutputStream first, writing its trailer before the
                // bytes are taken.
                createBodyFromBytes(mediaType, outputStream.toByteArray())
            }
        } else {
            try {
                Class.forName("okhttp3.RequestBody").getMethod("create", MediaType::class.java, String::class.java).invoke(null, mediaType, bodyText) as RequestBody
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
                null
            }
        }
    }

    /**
     * Calls the static MediaType.parse by reflection and returns null on any failure, including a
     * null result failing the cast.
     */
    fun parseMediaType(type: String?): MediaType? {
        return try {
            Class.forName("okhttp3.MediaType").getMethod("parse", String::class.java).invoke(null, type) as MediaType
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            null
        }
    }

    /**
     * Byte-array variant of RequestBody.create, used for gzip-compressed bodies.
     */
    fun createBodyFromBytes(mediaType: MediaType?, bytes: ByteArray): RequestBody? {
        return try {
            Class.forName("okhttp3.RequestBody").getMethod("create", MediaType::class.java, ByteArray::class.java).invoke(null, mediaType, bytes) as RequestBody
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            null
        }
    }
}
