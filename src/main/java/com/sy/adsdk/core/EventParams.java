/*
 * Collects the fields of one analytics event and flattens them into an ordered map for reporting.
 * The constructor captures the time, OS and device details, the session id and the app id. Callers
 * then set event-specific fields and extras. toMap first fills any still-empty device ids, then
 * writes each optional field only when it differs from its unset marker. Extras are merged after
 * the named fields, so an extra can replace a named value, but the fixed device fields written
 * afterwards override any extra with the same key.
 */
package com.sy.adsdk.core;

import android.text.TextUtils;

import com.sy.adsdk.api.SYAdInitConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class EventParams {
    @NotNull
    public String oaid;
    /**
     * Integer.MIN_VALUE marks errorCode as unset, so 0 and -1 can still be reported as real codes.
     */
    public int errorCode = Integer.MIN_VALUE;
    /**
     * -1 marks ecpm, bidType, clickType and cost as unset. toMap omits any of them left at -1, so
     * a genuine value of -1 is never sent.
     */
    public int ecpm = -1;
    public int bidType = -1;
    public int clickType = -1;
    public long cost = -1L;
    @NotNull
    public String eventId = "";
    /**
     * eventId and sessionId are always written by toMap, unlike the nullable fields below, which
     * it skips when null.
     */
    public String sessionId = "";
    @Nullable
    public String appId;
    @Nullable
    public String slotId;
    @Nullable
    public String adCodeId;
    @Nullable
    public String adId;
    @Nullable
    public String requestId;
    @Nullable
    public String crequestId;
    @Nullable
    public String mdRequestId;
    @Nullable
    public String adn;
    @Nullable
    public Boolean fullClick;
    @Nullable
    public Boolean blockClick;
    @Nullable
    public String msg;
    @Nullable
    public String data;
    @Nullable
    public String api;
    @Nullable
    public String deepLink;
    @Nullable
    public JSONArray installed;
    @Nullable
    public String bundleId;
    @Nullable
    public Map<String, Object> extras;
    @NotNull
    public String androidId;
    public String imei;
    /**
     * These final fields are fixed at construction. An object built well before toMap is called
     * still reports its creation timestamp and the values read at that moment.
     */
    public final long timestamp;
    public final String sdkVersion;
    public final int osType;
    public final String osVersion;
    public final String brand;
    public final String model;
    public final String manufacturer;
    public final boolean foreground;

    public EventParams() {
        // The one empty string seeds oaid, androidId and imei so that fillDeviceIds sees them as
        // missing. It also becomes appId when there is no init config or the config has no app id.
        String str = "";
        this.oaid = str;
        this.androidId = str;
        this.imei = str;
        this.timestamp = System.currentTimeMillis();
        // sdkVersion and osType are constants, sent as ver and os with every event.
        this.sdkVersion = "2.3.7.0";
        this.osType = 2;
        this.osVersion = OsInfo.INSTANCE.getOsVersion();
        this.brand = OsInfo.INSTANCE.getBrand();
        this.model = OsInfo.INSTANCE.getModel();
        this.manufacturer = OsInfo.INSTANCE.getManufacturer();
        boolean isMainProcess = AppContextHolder.instance.isMainProcess();
        // foreground holds the result of AppContextHolder.isMainProcess() at construction.
        this.foreground = isMainProcess;
        this.sessionId = AppContextHolder.instance.getSessionId();
        SYAdInitConfig config = AdInitConfigHolder.INSTANCE.getInitConfig();
        if (config != null) {
            String configAppId = config.getAppId();
            if (configAppId != null) {
                str = configAppId;
            }
        }
        this.appId = str;
    }

    /** The name most callers use for putExtra. */
    public final void put(@NotNull String key, @NotNull Object value) {
        putExtra(key, value);
    }

    /**
     * The extras map is created on first use. Being a LinkedHashMap, it keeps insertion order, and
     * putting an existing key replaces its value in place.
     */
    public final void putExtra(@NotNull String key, @NotNull Object value) {
        if (this.extras == null) {
            this.extras = new LinkedHashMap<>();
        }
        Map<String, Object> map = this.extras;
        if (map != null) {
            map.put(key, value);
        }
    }

    @NotNull
    public final Map<String, Object> toMap() {
        // Any exception stops filling and returns the entries added so far, so a partial map is
        // reported rather than none. For example, a failure while reading app info leaves out only
        // the app entry, but a failure in fillDeviceIds returns an empty map.
        Map linkedHashMap = new LinkedHashMap();
        try {
            // Device ids are filled just before they are written, so values the caller set
            // beforehand take priority.
            fillDeviceIds();
            linkedHashMap.put("eventid", this.eventId);
            String str = this.adn;
            if (str != null) {
                linkedHashMap.put("adn", str);
            }
            // appid, sessionid and the device fields are put even when null, unlike the optional
            // fields that are checked first.
            linkedHashMap.put("appid", this.appId);
            String str2 = this.slotId;
            if (str2 != null) {
                linkedHashMap.put("slotid", str2);
            }
            String str3 = this.adCodeId;
            if (str3 != null) {
                linkedHashMap.put("adcodeid", str3);
            }
            String str4 = this.adId;
            if (str4 != null) {
                linkedHashMap.put("adid", str4);
            }
            String str5 = this.requestId;
            if (str5 != null) {
                linkedHashMap.put("requestid", str5);
            }
            linkedHashMap.put("sessionid", this.sessionId);
            String str6 = this.crequestId;
            if (str6 != null) {
                linkedHashMap.put("crequestid", str6);
            }
            String str7 = this.mdRequestId;
            if (str7 != null) {
                linkedHashMap.put("mdrequestid", str7);
            }
            long j = this.cost;
            // Compared against the -1 sentinel, so a cost of 0 is reported and -1 is dropped.
            if (j != -1) {
                linkedHashMap.put("cost", Long.valueOf(j));
            }
            int i = this.ecpm;
            if (i != -1) {
                linkedHashMap.put("ecpm", Integer.valueOf(i));
            }
            int i2 = this.bidType;
            if (i2 != -1) {
                linkedHashMap.put("bidtype", Integer.valueOf(i2));
            }
            Boolean bool = this.fullClick;
            if (bool != null) {
                linkedHashMap.put("fullclick", bool);
            }
            Boolean bool2 = this.blockClick;
            if (bool2 != null) {
                linkedHashMap.put("blockclick", bool2);
            }
            int i3 = this.clickType;
            if (i3 != -1) {
                linkedHashMap.put("clicktype", Integer.valueOf(i3));
            }
            int i4 = this.errorCode;
            if (i4 != Integer.MIN_VALUE) {
                linkedHashMap.put("errorcode", Integer.valueOf(i4));
            }
            String str8 = this.msg;
            if (str8 != null) {
                linkedHashMap.put("msg", str8);
            }
            String str9 = this.data;
            if (str9 != null) {
                linkedHashMap.put("data", str9);
            }
            String str10 = this.api;
            if (str10 != null) {
                linkedHashMap.put("api", str10);
            }
            String str11 = this.deepLink;
            if (str11 != null) {
                linkedHashMap.put("deep", str11);
            }
            JSONArray jSONArray = this.installed;
            if (jSONArray != null) {
                linkedHashMap.put("installed", jSONArray);
            }
            String str12 = this.bundleId;
            if (str12 != null) {
                linkedHashMap.put("bundleid", str12);
            }
            Map<String, Object> map = this.extras;
            if (map != null) {
                // Extras go in after the named fields. A key such as msg set both ways ends up
                // with the extra's value but keeps the named field's original position in the map.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            // Written after the extras, so these fixed keys cannot be overridden by an extra.
            linkedHashMap.put("androidId", this.androidId);
            linkedHashMap.put("oaid", this.oaid);
            linkedHashMap.put("imei", this.imei);
            linkedHashMap.put("ts", Long.valueOf(this.timestamp));
            linkedHashMap.put("ver", this.sdkVersion);
            linkedHashMap.put("os", Integer.valueOf(this.osType));
            linkedHashMap.put("osv", this.osVersion);
            linkedHashMap.put("brand", this.brand);
            linkedHashMap.put("model", this.model);
            linkedHashMap.put("manuf", this.manufacturer);
            RomInfo.RomInfoData romInfo = RomInfo.getRomInfo();
            // romv is put as null when no ROM info is available.
            linkedHashMap.put("romv", romInfo == null ? null : romInfo.version);
            linkedHashMap.put("foreground", Boolean.valueOf(this.foreground));
            linkedHashMap.put("channel", Integer.valueOf(1000));
            // The app entry is a nested JSONObject holding the host app's version name and package
            // name.
            JSONObject jSONObject = new JSONObject();
            AppInfoProvider appInfoProvider = AppInfoProvider.instance;
            jSONObject.put("app_version", appInfoProvider.getVersionName(AppContextHolder.instance.getContext()));
            jSONObject.put("bundle_id", appInfoProvider.getPackageName(AppContextHolder.instance.getContext()));
            linkedHashMap.put("app", jSONObject);
        } catch (Throwable unused) {
        }
        return linkedHashMap;
    }

    /**
     * Fills only fields that are empty, so a value the caller already set is kept. Unlike the
     * constructor, this reads AdInitConfigHolder.initConfig directly.
     */
    public final void fillDeviceIds() {
        // TextUtils.isEmpty treats null and "" alike, so a null set by a caller is also refilled.
        if (TextUtils.isEmpty(this.oaid)) {
            this.oaid = DeviceInfo.INSTANCE.getOaid(AppContextHolder.instance.getContext(), null);
        }
        if (TextUtils.isEmpty(this.androidId)) {
            this.androidId = DeviceInfo.INSTANCE.getAndroidId(AppContextHolder.instance.getContext());
        }
        if (TextUtils.isEmpty(this.imei)) {
            this.imei = DeviceInfo.INSTANCE.getImei(AppContextHolder.instance.getContext());
        }
        if (TextUtils.isEmpty(this.appId)) {
            SYAdInitConfig sYAdInitConfig = AdInitConfigHolder.initConfig;
            String configAppId;
            // When the config or its app id is missing, appId is set to empty again, so the next
            // call retries the lookup.
            if (sYAdInitConfig == null || (configAppId = sYAdInitConfig.getAppId()) == null) {
                configAppId = "";
            }
            this.appId = configAppId;
        }
    }
}
