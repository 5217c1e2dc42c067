package com.sy.adsdk.api.ad;

import com.sy.adsdk.api.AdBidLossInfo;
import com.sy.adsdk.api.AdBidWinInfo;

import java.util.Map;

/** A loaded ad as it takes part in bidding: its source, price, extras, and the bid's outcome. */
public interface ClientBiddingAd {
    String getAdCodeId();

    int getEcpm();

    Map<String, Object> getExt();

    boolean isValid();

    void destroy();

    void notifyBidWin(AdBidWinInfo info);

    void notifyBidLoss(AdBidLossInfo info);
}
