package com.sy.adsdk.api;

/** The outcome for the winner of a bid: the second price. */
public class AdBidWinInfo {
    private final int secondPrice;

    public AdBidWinInfo(int secondPrice) {
        this.secondPrice = secondPrice;
    }

    public int getSecondPrice() { return secondPrice; }
}
