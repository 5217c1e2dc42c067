// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.AdSdk), an ad service no registry serves: init keeps the config,
// start reports success for an app id and failure without one; the ad manager hands out loaders (JlAdNative).
package cn.jl.ad.sdk.jlapi;

import android.content.Context;
import android.text.TextUtils;

import cn.jl.ad.sdk.model.JlConfig;

public class AdSdk {
    /** The eCPM (CNY) that the stand-in network bids for each ad it loads. */
    public static double ecpm = 12.5;

    private static final AdSdk MANAGER = new AdSdk();
    private static JlConfig config;

    public static void init(Context context, JlConfig jlConfig) {
        config = jlConfig;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            callback.a(40000, "appId is empty");
        } else {
            callback.b();
        }
    }

    public static AdSdk getAdManager() {
        return MANAGER;
    }

    public JlAdNative createAdNative(Context context) {
        return new JlAdNative();
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public interface Callback {
        void a(int code, String msg);

        void b();
    }
}
