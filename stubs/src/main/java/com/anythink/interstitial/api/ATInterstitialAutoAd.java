// Stand-in for AnyThink's auto-loading interstitial (com.anythink.interstitial.api.ATInterstitialAutoAd):
// keeps one ad loaded per placement given to init or addPlacementId, telling the load listener; show plays
// a ready ad (shown, then closed) and loads the next.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;

public class ATInterstitialAutoAd {
    private static final Set<String> ready = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
        addPlacementId(placementIds);
    }

    public static void addPlacementId(String... placementIds) {
        for (final String id : placementIds) {
            final AdError error = ATSDK.check(id);
            ATSDK.post(new Runnable() {
                public void run() {
                    if (error == null) {
                        ready.add(id);
                    }
                    if (loadListener == null) {
                        return;
                    }
                    if (error == null) {
                        loadListener.onInterstitialAutoLoaded(id);
                    } else {
                        loadListener.onInterstitialAutoLoadFail(id, error);
                    }
                }
            });
        }
    }

    public static boolean isAdReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId, String scenario, final ATInterstitialAutoEventListener listener) {
        if (!ready.remove(placementId)) {
            return;
        }
        ATSDK.shown.add(placementId);
        final ATAdInfo info = new ATAdInfo(placementId, null, null);
        ATSDK.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                    listener.onInterstitialAdClose(info);
                }
            }
        });
        addPlacementId(placementId);
    }
}
