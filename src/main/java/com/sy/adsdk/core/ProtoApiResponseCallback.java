/*
 * Handles the HTTP reply to a protobuf ad request. It follows the same steps as the JSON callback,
 * but the body becomes bytes, either decrypted with the app secret or taken as the UTF-8 bytes of
 * the string, and is parsed by ProtoApiResponse.parseFrom. An AdJsonResponse is built holding only
 * the server code and expiry, so the shared error and expiry checks can run on it. Each ad is
 * mapped into an AdItem by AdMapper.fillAdInfo before filtering, and a ProtoAdFillTask is queued
 * for every delivered ad. Failures go to owner.reportResponseFail and listener.onError, as in the
 * JSON path.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;

/**
 * <Pre>
 *<p>广告接口pb请求回调：用于处理广告接口请求回调, 包括解析、数据验证等</p>
 */
public final class ProtoApiResponseCallback implements HttpRequest.ResponseListener {

    /**
     * The owning request supplies the api, config, ids, timings and load params, and receives
     * every failure report.
     */
    public final ProtoApiRequest owner;
    public final AdRequest.AdRequestCallback listener;


    public ProtoApiResponseCallback(ProtoApiRequest owner, AdRequest.AdRequestCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(@NotNull ApiResponse response) {
        final ProtoApiRequest owner = this.owner;
        final ApiResponse resp = response;
        final AdRequest.AdRequestCallback listener = this.listener;
        long now = SystemClock.elapsedRealtime();
        long total = now - owner.requestStartTime;
        final long requestTime = resp.requestTime;
        byte[] data = null;
        try {
            long cost = now - requestTime;
            boolean success = resp.isSuccess();
            String strData = resp.data;
            // Unlike the JSON path, a successful response enters this branch only when the body is
            // null; an empty but non-null body goes on to decoding. Inside, TextUtils.isEmpty
            // chooses the empty-ad error or the 430000 fallback.
            if (!success || strData == null) {
                if(TextUtils.isEmpty(resp.data)) {
                    int errorCode = resp.resolveCode(AdError.ERROR_REQUEST_AD_EMPTY.getFirst());
                    owner.reportResponseFail(errorCode, resp.message, total);
                    listener.onError(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
                    if (!resp.isSuccess()) {
                        EventParams params = new EventParams();
                        params.api = owner.api;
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
                        params.api = owner.api;
                        params.errorCode = errorCode;
                        params.put("reporttype", Integer.valueOf(7));
                        EventTracker.Companion.getInstance().recordEvent("sdk_api_call_fail", params);
                    }
                    return;
                }
            }
            // Only a null result counts as a decrypt failure; an empty byte array goes on to
            // parseFrom.
            data = resp.encrypted ?
                    AdEncryptionUtils.decryptToBytes(strData, owner.config.getAppSecret(), true)
                    :strData.getBytes(StandardCharsets.UTF_8);
            if (data == null) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_DECRYPT.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_DECRYPT));
                return;
            }
            ProtoApiResponse pbResponse = null;
            AdJsonResponse generalResponse = null;
            try {
                // A parse failure sets generalResponse to null and is reported as the JSON
                // exception error. An exception in the inner block is only logged and leaves
                // generalResponse in place.
                pbResponse = ProtoApiResponse.parseFrom(data);
                generalResponse = new AdJsonResponse();
                try{
                    generalResponse.code = pbResponse.code;
                    List<AdItem> items = new ArrayList<>();
                    //广告有效时间(秒), 转为毫秒
                    long expiresTime = pbResponse.expireSeconds * 1000L;
                    if(expiresTime <= 0) {
                        expiresTime = 2 * 3600L * 1000;
                    }
                    generalResponse.expireTime = expiresTime;
                }catch (Exception tr) {
                    Logger.instance.logThrowable(tr);
                }
            } catch (Throwable tr) {
                Logger.instance.logThrowable(tr);
                generalResponse = null;
            }
            if (Logger.enabled) {
                // When parsing failed, pbResponse is still null, and the log prints null.
                Logger.instance.log("原始数据：" + pbResponse);
                Logger.instance.log("response thread=" + Thread.currentThread().getName());
            }
            if(generalResponse == null) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_JSON_EXCEPTION.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_JSON_EXCEPTION));
                return;
            }

            int code = generalResponse.code;
            if (code != 0) {
                code = resp.resolveErrorCode(code);
                owner.reportResponseFail(code, resp.message, total);
                listener.onError(new AdError(code));
                return;
            }
            if(pbResponse == null || pbResponse.ads == null || pbResponse.ads.size() == 0) {
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_EMPTY.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_EMPTY));
                return;
            }
            List<AdItem> items = new ArrayList<>();
            List<AdItem> deepLinkItems = new ArrayList<>();
            int len = pbResponse.ads.size();
            for (int i = 0; i < len; ++i) {
                AdResponse value = pbResponse.ads.get(i);
                // Fields are copied by AdMapper.fillAdInfo before the hap check, because that
                // check reads the action type and deep link from the item.
                AdItem item = new AdItem();
                //字段信息填充
                AdMapper.fillAdInfo(item, value);
                //开启容错, 并且刷上来了deeplink, 则直接打回去
                if (AdConfigManager.Companion.getInstance().enabled && item.getActionType() == 1 && DeepLinkChecker.INSTANCE.isHapScheme(item.getDeepLink())) {
                    deepLinkItems.add(item);
                    // This skips only the filtered ad, the same as the JSON path; ads after it
                    // are still delivered.
                    continue;
                }
                item.requestId = owner.getRequestId();
                item.crequestId = owner.requestId;
                item.requestStartTime = owner.requestStartTime;
                item.mediaRequestId = owner.mediaRequestId;
                item.adCodeConfig = owner.loadParams.getAdConfig();
                item.loadParams = owner.loadParams.getParams();
                // This repeats the default for the case where the inner block above threw before
                // setting expireTime; the corrected value is written back, so later ads reuse it.
                if(generalResponse.expireTime <= 0) {
                    generalResponse.expireTime = 2 * 3600L * 1000;
                }
                item.expireTime = generalResponse.expireTime + System.currentTimeMillis();
                item.requestCount = owner.requestCount;
                item.requestElapsed = now;
                item.respCost = total;
                item.netCost = resp.endTime - resp.requestTime;
                item.realCost = cost;

                //广告可以被复用的有效时间, 在此之后, 不能再进行复用缓存
                //默认有效时间是0
                long validTime = 0;
                try{
                    // Same rule as the JSON path: seconds become milliseconds, and a bad value
                    // leaves a zero reuse window.
                    validTime = Long.parseLong(item.getConfigValue("ad_reuse_valid", "0"));
                    validTime = validTime * 1000L;
                }catch (Throwable t) {
                }
                item.reuseValidUntil = validTime + System.currentTimeMillis();
                String deviceId;
                // The device id is cached in DeviceId.deviceId after the first prefs read; an empty
                // stored id is read again for every ad.
                if (!TextUtils.isEmpty(DeviceId.deviceId)) {
                    deviceId = DeviceId.deviceId;
                } else {
                    Context context = AppContextHolder.instance.getContext();
                    deviceId = (String) PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", (Object) "", (String) null, 8);
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    DeviceId.deviceId = deviceId;
                }
                item.accid = deviceId;
                // The fill task is queued only after the item is fully stamped. An exception from
                // runOnWorkPool is not caught here, so it reaches the outer catch and turns the
                // whole response into a 4100xx error.
                AdExecutors.runOnWorkPool(new ProtoAdFillTask(value, item));
                items.add(item);
            }
            // The ads list was non-empty and entries are never skipped for other reasons, so an
            // empty items means every ad was filtered as a hap deep link.
            if(items.isEmpty()) {
                //开启容错, 并且刷上来了dp时, 会触发此处逻辑
                owner.reportResponseFail(AdError.ERROR_REQUEST_AD_HAP_BLOCK.getFirst(), resp.message, total);
                listener.onError(new AdError(AdError.ERROR_REQUEST_AD_HAP_BLOCK));
                return;
            }
            // This is measured after all ads are mapped, and the cost is reported against the
            // first ad only.
            long totalCost = SystemClock.elapsedRealtime() - owner.requestStartTime;
            AdEventReporter.INSTANCE.reportCosts(items.get(0), totalCost);
            if (Logger.enabled) {
                Logger.instance.log("requestpb end" + ", totalcost=" + totalCost + ", process response cost=" + (SystemClock.elapsedRealtime() - now));
            }
            // The listener is called before the preference write, so a failed write cannot stop
            // delivery.
            listener.onLoaded(items);
            try{
                // A flag of 0 leaves the preference untouched, 1 stores true, and any other
                // non-zero value stores false.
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
