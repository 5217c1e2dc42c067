/*
 * Turns an HTTP API response into a boolean result for an optional callback. When the response is
 * not a success, it also records an "sdk_api_call_fail" event tagged with the api name and error
 * code. Only onResponse acts; progress updates are ignored.
 */
package com.sy.adsdk.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ApiCallResultListener implements HttpRequest.ResponseListener {
    public final Function1<? super Boolean, Unit> callback;
    public final String api;

    public ApiCallResultListener(Function1<? super Boolean, Unit> callback, String api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void onProgress(int position, long total) {
    }

    @Override
    public void onResponse(@NotNull ApiResponse response) {
        boolean success = response.isSuccess();
        if (!success) {
            Function1<? super Boolean, Unit> function1 = this.callback;
            if (function1 != null) {
                function1.invoke(Boolean.FALSE);
            }

            // The callback runs before the event is built, so a throw from the callback skips the
            // failure event. The event's error code comes from resolveErrorCode, called with 0.
            String apiName = this.api;
            int errorCode = response.resolveErrorCode(0);
            EventParams params = new EventParams();
            params.api = apiName;
            params.errorCode = errorCode;
            params.putExtra("reporttype", 0);
            EventTracker.companion.getInstance().recordEvent("sdk_api_call_fail", params);
        } else {
            Function1<? super Boolean, Unit> function1 = this.callback;
            if (function1 != null) {
                function1.invoke(Boolean.TRUE);
            }
        }
    }
}
