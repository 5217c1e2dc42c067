package com.sy.adsdk.api;

/**
 * What the host reports to an ad that won its bid: the second price.
 */
public class AdBidWinInfo {
    private final int secondPrice;

    public AdBidWinInfo(int secondPrice) {
        this.secondPrice = secondPrice;
    }

    public int getSecondPrice() { return secondPrice; }
}
