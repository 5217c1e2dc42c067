// Stand-in for the WindMill mediation SDK (com.windmill.sdk.custom.WMCustomNativeAdapter): the host loads through
// g, asks f whether ads are ready, takes them from e, renders each and destroys them through d.
package com.windmill.sdk.custom;

import android.content.Context;

import com.windmill.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdAdapter {
    public abstract void d();

    public abstract List<WMNativeAdData> e();

    public abstract boolean f();

    public abstract void g(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public void callLoadSuccess(List<WMNativeAdData> ads) {
        host.report("loadSuccess " + ads.size());
    }

    public void callNativeAdShow(WMNativeAdData ad) {
        host.report("show");
    }

    public void callNativeAdClick(WMNativeAdData ad) {
        host.report("click");
    }

    public void callNativeAdClosed(WMNativeAdData ad) {
        host.report("closed");
    }
}
