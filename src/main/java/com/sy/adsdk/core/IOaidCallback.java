package com.sy.adsdk.core;

import android.os.IInterface;

/** The callback binder the Honor id service answers through. */
public interface IOaidCallback extends IInterface {
}
