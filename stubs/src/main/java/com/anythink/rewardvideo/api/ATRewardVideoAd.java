// Stand-in for AnyThink's rewarded video (com.anythink.rewardvideo.api.ATRewardVideoAd): load calls the
// listener back on the main looper (loaded, or failed for an empty placement or a stopped SDK); show plays
// a loaded ad through play start, play end, reward and closed, with the local extra the app set.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load() {
        final AdError error = ATSDK.check(placementId);
        ATSDK.post(new Runnable() {
            public void run() {
                ready = error == null;
                if (error == null) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        show(activity, new ATShowConfig());
    }

    public void show(Activity activity, ATShowConfig config) {
        if (!ready) {
            return;
        }
        ready = false;
        ATSDK.shown.add(placementId);
        final ATAdInfo info = new ATAdInfo(placementId, localExtra, config.showCustomExt);
        ATSDK.post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
