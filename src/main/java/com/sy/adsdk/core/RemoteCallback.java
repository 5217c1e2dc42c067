/*
 * Android IInterface for registering and unregistering IOaidCallback listeners remotely.
 */
package com.sy.adsdk.core;

import android.os.IInterface;

/**
 * 远程调用回调接口
 */
public interface RemoteCallback extends IInterface {
    void register(IOaidCallback request);
    void unregister(IOaidCallback request);
}
