package com.sy.adsdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad source of a slot in the config: its network (adn), ad code, price and limits. */
public final class BidConfigItem {
    public final int id;
    public final int adn;
    public final String adCodeId;
    public final int sortPrice;
    public final boolean bottom;
    public final boolean headBidding;
    public final int impFreqByHour;
    public final int impFreqByDay;
    public final int minImpInterval;

    public BidConfigItem(JSONObject json) {
        id = json.optInt("id");
        adn = json.optInt("adn");
        adCodeId = json.optString("ad_code_id");
        sortPrice = json.optInt("sort_price");
        bottom = json.optBoolean("bottom");
        headBidding = json.optBoolean("head_bidding");
        impFreqByHour = json.optInt("imp_freq_hour");
        impFreqByDay = json.optInt("imp_freq_day");
        minImpInterval = json.optInt("min_imp_interval");
    }

    public static List<BidConfigItem> parse(JSONArray array) {
        List<BidConfigItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new BidConfigItem(item));
                }
            }
        }
        return items;
    }
}
