package com.sy.adsdk.api;

/** The outcome for a loser of a bid: why it lost, the winning price and the winner's network. */
public class AdBidLossInfo {
    private final int type;
    private final String price;
    private final String adnName;

    public AdBidLossInfo(int type, String price, String adnName) {
        this.type = type;
        this.price = price;
        this.adnName = adnName;
    }

    public int getType() { return type; }
    public String getPrice() { return price; }
    public String getAdnName() { return adnName; }
}
