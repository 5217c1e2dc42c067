/*
 * Wraps one shared Gson instance, built with HTML escaping disabled so characters such as < and &
 * are written literally, for serializing event payloads and parsing JSON; any parse failure is
 * printed and returned as null.
 */
package com.jalsafen.native_contact_list_view.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    /**
     * 当前JSON解析对象
     */
    public static class InnerClass {
        public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static Gson getGson() {
        return InnerClass.gson;
    }

    /**
     * 对象转换成json字符串
     */
    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    public static <T> T fromJson(String result, Class<T> clazz) {
        try {
            return getGson().fromJson(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
