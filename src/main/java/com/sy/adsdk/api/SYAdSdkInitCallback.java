package com.sy.adsdk.api;

/** The result of SYAdSdk.start. */
public interface SYAdSdkInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
