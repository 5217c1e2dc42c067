// Stand-in for AnyThink's banner view (com.anythink.banner.api.ATBannerView): a plain frame; loadAd calls
// the listener back on the main looper, loaded and shown in the view, or failed for an empty placement or a
// stopped SDK.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = ATSDK.check(placementId);
        ATSDK.post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onBannerFailed(error);
                    return;
                }
                listener.onBannerLoaded();
                ATSDK.shown.add(placementId);
                listener.onBannerShow(new ATAdInfo(placementId, null, null));
            }
        });
    }
}
