package com.sy.adsdk.core

/**
 * One HTTP call as the SDK builds it: url, method, headers, body or form params. enqueue runs it
 * on the work pool through OkHttpRequest and hands the ApiResponse to the listener.
 */
class HttpRequest(private val url: String) {
    @JvmField val headers: MutableMap<String, String> = LinkedHashMap()
    @JvmField val params: MutableMap<String, Any?> = LinkedHashMap()
    @JvmField var method: String = "POST"
    @JvmField var contentType: String? = null
    @JvmField var body: String? = null
    /** The body is sent gzipped. */
    @JvmField var encrypted: Boolean = false
    @JvmField var async: Boolean = true
    @JvmField var optimize: Boolean = false
    @JvmField var useCache: Boolean = false
    @JvmField var useOkHttp: Boolean = true
    @JvmField var jsonResponse: Boolean = false
    @JvmField var listener: ResponseListener? = null

    fun url(): String = url

    fun setBody(body: String?): HttpRequest = apply { this.body = body }

    /** A header without a name can't be sent, so it is left out. */
    fun addHeader(name: String, value: String?): HttpRequest = apply {
        if (name.isNotEmpty()) headers[name] = value ?: ""
    }

    fun setAsync(async: Boolean): HttpRequest = apply { this.async = async }

    fun setCompression(encoding: String): HttpRequest = apply { encrypted = "gzip" == encoding }

    fun setJsonResponse(json: Boolean): HttpRequest = apply { jsonResponse = json }

    fun enqueue(listener: ResponseListener?) {
        this.listener = listener
        val call = {
            val result = OkHttpRequest().execute(this)
            try {
                listener?.onResponse(result.second)
            } catch (t: Throwable) {
                Logger.logThrowable(t)
            }
        }
        if (async) AdExecutors.runOnWorkPool(call) else call()
    }

    interface ResponseListener {
        fun onResponse(response: ApiResponse)

        fun onProgress(current: Int, total: Long)

        fun onResponseReceived(code: Int, contentLength: Long) {}
    }
}
