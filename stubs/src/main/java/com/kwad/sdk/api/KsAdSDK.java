// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsAdSDK), an ad service no registry serves: init reports to
// the init callback (an empty app id fails), start then reports to the start callback of a good init.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    /** The eCPM (CNY) that the stand-in network bids for each ad it loads. */
    public static double ecpm = 10.0;

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        if (TextUtils.isEmpty(sdkConfig.appId)) {
            config = null;
            sdkConfig.initCallback.onFail(40000, "appId is empty");
        } else {
            config = sdkConfig;
            sdkConfig.initCallback.onSuccess();
        }
    }

    public static void start() {
        if (config != null) {
            config.startCallback.onSuccess();
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
