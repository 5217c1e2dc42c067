package com.sy.adsdk.core;

import org.json.JSONObject;

/**
 * An ad's extra settings as the server sends them: price, action, links and interaction.
 */
public final class ExtraInfo {
    public final JSONObject json;

    public ExtraInfo(JSONObject json) {
        this.json = json;
    }
}
