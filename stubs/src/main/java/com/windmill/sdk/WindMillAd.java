// Stand-in for the WindMill SDK entry (com.windmill.sdk.WindMillAd): startWithAppId calls the listener
// back on the main looper, started, or failed for an empty app id. The listener's methods keep the
// names the app's code calls (b: started, a: failed).
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();
    public String appId;
    public boolean adult;
    public boolean personalized;
    public boolean debug;

    public interface WindMillAdInitListener {
        void b();

        void a(int code, String message);
    }

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }

    public void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public void startWithAppId(Context context, final String id, final WindMillAdInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (id == null || id.isEmpty()) {
                    listener.a(600000, "app id is empty");
                } else {
                    appId = id;
                    listener.b();
                }
            }
        });
    }
}
