package com.sy.adsdk.core;

import org.json.JSONObject;

/** A slot's own settings in the config: its type, bidding type and frequency limits. */
public final class SlotPolicy {
    public final int id;
    public final int adType;
    public final int bidType;
    public final int impFreq;
    public final int reqFreq;
    public final int minReqInterval;
    public final int exposeTime;

    public SlotPolicy(JSONObject json) {
        id = json.optInt("id");
        adType = json.optInt("ad_type");
        bidType = json.optInt("bid_type");
        impFreq = json.optInt("imp_freq");
        reqFreq = json.optInt("req_freq");
        minReqInterval = json.optInt("min_req_interval");
        exposeTime = json.optInt("expose_time");
    }
}
