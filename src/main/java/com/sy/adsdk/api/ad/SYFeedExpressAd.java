package com.sy.adsdk.api.ad;

import android.content.Context;
import android.view.View;

/** A feed ad drawn from a template: renders its view for the host's list. */
public interface SYFeedExpressAd extends ClientBiddingAd {
    void setAdInteractionListener(AdInteractionListener listener);

    View render(Context context);

    int getTemplate();

    void destroy();

    interface AdInteractionListener {
        void onFeedAdShow(SYFeedExpressAd ad);

        void onFeedAdClick(SYFeedExpressAd ad);

        void onFeedAdClose(SYFeedExpressAd ad);
    }
}
