// Stand-in for AnyThink's splash (com.anythink.splashad.api.ATSplashAd): loadAd calls the listener back on
// the main looper (loaded, or no-ad for an empty placement or a stopped SDK); show plays a loaded ad in the
// container, shown, then dismissed when its time is up.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = ATSDK.check(placementId);
        ATSDK.post(new Runnable() {
            public void run() {
                ready = error == null;
                if (error == null) {
                    listener.onAdLoaded(false);
                } else {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        ATSDK.shown.add(placementId);
        final ATAdInfo info = new ATAdInfo(placementId, null, null);
        ATSDK.post(new Runnable() {
            public void run() {
                listener.onAdShow(info);
                listener.onAdDismiss(info, new ATSplashAdExtraInfo(1, null));
            }
        });
    }
}
