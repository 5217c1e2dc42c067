/*
 * Loads a rewarded video for one placement and relays its lifecycle to the parent adapter. e
 * requests the ad with an empty user id and an orientation value. The success listener stores the
 * video, reports a price when bidding applies and signals load success. It then attaches a
 * listener that forwards click, close, show, reward and play-complete calls. d and g require the
 * stored video to exist and be valid, and c destroys and nulls both SDK objects.
 */
package ad.adapter;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlRewardVideo;
import cn.jl.ad.sdk.model.AdCode;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.HashMap;
import java.util.Map;

public class JlRewardAdapter extends WMCustomRewardAdapter {
    public JlRewardVideo rewardVideo;

    public JlAdNative adNative;

    @Override
    public void c() {
        if (adNative!=null){
            adNative.destroy();
        }
        adNative = null;
        if (rewardVideo!=null){
            rewardVideo.destroy();
        }
        rewardVideo = null;
    }

    @Override
    public boolean d() {
        return rewardVideo != null && rewardVideo.isValid();
    }

    @Override
    public void e(Activity activity, Map<String, Object> widthAndHeightMap, Map<String, Object> serverExtrasMap) {
        // This log runs before the try, so a null size map throws out of e instead of reaching the
        // catch.
        TurboLog.logInfo("qy_TurboCustomerRewardAdapter loadAd---"+widthAndHeightMap.toString());
        try{
            String placementId = (String) serverExtrasMap.get("placementId");
            // Unlike the interstitial and native requests, no mute flag is set here.
            AdCode adCode = new AdCode.Builder().setCodeId(placementId).setUserId("").setOrientation(1).build();
            adNative = AdSdk.getAdManager().createAdNative(activity);
            adNative.loadRewardVideoAd(adCode, new JlAdNative.RewardVideoAdLoadListener() {
                @Override
                public void a (int code, String msg) {
                    callLoadFail(new WMAdapterError(code, msg));
                }
                @Override
                public void b (JlRewardVideo rewardVideo) {
                    JlRewardAdapter.this.rewardVideo = rewardVideo;
                    // A price is reported only when getBiddingType() returns 1. An eCPM of 8.5 is
                    // sent as "8.5", while 0 or less is sent as "0".
                    if (getBiddingType()==1){
                        double ecpm = rewardVideo.getEcpm();
                        String price = "0";
                        if(ecpm>0)
                            price = String.valueOf(ecpm);
                        callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                    }
                    callLoadSuccess();
                    JlRewardAdapter.this.rewardVideo.setAdInteractionListener(new JlRewardVideo.AdInteractionListener(){

                        @Override
                        public void a() {
                            callVideoAdClick();
                        }
                        @Override
                        public void b() {
                            callVideoAdClosed();
                        }
                        @Override
                        public void c() {
                            callVideoAdShow();
                        }
                        @Override
                        public void d(String s) {
                            // The string argument is ignored, and the reward is reported as
                            // granted on every call.
                            callVideoAdReward(true);
                        }
                        @Override
                        public void e() {
                            callVideoAdPlayComplete();
                        }


                    });
                }
            });
        }catch (Throwable throwable){
            // A setup exception is only printed, and no load failure is passed to the parent.
            throwable.printStackTrace();
        }
    }

    @Override
    public void f(boolean win, String price, Map<String, Object> extData) {
        super.notifyBiddingResult(win, price, extData);
        // The log is written after forwarding, so it follows the parent's handling.
        TurboLog.logInfo("tk_"+"notifyBiddingResult reward 竞价结果"+win);
    }

    @Override
    public void g(Activity activity, HashMap<String, String> setting, Map<String, Object> serverExtrasMap) {
        if (rewardVideo!=null&&rewardVideo.isValid())
            rewardVideo.showAd(activity);
    }
}
