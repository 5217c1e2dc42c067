// Stand-in for the WindMill mediation SDK (com.windmill.sdk.custom.WMCustomAdapterProxy): the base of a custom
// network's init adapter. The host calls the named methods; each one hands on to its short-named twin, which the
// adapters written against the other SDK build override (README, "Mediation adapters").
package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy {
    public WMCustomAdapterHost host;

    public int getAdapterType() {
        return a();
    }

    public String getAdapterVersion() {
        return b();
    }

    public void initSdk(Context context, Map<String, Object> serverExtras) {
        c(context, serverExtras);
    }

    public void destroy() {
        d();
    }

    public int a() {
        return 0;
    }

    public String b() {
        return "";
    }

    public void c(Context context, Map<String, Object> serverExtras) {
    }

    public void d() {
    }

    public void callInitSuccess() {
        host.report("initSuccess");
    }

    public void callInitFail(int code, String msg) {
        host.report("initFail " + code + " " + msg);
    }
}
