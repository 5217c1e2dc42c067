package com.sy.adsdk.api.internal;

/** A bridge the host may hand the plugin; the SDK hands none. */
public interface IBridge {
}
