package com.sy.adsdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bid answer's envelope: service code, ads and their lifetime in milliseconds.
 */
public final class AdJsonResponse {
    public int code;
    public JSONArray ads;
    public long expireTime;

    public AdJsonResponse() {
    }

    public AdJsonResponse(JSONObject json) {
        code = json.optInt("code");
        ads = json.optJSONArray("ads");
        expireTime = json.optLong("expire_seconds") * 1000L;
    }
}
