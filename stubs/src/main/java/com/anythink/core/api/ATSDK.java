// Stand-in for the AnyThink (TopOn) SDK entry (com.anythink.core.api.ATSDK): keeps the app id, key,
// channel and custom map it is given; ads load only once it is started with an app id. It also holds the
// stand-in's shared parts: the load check, the post to the main looper and the list of placements shown.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDK {
    public static String appId;
    public static String appKey;
    public static boolean started;
    public static String channel;
    public static String subChannel;
    public static final Map<String, Object> customMap = new HashMap<>();
    /** Placement ids of the ads shown, in order. */
    public static final List<String> shown = new ArrayList<>();

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start() {
        started = appId != null && !appId.isEmpty();
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setSubChannel(String value) {
        subChannel = value;
    }

    /** The error a load for this placement gets, or null when it loads. */
    public static AdError check(String placementId) {
        if (!started) {
            return new AdError("2002", "SDK not started", "", "");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("2001", "placement id is empty", "", "");
        }
        return null;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
