package com.sy.adsdk.core;

/**
 * Where a loaded image came from.
 */
public enum ImageSource {
    MEMORY,
    DISK,
    NETWORK
}
