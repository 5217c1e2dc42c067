/*
 * Wraps one ad slot's JSON config. The constructor keeps the object as given and pulls out the
 * slot id. It builds a SlotPolicy from the same object and a BidConfigItem list from its "items"
 * array. Other values stay in the JSON and are read again on each call. Monitor headers are the
 * one derived value that is cached: getMonitorHeaders fills a LinkedHashMap on first use and
 * returns that same map on later calls.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 广告位配置数据模型类
 * 
 * 封装广告位的配置信息，提供便捷的访问接口
 * 
 */
public final class AdSlotConfig {
    
    /** 原始JSON配置对象 */
    @NotNull
    public JSONObject json;
    
    /** 监控头部缓存映射 */
    public Map<String, String> monitorHeaders;

    /** The slot id, its policy and its ad sources. */
    public int id;
    /**
     * SlotPolicy is built from the whole slot object, not from a nested key.
     */
    @NotNull
    public SlotPolicy policy;
    @NotNull
    public List<BidConfigItem> items;

    /**
     * 构造函数
     * @param json 广告位配置的JSON对象
     */
    public AdSlotConfig(@NotNull JSONObject json) {
        // Throws when json is null, so every later json access can assume a value.
        Intrinsics.checkNotNullParameter(json, "obj");
        this.json = json;
        
        // 读取各项配置参数（读取结果未保存）
        json.optInt("interval");                            // 广告间隔时间
        this.json.optDouble("shake_mode");                  // 摇一摇模式
        this.json.optInt("click_type", 0);                  // 点击类型，默认值0
        this.json.optInt("brower_mode");                    // 浏览器模式
        Intrinsics.checkNotNullExpressionValue(this.json.optString("report_pkg"), "obj.optString(\"report_pkg\")");         // 上报包名
        Intrinsics.checkNotNullExpressionValue(this.json.optString("report_refer"), "obj.optString(\"report_refer\")");     // 上报来源
        this.json.optInt("req_freq");                       // 请求频率
        this.json.optInt("min_req_interval");               // 最小请求间隔
        // optInt gives 0 when "id" is missing or not numeric.
        this.id = json.optInt("id");
        this.policy = new SlotPolicy(json);
        this.items = BidConfigItem.parse(json.optJSONArray("items"));
    }

    /** 广告间隔时间 */
    public final int getInterval() {
        // Read from the JSON on every call; 0 when the key is absent.
        return json.optInt("interval");
    }

    /**
     * 获取监控头部信息
     * 
     * 懒加载模式，首次调用时解析配置并缓存结果
     * 
     * @return 监控头部键值对映射，可能为null
     */
    @Nullable
    public final Map<String, String> getMonitorHeaders() {
        // 懒加载解析监控头部配置
        if (monitorHeaders == null) {
            // 初始化监控头部映射
            monitorHeaders = new LinkedHashMap<>();
            
            // 获取监控头部JSON对象
            JSONObject monitorHeaderObj = json.optJSONObject("monitor_header");
            // When "monitor_header" is missing or not an object, the empty map is still stored, so
            // later calls skip parsing and return it empty.
            if (monitorHeaderObj != null) {
                // 获取所有键名进行遍历
                Iterator<String> keys = monitorHeaderObj.keys();
                Intrinsics.checkNotNullExpressionValue(keys, "it.keys()");
                while (keys.hasNext()) {
                    String next = keys.next();
                    Map<String, String> nonNullMap = monitorHeaders;
                    if (nonNullMap != null) {
                        // 放入头部键值对（映射为null时跳过）
                        Intrinsics.checkNotNullExpressionValue(next, "key");
                        // optString turns non-string values into text, so {"x":5} stores "5" under
                        // "x"; the LinkedHashMap keeps the order in which keys() returned them.
                        String optString = monitorHeaderObj.optString(next);
                        Intrinsics.checkNotNullExpressionValue(optString, "it.optString(key)");
                        String put = nonNullMap.put(next, optString);
                    }
                }
            }
        }
        
        return monitorHeaders;
    }

    @Nullable
    public final JSONObject getSlotExt() {
        // Null when "slot_ext" is missing or not a JSON object; the result is not cached.
        return json.optJSONObject("slot_ext");
    }
}
