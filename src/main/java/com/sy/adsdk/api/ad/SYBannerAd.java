package com.sy.adsdk.api.ad;

import android.content.Context;
import android.view.View;

/** A banner ad: renders its view for the host's container. */
public interface SYBannerAd extends ClientBiddingAd {
    void setAdInteractionListener(AdInteractionListener listener);

    View render(Context context);

    void destroy();

    interface AdInteractionListener {
        void onBannerAdShow(SYBannerAd ad);

        void onBannerAdClick(SYBannerAd ad);

        void onBannerAdClose(SYBannerAd ad);
    }
}
