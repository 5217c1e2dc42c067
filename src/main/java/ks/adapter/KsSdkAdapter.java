/*
 * Initializes the ad SDK for the mediation framework's custom adapter proxy, using the appId found
 * in the custom_info JSON. It builds the SDK config with an init callback and a start callback,
 * calls KsAdSDK.init and then KsAdSDK.start. Success reaches the framework only through the start
 * callback. An init failure, a start failure or an exception thrown during setup each report an
 * init failure. Unlike KsSdkManager, it reports straight to the framework and does not set debug
 * mode.
 */
package ks.adapter;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import app.turbo.TurboLog;

import java.util.Map;

import org.json.JSONObject;

public final class KsSdkAdapter extends WMCustomAdapterProxy {
    @Override
    public int getAdapterType() {
        return 2;
    }

    @Override
    public String getAdapterVersion() {
        return "5.3.2";
    }

    @Override
    public void initSdk(Context context, Map<String, Object> info) {
        try {
            String customInfo = (String)info.get("custom_info");
            // optString does not throw when appId is absent, unlike getString in the load
            // adapters, so init still goes ahead.
            String appId = new JSONObject(customInfo).optString("appId");
            // Kept for the elapsed-time log in the init onSuccess.
            long startTime = System.currentTimeMillis();
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder()
                    .appId(appId)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.logInfo("init fail code:" + code + "--msg:" + msg);
                            KsSdkAdapter.this.callInitFail(code, msg);
                        }

                        @Override
                        public void onSuccess() {
                            // Init success is only logged; the framework hears of success from the
                            // start callback.
                            TurboLog.logInfo("init success time: " + (System.currentTimeMillis() - startTime));
                        }
                    })
                    .setStartCallback(new KsInitCallback() { // init is reported as successful only once the SDK has started
                        @Override
                        public void onSuccess() {
                            TurboLog.logInfo("start success");
                            KsSdkAdapter.this.callInitSuccess();
                        }

                        @Override
                        public void onFail(int code, String msg) {

                            TurboLog.logInfo("start fail msg: " + msg);
                            KsSdkAdapter.this.callInitFail(code, msg);
                        }


                    })
                    .build());
            // Start is called after init; its result arrives through the start callback set above.
            KsAdSDK.start();
        } catch (Throwable e) {
            e.printStackTrace();
            // The framework's adapter-load error code is used because no SDK code exists here; the
            // message may be null.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void destroy() {
    }

}
