package com.sy.adsdk.core;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds declared fields up the class chain, cached by "class#name".
 */
public final class ReflectionFields {
    public static final Map<String, Field> fieldCache = new ConcurrentHashMap<>();

    public static Field findField(Class<?> cls, String name) {
        String key = cls.getName() + "#" + name;
        Field cached = fieldCache.get(key);
        if (cached != null) {
            return cached;
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                fieldCache.put(key, field);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static void setField(Object obj, String name, Object value) {
        try {
            Field field = findField(obj.getClass(), name);
            if (field != null) {
                field.set(obj, value);
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }
    }
}
