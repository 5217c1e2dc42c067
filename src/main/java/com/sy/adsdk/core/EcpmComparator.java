package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.ClientBiddingAd;

import java.util.Comparator;

/**
 * Orders bid ads by descending ecpm, the order LoadHelper expects.
 */
public final class EcpmComparator implements Comparator<ClientBiddingAd> {
    public static final EcpmComparator INSTANCE = new EcpmComparator();

    @Override
    public int compare(ClientBiddingAd a, ClientBiddingAd b) {
        return Integer.compare(b.getEcpm(), a.getEcpm());
    }
}
