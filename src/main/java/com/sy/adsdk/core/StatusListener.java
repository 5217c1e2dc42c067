/*
 * Receiver for progress, buffering, error and state-change notices, with states delivered as
 * AdEvent values.
 */
package com.sy.adsdk.core;

import org.jetbrains.annotations.NotNull;

public  interface StatusListener {
    public void onBufferingEnd();
    public void onProgress(long duration, long position);
    public void onError(int errorCode,@NotNull String errorMsg);
    public void onStateChanged(@NotNull AdEvent state);
    public void onBufferingStart();
}
