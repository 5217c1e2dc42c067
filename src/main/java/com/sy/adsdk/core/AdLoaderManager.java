package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.internal.IAdxAdLoaderManager;

/**
 * The ADX adapter's state and its one load manager. The adapter's init sets config once per
 * process; the loaders send their requests through getInstance().
 */
public final class AdLoaderManager {
    public static volatile boolean initialized;
    public static SYAdInitConfig config;

    private static final IAdxAdLoaderManager INSTANCE = new AdxAdLoaderManagerImpl();

    private AdLoaderManager() {
    }

    public static IAdxAdLoaderManager getInstance() {
        return INSTANCE;
    }
}
