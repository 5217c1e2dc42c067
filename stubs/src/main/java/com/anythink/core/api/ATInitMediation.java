// Stand-in for AnyThink's custom-network init base (com.anythink.core.api.ATInitMediation): reads a
// server extra as a string, "" when absent.
package com.anythink.core.api;

import java.util.Map;

public class ATInitMediation {
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }
}
