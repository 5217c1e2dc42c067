package com.sy.adsdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK config as the server sends it: on/off, the switches, the ad networks, the slots and the
 * apps whose install state is reported.
 */
public final class ConfigEntity {
    public final JSONObject json;
    public final boolean enabled;
    public final boolean pluginAllowed;
    public final JSONObject switches;
    public final List<PlatformConfig> platformListConfig = new ArrayList<>();
    public final List<AdSlotConfig> slotListConfig = new ArrayList<>();
    public final List<AdAppInventory> appInventory = new ArrayList<>();
    public String deviceId;

    public ConfigEntity(JSONObject json) {
        this.json = json;
        enabled = json.optBoolean("enabled", true);
        switches = json.optJSONObject("switches");
        pluginAllowed = getFlag("plg_allowed", true);
        JSONArray platforms = json.optJSONArray("platforms");
        for (int i = 0; platforms != null && i < platforms.length(); i++) {
            platformListConfig.add(new PlatformConfig(platforms.optJSONObject(i)));
        }
        JSONArray slots = json.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            slotListConfig.add(new AdSlotConfig(slots.optJSONObject(i)));
        }
        JSONArray apps = json.optJSONArray("app_inventory");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            appInventory.add(new AdAppInventory(app.optString("name"), app.optString("pkg_name")));
        }
    }

    /** A top-level boolean of the config. */
    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    /** A boolean among the switches. */
    public boolean getFlag(String key, boolean defaultValue) {
        return switches != null ? switches.optBoolean(key, defaultValue) : defaultValue;
    }
}
