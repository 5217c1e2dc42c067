package com.sy.adsdk.core;

import org.json.JSONObject;

/**
 * The ad the bid response parsers build: an AdConfigExt over the ad's fields.
 */
public final class AdItem extends AdConfigExt {
    public AdItem() {
    }

    public AdItem(JSONObject json) {
        super(json);
    }
}
