/*
 * Holds the result of one HTTP request: status code, body, any thrown exception, a message,
 * whether the body is encrypted, and the start and end times. isSuccess treats any 2xx code as
 * success. The two resolve methods turn a response into a numeric error code, using the nested
 * ExceptionMapper when the status code is 0. equals, hashCode and toString cover all seven fields,
 * so two responses with the same values are interchangeable in sets and maps.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApiResponse {

    // 异常映射器，用于将异常映射到错误码
    public static final ExceptionMapper EXCEPTION_MAPPER = new ExceptionMapper();

    public final int responseCode;
    public final String data;
    public final boolean encrypted;
    public final long endTime;

    public final Throwable exception;
    public final String message;
    public final long requestTime;

    public ApiResponse(int responseCode, String data, Throwable exception, String message, boolean encrypted, long requestTime, long endTime) {

        this.responseCode = responseCode;
        this.data = data;
        this.exception = exception;
        this.message = message;
        this.encrypted = encrypted;
        this.requestTime = requestTime;
        this.endTime = endTime;
    }

    // 判断请求是否成功
    public final boolean isSuccess() {
        // The range is inclusive at both ends, so 200 and 299 succeed while 304 does not.
        int code = this.responseCode;
        return 200 <= code && 299 >= code;
    }

    // 解析错误码
    public final int resolveCode(int defaultCode) {
        // A nonzero status wins. With status 0, the exception is mapped, so a
        // SocketTimeoutException gives 410003. With status 0 and no exception, the caller's
        // default is returned.
        int code = this.responseCode;
        if (code != 0) {
            return code;
        } else {
            Throwable ex = this.exception;
            return ex != null ? EXCEPTION_MAPPER.mapException(ex) : defaultCode;
        }
    }

    // 解析错误码
    public final int resolveErrorCode(int defaultCode) {
        // Here a nonzero argument is not a fallback. It is added to AdError.ERROR_ADREQUEST and
        // returned whatever the response holds. Only an argument of 0 consults the status code and
        // then the exception.
        if (defaultCode != 0) {
            return com.sy.adsdk.api.ad.AdError.ERROR_ADREQUEST + defaultCode;
        }
        int code = this.responseCode;
        // mapException accepts null, so a response with neither a status nor an exception yields
        // 410000.
        return code != 0 ? code : EXCEPTION_MAPPER.mapException(this.exception);
    }

    public ApiResponse(int responseCode, String data, Throwable exception, String message, boolean encrypted, long requestTime, long endTime, int mask) {
        // Each set mask bit replaces one argument with its default: 2 sets data to null, 4 sets
        // exception to null, 16 sets encrypted to false, 32 sets requestTime to 0 and 64 sets
        // endTime to 0. The response code and message are always passed through as given. For
        // example, mask 6 clears both data and exception.
        this(responseCode, (mask & 2) != 0 ? null : data, (mask & 4) != 0 ? null : exception, message, (mask & 16) != 0 ? false : encrypted, (mask & 32) != 0 ? 0L : requestTime, (mask & 64) != 0 ? 0L : endTime);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same instance is equal at once. Otherwise only another ApiResponse whose seven
        // fields all match is equal, with the object fields compared null-safely.
        if (this != other) {
            if (other instanceof ApiResponse) {
                ApiResponse that = (ApiResponse) other;
                if (this.responseCode == that.responseCode && Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.exception, that.exception) && Intrinsics.areEqual(this.message, that.message) && this.encrypted == that.encrypted && this.requestTime == that.requestTime && this.endTime == that.endTime) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in a fixed order: code, data, exception, message,
        // encrypted as 1 or 0, requestTime, endTime. Null fields contribute 0, which keeps the
        // hash consistent with equals.
        int result = Integer.hashCode(this.responseCode);
        int withData = (result * 31 + (this.data != null ? this.data.hashCode() : 0)) * 31;
        int exceptionHash = this.exception != null ? this.exception.hashCode() : 0;
        int withException = (withData + exceptionHash) * 31;
        int messageHash = this.message != null ? this.message.hashCode() : 0;
        result = (withException + messageHash) * 31;
        boolean encrypted = this.encrypted;
        int encryptedHash = encrypted ? 1 : 0;
        return ((result + encryptedHash) * 31 + Long.hashCode(this.requestTime)) * 31 + Long.hashCode(this.endTime);
    }

    @Override
    @NotNull
    public String toString() {
        return "SYHttpResponse(responseCode=" + this.responseCode + ", data=" + this.data + ", exception=" + this.exception + ", message=" + this.message + ", encrypted=" + this.encrypted + ", requestTime=" + this.requestTime + ", endTime=" + this.endTime + ')';
    }

    /**
     * 异常映射器类
     */
    public static final class ExceptionMapper {
        /**
         * 映射异常
         *
         * @param throwable 异常
         * @return 错误码
         */
        public final int mapException(@Nullable Throwable throwable) {
            // The checks run in order, so subclasses must come before their parents.
            // ConnectException and NoRouteToHostException are SocketExceptions and would otherwise
            // map to 410009. Anything unmatched, including null, gives 410000.
            if (throwable instanceof java.net.UnknownHostException) {
                return 410001;
            } else if (throwable instanceof java.net.ConnectException) {
                return 410002;
            } else if (throwable instanceof java.net.SocketTimeoutException) {
                return 410003;
            } else if (throwable instanceof javax.net.ssl.SSLException) {
                return 410004;
            } else if (throwable instanceof java.net.MalformedURLException) {
                return 410005;
            } else if (throwable instanceof java.net.NoRouteToHostException) {
                return 410006;
            } else if (throwable instanceof java.net.ProtocolException) {
                return 410007;
            } else if (throwable instanceof java.net.HttpRetryException) {
                return 410008;
            } else if (throwable instanceof java.net.SocketException) {
                return 410009;
            } else if (throwable instanceof android.accounts.NetworkErrorException) {
                return 410010;
            } else {
                return 410000;
            }
        }
    }
}
