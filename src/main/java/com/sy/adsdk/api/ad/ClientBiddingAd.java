package com.sy.adsdk.api.ad;

import com.sy.adsdk.api.AdBidLossInfo;
import com.sy.adsdk.api.AdBidWinInfo;

import java.util.Map;

/**
 * An ad that takes part in the client-side bid: its code id and price, its bid extras (slot,
 * adn, request ids), whether it is still valid, and the bid result the host reports back.
 */
public interface ClientBiddingAd {
    String getAdCodeId();

    int getEcpm();

    Map<String, Object> getExt();

    boolean isValid();

    void notifyBidWin(AdBidWinInfo info);

    void notifyBidLoss(AdBidLossInfo info);
}
