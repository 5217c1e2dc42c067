package com.sy.adsdk.api.mediation;

import android.content.Context;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;

/** A network's loader for one ad source: loads with the host's params and answers the callback. */
public abstract class AdnBaseAdLoader {
    protected final AdCodeConfig adConfig;
    protected Context context;
    protected String requestId;

    public AdnBaseAdLoader(AdCodeConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdCodeConfig getAdCodeConfig() { return adConfig; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }

    public abstract void loadAd(SYAdLoadParams params, AdnAdLoaderCallback callback);
}
