// Stand-in for the WindMill mediation SDK: the part its custom ad adapters share. The bidding type comes from the
// host that created the adapter (WMCustomAdapterHost); each call* callback and the bidding result go back to it.
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

public abstract class WMCustomAdAdapter {
    public WMCustomAdapterHost host;

    public int getBiddingType() {
        return host.biddingType;
    }

    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extData) {
        host.report((win ? "biddingWin " : "biddingLoss ") + price);
    }

    public void callLoadSuccess() {
        host.report("loadSuccess");
    }

    public void callLoadFail(WMAdapterError error) {
        host.report("loadFail " + error.getErrorCode() + " " + error.getMessage());
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        host.report("biddingPrice " + price.getPrice() + " " + price.getCurrency());
    }

    public void callVideoAdShow() {
        host.report("show");
    }

    public void callVideoAdClick() {
        host.report("click");
    }

    public void callVideoAdClosed() {
        host.report("closed");
    }

    public void callVideoAdReward(boolean valid) {
        host.report("reward " + valid);
    }

    public void callVideoAdPlayComplete() {
        host.report("playComplete");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        host.report("playError " + error.getErrorCode());
    }

    public void callVideoAdSkipped() {
        host.report("skipped");
    }

    public void callSplashAdShow() {
        host.report("show");
    }

    public void callSplashAdClick() {
        host.report("click");
    }

    public void callSplashAdClosed() {
        host.report("closed");
    }

    public void callSplashAdSkipped() {
        host.report("skipped");
    }

    public void callSplashAdShowError(WMAdapterError error) {
        host.report("showError " + error.getErrorCode() + " " + error.getMessage());
    }
}
