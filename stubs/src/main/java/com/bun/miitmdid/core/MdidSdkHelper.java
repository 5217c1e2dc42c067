// Stand-in for the MSA (Mobile Security Alliance) OAID SDK's entry point, which no registry serves.
// No device here has the alliance's id service, so it answers "not supported" at once.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The result code for a device without the id service. */
    public static final int NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return NOT_SUPPORTED;
    }
}
