// Stand-in for the WindMill mediation SDK (com.windmill.sdk.custom.WMCustomSplashAdapter). The host calls the
// named methods; each one hands on to its short-named twin.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdAdapter {
    public void release() {
        c();
    }

    public boolean isLoaded() {
        return d();
    }

    public void loadAd(Activity activity, ViewGroup container, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        e(activity, container, localExtras, serverExtras);
    }

    public void show(Activity activity, ViewGroup container, Map<String, Object> localExtras) {
        f(activity, container, localExtras);
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }

    public void e(Activity activity, ViewGroup container, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
    }

    public void f(Activity activity, ViewGroup container, Map<String, Object> localExtras) {
    }
}
