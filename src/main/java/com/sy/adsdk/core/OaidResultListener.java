package com.sy.adsdk.core;

/** Gets the result of an OAID lookup. */
public interface OaidResultListener<T> {
    void onOaidResult(T result);
}
