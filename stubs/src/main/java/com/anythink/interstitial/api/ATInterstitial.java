// Stand-in for AnyThink's interstitial (com.anythink.interstitial.api.ATInterstitial): load calls the
// listener back on the main looper (loaded, or failed for an empty placement or a stopped SDK); show plays
// a loaded ad through shown, video start and end, and closed.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdError error = ATSDK.check(placementId);
        ATSDK.post(new Runnable() {
            public void run() {
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATSDK.shown.add(placementId);
        final ATAdInfo info = new ATAdInfo(placementId, null, null);
        ATSDK.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                    listener.onInterstitialAdVideoStart(info);
                    listener.onInterstitialAdVideoEnd(info);
                    listener.onInterstitialAdClose(info);
                }
            }
        });
    }
}
