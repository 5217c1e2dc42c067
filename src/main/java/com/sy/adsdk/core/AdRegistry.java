package com.sy.adsdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands objects to the SDK's activities by int key: the ads they show and the callbacks that
 * receive their results. Keys count down from -2, so they never meet the activities' "no key"
 * values 0 and -1.
 */
public final class AdRegistry {
    public static final AdRegistry instance = new AdRegistry();
    public static final Object lock = instance;
    public static final AtomicInteger counter = new AtomicInteger(-1);
    public static final Map<Integer, Object> ads = new ConcurrentHashMap<>();
    public static final Map<Integer, AdConfigExt> adMap = new ConcurrentHashMap<>();
    public static final Map<Integer, ResultCallback> callbacks = new ConcurrentHashMap<>();

    private AdRegistry() {
    }

    public int register(ResultCallback callback) {
        int key = counter.decrementAndGet();
        callbacks.put(key, callback);
        return key;
    }

    public AdConfigExt getAdsBean(int key, boolean remove) {
        return remove ? adMap.remove(key) : adMap.get(key);
    }
}
