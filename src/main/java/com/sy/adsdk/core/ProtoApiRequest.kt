package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.api.internal.AdLoadParamsExt

/**
 * The bid request when the config turns protobuf on: the same request, asking for the protobuf
 * answer that ProtoApiResponseCallback reads.
 */
class ProtoApiRequest(config: SYAdInitConfig, loadParams: AdLoadParamsExt) : AdRequest(config, loadParams) {
    @JvmField
    var api: String = ""

    override fun post(request: HttpRequest, callback: AdRequestCallback) {
        api = requestUrl
        request.addHeader("Accept", "application/x-protobuf")
        request.enqueue(ProtoApiResponseCallback(this, callback))
    }
}
