/*
 * Callback that receives a possibly null Boolean result together with an integer srcCode.
 */
package com.sy.adsdk.core;

import org.jetbrains.annotations.Nullable;

public interface ResultCallback {
    void onResult(@Nullable Boolean result, int srcCode);
}
