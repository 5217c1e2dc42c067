/*
 * An AdLoader that reports itself unavailable and answers every OAID request with an "Unsupported"
 * AdException; a null callback is ignored.
 */
package com.sy.adsdk.core;

public class UnsupportedAdLoader implements AdLoader {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void requestOaid(AdLoadCallback2 callback) {
        if (callback == null) {
            return;
        }
        callback.onError(new AdException("Unsupported"));
    }
}
