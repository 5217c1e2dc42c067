/*
 * Runs an HttpRequest synchronously on a shared OkHttp client and wraps the result in an AdPair of
 * a sent flag and an ApiResponse. execute copies the headers and builds a body for POST and PUT
 * through buildRequestBody and createBody. It creates the client in HttpClientHolder on first use
 * and reads the whole response body as text, unzipping it when needed. started and startTime are
 * instance fields set inside execute, so the failure path can report whether the call had reached
 * the send stage. Errors that show OkHttp itself cannot load also turn HttpClientHolder.enabled
 * off.
 */
package com.sy.adsdk.core

import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.ad.AdPair
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class OkHttpRequest {


    /**
     * Set true just before the client is created or used; the generic failure path returns it as
     * the pair's first value.
     */
    var started = false
    var startTime = 0L

    /**
     * Picks the body format: an explicit body is sent as is, the literal type json turns params
     * into a JSON object, and anything else becomes a form-encoded string.
     */
    private fun buildRequestBody(request: HttpRequest): RequestBody {
        var type = request.contentType
        // An explicit contentType wins; otherwise the Content-Type request header is used, and the
        // result may still be null.
        if (TextUtils.isEmpty(type)) {
            //没有专门设置contentType，就从请求头中取值
            type = request.headers["Content-Type"]
        }
        if (Logger.enabled) {
            Logger.d(TAG, "contentType=$type")
        }
        val body = request.body
        // A preset body skips params completely and keeps whatever media type was resolved above,
        // even a null one.
        if (body != null) {
            //手动设置了body，直接用它创建请求体
            return createBody(type?.toMediaTypeOrNull(), body, request.encrypted)
        }
        val params = request.params
        if (TextUtils.equals(type, "json")) {
            val jsonObject = JSONObject(params)
            return createBody(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                jsonObject.toString(),
                request.encrypted
            )
        } else {
            //不专门设置的话，默认用表单数据
            val array = arrayListOf<String>()
            // Keys and values are URL-encoded and joined with &: params a to x y and b to 1 become
            // a=x+y&b=1.
            params.forEach {
                val encodeKey = URLEncoder.encode(it.key, "UTF-8")
                val encodeValue = URLEncoder.encode(it.value.toString(), "UTF-8")
                array.add("$encodeKey=$encodeValue")
            }
            val result = array.joinToString(separator = "&")
            return createBody(
                "application/x-www-form-urlencoded".toMediaTypeOrNull(),
                result,
                request.encrypted
            )
        }
    }

    fun execute(request: HttpRequest): AdPair<Boolean, ApiResponse> {
        try {
            startTime = SystemClock.elapsedRealtime()
            val requestBuilder: Request.Builder = Request.Builder()
            val headersBuilder = Headers.Builder()
            request.headers.forEach { (key, value) ->
                headersBuilder.add(key, value)
            }
            requestBuilder.headers(headersBuilder.build())
            requestBuilder.url(request.url())
            val method = request.method
            // Method names match case-sensitively; any method other than POST, PUT or GET adds no
            // body and leaves OkHttp's default GET.
            when {
                TextUtils.equals(method, "POST") || TextUtils.equals(method, "PUT") -> {
                    val body = buildRequestBody(request)
                    if (TextUtils.equals(method, "PUT")) {
                        requestBuilder.put(body)
                    } else {
                        requestBuilder.post(body)
                    }
                }

                TextUtils.equals(method, "GET") -> {
                    requestBuilder.get()
                }
            }
            val rawRequest = requestBuilder.build()
            // Everything up to here is request construction, so a failure before this line returns
            // false and a failure after it returns true.
            started = true
            // The client is built on first use and then shared, with a 5 s connect timeout, 20 s
            // read and write timeouts, a pool of 10 idle connections kept 5 minutes, and no retry
            // on connection failure.
            if (HttpClientHolder.okHttpClient == null) {
                HttpClientHolder.okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(
                        5,
                        TimeUnit.SECONDS
                    )
                    //读取超时
                    .readTimeout(
                        20,
                        TimeUnit.SECONDS
                    )
                    //写入超时
                    .writeTimeout(20, TimeUnit.SECONDS)
                    //TCP连接池大小
                    .connectionPool(
                        ConnectionPool(
                            10,
                            5,
                            TimeUnit.MINUTES
                        )
                    )
                    .retryOnConnectionFailure(false)
                    .build()
            }
            val client = HttpClientHolder.okHttpClient!!
            val call = client.newCall(rawRequest)
            val response = call.execute()
            val endTime = SystemClock.elapsedRealtime()
            val responseCode = response.code
            val responseBody = response.body
            // The listener is told the status and the body's declared length, or 0 when there is
            // no body.
            request.listener?.onResponseReceived(responseCode, responseBody?.contentLength() ?: 0)
            // A response without a body still counts as sent, with a null body in the ApiResponse.
            if (responseBody == null) {
                val httpResponse = ApiResponse(
                    responseCode,
                    null,
                    null,
                    null,
                    false,
                    startTime,
                    endTime
                )
                return AdPair(true, httpResponse)
            }
            val encoding = response.headers["content-encoding"] ?: ""
            // Only a successful response with content-encoding exactly gzip is unzipped; error
            // bodies are read raw.
            var responseStream: InputStream = if ("gzip" == encoding && response.isSuccessful) {
                try {
                    GZIPInputStream(responseBody.byteStream())
                } catch (e: Throwable) {
                    // The GZIPInputStream constructor reads the gzip header, so it can fail; the
                    // response is closed before rethrowing to the outer catch.
                    response.close()
                    throw e
                }
            } else {
                responseBody.byteStream()
            }
            val reader = BufferedReader(
                InputStreamReader(responseStream)
            )
            // use closes the reader and with it the underlying body stream once the full text is
            // read.
            reader.use {
                val body = it.readText()
                if (Logger.enabled) {
                    Logger.d(TAG, "<-- $responseCode ${request.url()} (${endTime - startTime}ms)")
                    if (encoding.isEmpty()) {
                        Logger.d(TAG, "response data no compression")
                    } else {
                        Logger.d(TAG, "response data use $encoding compression")
                    }
                    Logger.d(TAG, body)
                    val size = body.toByteArray(Charsets.UTF_8).size
                    Logger.d(TAG, "<-- END HTTP (${size}-byte body)")
                }
                // A response header X-Ads-Enc of 1 marks the body as encrypted, and ApiResponse
                // carries that flag.
                val encrypted = response.header("X-Ads-Enc") == "1"
                val httpResponse = ApiResponse(
                    responseCode,
                    body,
                    null,
                    null,
                    encrypted,
                    startTime,
                    endTime
                )
                return AdPair(true, httpResponse)
            }
        } catch (e: Throwable) {
            val endTime = SystemClock.elapsedRealtime()
            // These errors mean the OkHttp classes could not be loaded or linked, so this client
            // is disabled for later requests and the call reports not sent.
            if (e is NoSuchFileException
                || e is NoSuchMethodException
                || e is NoSuchMethodError
                || e is NoClassDefFoundError
                || e is NoSuchFieldError
                || e is ExceptionInInitializerError
            ) {
                //okhttp库初始化失败了，之后不再执行
                HttpClientHolder.enabled = false
                if (Logger.enabled) {
                    Logger.d(e)
                }
                val response = ApiResponse(0, null, e, null, false, startTime, endTime)
                return AdPair(false, response)
            } else {
                if (Logger.enabled) {
                    Logger.d(TAG, "<-- 请求失败 ${request.url()} (${SystemClock.elapsedRealtime() - startTime}ms)")
                    Logger.d(TAG, e.stackTraceToString())
                    Logger.d(TAG, "<-- END HTTP (0-byte body)")
                }
                val response = ApiResponse(0, null, e, null, false, startTime, endTime)
                // Other errors return started: a malformed URL found while building gives false,
                // while a timeout during execute gives true.
                return AdPair(started, response)
            }
        }
    }

    //创建body
    private fun createBody(
        mt: MediaType?,
        content: String,
        encrypted: Boolean
    ): RequestBody {
        // The encrypted flag gzips the UTF-8 bytes; otherwise the string is sent as is.
        if (encrypted) {
            // The inner use closes the GZIPOutputStream before toByteArray is read, which writes
            // the gzip trailer; reading earlier would return incomplete data.
            ByteArrayOutputStream().use { bos ->
                GZIPOutputStream(bos).use { gz ->
                    gz.write(content.toByteArray(Charsets.UTF_8))
                }
                val data = bos.toByteArray()
                return data.toRequestBody(mt)
            }
        } else {
            return content.toRequestBody(mt)
        }
    }

    companion object {
        private const val TAG = "OkHttpRequest"
    }
}
