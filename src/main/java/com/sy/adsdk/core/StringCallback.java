/*
 * Callback that receives one string result, which may be null.
 */
package com.sy.adsdk.core;

import org.jetbrains.annotations.Nullable;

public interface StringCallback {
    void onResult(@Nullable String value);
}
