// Stand-in for AnyThink's native ad loader (com.anythink.nativead.api.ATNative): makeAdRequest calls the
// listener back on the main looper, loaded, or failed for an empty placement or a stopped SDK.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        final AdError error = ATSDK.check(placementId);
        ATSDK.post(new Runnable() {
            public void run() {
                if (error == null) {
                    listener.onNativeAdLoaded();
                } else {
                    listener.onNativeAdLoadFail(error);
                }
            }
        });
    }
}
