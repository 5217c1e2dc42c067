package com.sy.adsdk.core;

import org.json.JSONObject;

/** One ad network's settings in the config, keyed by its adn id. */
public final class PlatformConfig {
    public final int id;
    public final String appId;
    public final JSONObject json;

    public PlatformConfig(JSONObject json) {
        this.json = json;
        id = json.optInt("adn");
        appId = json.optString("app_id");
    }
}
