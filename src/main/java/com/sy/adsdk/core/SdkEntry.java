/*
 * Hands out one shared RequestQueue: the first getAdManager call builds the entry, its ImageCache
 * and the queue, and every later call returns that same queue.
 */
package com.sy.adsdk.core;

import android.content.Context;

/**
 * Lazily created singleton holding the application context and its RequestQueue.
 */
public class SdkEntry {
    /**
     * volatile, so the double-checked locking in getAdManager publishes a fully built instance to
     * other threads.
     */
    public static volatile SdkEntry instance;
    public final Context appContext;
    public RequestQueue adManager;

    public SdkEntry(Context context) {
        this.appContext = context.getApplicationContext();

        if (Logger.isEnabled()) {
            Logger.log("context=" + context + ", appContext=" + this.appContext);
        }

        ImageCache imageCache = new ImageCache(context);
        this.adManager = new RequestQueue(this, imageCache);
    }

    public static RequestQueue getAdManager(Context context) {
        if (instance == null) {
            synchronized (SdkEntry.class) {
                if (instance == null) {
                    instance = new SdkEntry(context.getApplicationContext());
                }
            }
        }
        return instance.adManager;
    }
}
