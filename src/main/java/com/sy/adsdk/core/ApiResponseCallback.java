/*
 * Turns the HTTP reply to a JSON ad request into a list of AdItem objects or an AdError for the
 * caller's callback. onResponse checks transport success and the body, decrypts it with the app
 * secret when the response is marked encrypted, and parses it into AdJsonResponse. It then checks
 * the server code and the ads array, and stamps each kept ad with request ids, timings, expiry,
 * reuse window and device id. Each early failure path reports to the owning AdRequest through
 * reportResponseFail, calls listener.onError and returns. The device id is cached in the static
 * DeviceId.deviceId, and the first ad's remote-open flag is written to preferences after delivery.
 */
package com.sy.adsdk.core;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sy.adsdk.api.ad.AdError;

import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * <Pre>
 *<p>广告接口请求回调：用于处理广告接口请求回调, 包括解析、数据验证等</p>
 */
public final class ApiResponseCallback implements HttpRequest.ResponseListener {

    /**
     * The owning request supplies ids, start time, config, URL and load params, and receives every
     * failure report.
     */
    public final AdRequest request;
    public final AdRequest.AdRequestCallback listener;


    public ApiResponseCallback(AdRequest request, AdRequest.AdRequestCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onResponse(@NotNull ApiResponse response) {
        final AdRequest owner = request;
        final ApiResponse resp = response;
        final AdRequest.AdRequestCallback listener = this.listener;
        long now = SystemClock.elapsedRealtime();
        // total runs from owner.requestStartTime to entry; it is passed to every
        // reportResponseFail and stored on each ad as respCost.
        long total = now - owner.requestStartTime;
        final long requestTime = resp.requestTime;
        try {
            long cost = now - requestTime;
            if (Logger.enabled) {
                Logger.instance.log("response processResponse");
            }

            boolean success = resp.isSuccess();
            String data = resp.data;
            // An empty body takes the first branch even when the status was success; a non-empty
            // body with a failed status takes the second. Each branch passes its own default to
            // resp.resolveCode.
            if (!success || TextUtils.isEmpty(data)) {
                if(TextUtils.isEmpty(data)) {
                    // The listener always receives ERROR_REQUEST_AD_EMPTY here, while the failure
                    // report and the tracked event carry the resolved errorCode.
                    int errorCode = resp.resolveCode(AdError.ERROR_REQUEST_AD_EMPTY.getFirst());
                    owner.reportResponseFail(errorCode, resp.message, total);
                    listener.onError(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
                    // The sdk_api_call_fail event is recorded only when the transport itself
                    // failed; an empty body on a successful response is reported but not tracked.
                    if (!resp.isSuccess()) {
                        EventParams params = new EventParams();
                        params.api = owner.requestUrl;
                        params.errorCode = errorCode;
                        params.put("reporttype", Integer.valueOf(7));
                        EventTracker.Companion.getInstance().recordEvent("sdk_api_call_fail", params);
                    }
                    return;
                } else {
                    int errorCode = resp.resolveCode(430000);
                    owner.reportResponseFail(errorCode, resp.message, total);
                    listener.onError(new AdError(errorCode));
                    if (!resp.isSuccess()) {
                        EventParams params = new EventParams();
                        params.api = owner.requestUrl;
                        params.errorCode = errorCode;
                        params.put("reporttype", Integer.valueOf(7));
                        EventTracker.Companion.getInstance().recordEvent("sdk_api_call_fail", params);
                    }
                    return;
                }
            }
            // Only a response flagged encrypted is decrypted with the app secret from
            // owner.config; otherwise the raw body is parsed. An empty result on either path
            // becomes a decrypt error.
            String decryptString = resp.encrypted ? AdEncryptionUtils.decryptToString(data,
                    owner.config.getAppSecret(), true) : data;
            if (TextUtils.isEmpty(decryptString)) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_DECRYPT.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_DECRYPT));
                return;
            }
            if (Logger.enabled) {
                Logger.instance.log("原始数据：" + decryptString);
                Logger.instance.log("response thread=" + Thread.currentThread().getName());
            }
            AdJsonResponse generalResponse = null;
            // Any parse failure is swallowed and leaves generalResponse null, so it is reported as
            // the JSON exception error instead of reaching the outer catch.
            try {
                JSONObject jObj = new JSONObject(decryptString);
                generalResponse = new AdJsonResponse(jObj);
            } catch (Throwable tr) {
            }
            if(generalResponse == null) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_JSON_EXCEPTION.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_JSON_EXCEPTION));
                return;
            }

            int code = generalResponse.code;
            // A non-zero server code is mapped through resp.resolveErrorCode, and the same mapped
            // code goes to both the report and the listener.
            if (code != 0) {
                code = resp.resolveErrorCode(code);
                owner.reportResponseFail(code, resp.message, total);
                listener.onError(new AdError(code));
                return;
            }
            if (generalResponse.ads == null || generalResponse.ads.length() == 0) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_EMPTY.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
                return;
            }
            List<AdItem> items = new ArrayList<>();
            List<AdItem> deepLinkItems = new ArrayList<>();
            int len = generalResponse.ads.length();
            // Array entries that are not JSON objects are skipped silently and count neither as
            // delivered nor as filtered.
            for (int i = 0; i < len; ++i) {
                JSONObject value = generalResponse.ads.optJSONObject(i);
                if (value == null) {
                    continue;
                }
                AdItem item = new AdItem(value);
                //开启容错, 并且刷上来了hap dp, 则直接打回去
                if (AdConfigManager.Companion.getInstance().enabled && item.getActionType() == 1 && DeepLinkChecker.INSTANCE.isHapScheme(item.getDeepLink())) {
                    deepLinkItems.add(item);
                    continue;
                }
                item.requestId = owner.getRequestId();
                item.crequestId = owner.requestId;
                item.requestStartTime = owner.requestStartTime;
                item.mediaRequestId = owner.mediaRequestId;
                item.adCodeConfig = owner.loadParams.getAdConfig();
                item.loadParams = owner.loadParams.getParams();
                // A zero or negative expiry becomes 2 * 3600 * 1000 = 7,200,000 ms and is written
                // back into generalResponse, so later ads reuse it; expireTime 0 gives
                // item.expireTime = now + 7,200,000.
                if(generalResponse.expireTime <= 0) {
                    generalResponse.expireTime = 2 * 3600L * 1000;
                }
                item.expireTime = generalResponse.expireTime + System.currentTimeMillis();
                item.requestCount = owner.requestCount;
                // requestElapsed holds the elapsedRealtime value taken at entry, while expireTime
                // and reuseValidUntil are wall-clock millis.
                item.requestElapsed = now;
                item.respCost = total;
                // netCost is the span recorded on the response from requestTime to endTime;
                // realCost runs from resp.requestTime to entry.
                item.netCost = resp.endTime - resp.requestTime;
                item.realCost = cost;

                try {
                    // The raw JSON object goes to AdFillTask through AdExecutors.postToWorker; any
                    // exception from posting is ignored and the ad is still delivered.
                    AdExecutors.postToWorker(new AdFillTask(item, value));
                } catch (Throwable t) {
                }

                //广告可以被复用的有效时间, 在此之后, 不能再进行复用缓存
                //默认有效时间是0
                long validTime = 0;
                try{
                    // ad_reuse_valid is read in seconds. For example, "30" gives 30,000 ms, so
                    // reuseValidUntil = now + 30,000. A non-numeric value throws in parseLong, is
                    // caught, and leaves 0, so the reuse window ends at once.
                    validTime = Long.parseLong(item.getConfigValue("ad_reuse_valid", "0"));
                    validTime = validTime * 1000L;
                }catch (Throwable t) {
                }
                item.reuseValidUntil = validTime + System.currentTimeMillis();
                String deviceId;
                // The device id is read from prefs once and cached in DeviceId.deviceId; an empty
                // stored id is read again for every ad.
                if (!TextUtils.isEmpty(DeviceId.deviceId)) {
                    deviceId = DeviceId.deviceId;
                } else {
                    Context context = AppContextHolder.instance.getContext();
                    // A null read from preferences is turned into an empty string, so item.accid
                    // is never null.
                    deviceId = (String) PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", (Object) "", (String) null, 8);
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    DeviceId.deviceId = deviceId;
                }
                item.accid = deviceId;
                items.add(item);
            }
            // The ads array was checked non-empty above, so items is empty only when every entry
            // was skipped as a non-object or filtered as a hap deep link.
            if(items.isEmpty()) {
                //开启容错, 并且刷上来了dp时, 会触发此处逻辑
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_HAP_BLOCK.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_HAP_BLOCK));
                return;
            }

            // totalCost is measured again after all ads are built, so it is at least total; it is
            // reported once, against the first ad only.
            long totalCost = SystemClock.elapsedRealtime() - owner.requestStartTime;
            AdEventReporter.INSTANCE.reportCosts(items.get(0), totalCost);
            if (Logger.enabled) {
                Logger.instance.log("request end" + ", totalcost=" + totalCost + ", process response cost=" + (SystemClock.elapsedRealtime() - now));
            }
            // Delivery happens before the preference write, so the listener gets the ads even if
            // that write fails.
            listener.onLoaded(items);
            try{
                // The flag comes from the first ad only: 0 leaves the stored preference untouched,
                // 1 stores true, and any other non-zero value stores false.
                int allow = items.get(0).getRemoteOpenFlag();
                if(allow != 0) {
                    Context context = AppContextHolder.instance.getContext();
                    PrefsHelper.put$default(PrefsHelper.INSTANCE, context,
                            "allow_call_remote_open", Boolean.valueOf(allow == 1), null, false, 24);
                }
            }catch (Throwable tr) {
                Logger.instance.logThrowable(tr);
            }
        } catch (Throwable tr) {
            Logger.instance.logThrowable(tr);
            int code = 410000;
            if (tr instanceof UnknownHostException) {
                code = 410001;
            } else if (tr instanceof ConnectException) {
                code = 410002;
            } else if (tr instanceof SocketTimeoutException) {
                code = 410003;
            } else if (tr instanceof SSLException) {
                code = 410004;
            } else if (tr instanceof MalformedURLException) {
                code = 410005;
            } else if (tr instanceof NoRouteToHostException) {
                code = 410006;
            } else if (tr instanceof ProtocolException) {
                code = 410007;
            } else if (tr instanceof HttpRetryException) {
                code = 410008;
            } else if (tr instanceof SocketException) {
                code = 410009;
            } else if (tr instanceof NetworkErrorException) {
                code = 410010;
            }
            listener.onError(new AdError(code));
            owner.reportResponseFail(code, "", total);
        }
    }

    /**
     * Progress updates are ignored; only the final response is handled.
     */
    @Override
    public void onProgress(int percent, long bytes) {

    }
}
