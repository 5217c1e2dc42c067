package com.sy.adsdk.api.internal;

import com.sy.adsdk.api.SYAdLoadParams;

/** What one network loader gets: the host's load params, the ad source config and the request id. */
public class AdLoadParamsExt {
    private SYAdLoadParams params;
    private AdCodeConfig adConfig;
    private String requestId;

    public SYAdLoadParams getParams() { return params; }
    public void setParams(SYAdLoadParams params) { this.params = params; }
    public AdCodeConfig getAdConfig() { return adConfig; }
    public void setAdConfig(AdCodeConfig adConfig) { this.adConfig = adConfig; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
