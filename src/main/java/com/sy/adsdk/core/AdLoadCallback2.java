package com.sy.adsdk.core;

/** The answer of an OAID request: the id, or why there is none. */
public interface AdLoadCallback2 {
    void onOaid(String oaid);

    void onError(Exception error);
}
