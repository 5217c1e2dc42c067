/*
 * Connects an ad SDK's rewarded video ads to the mediation framework's custom reward adapter.
 * loadAd takes placementId and an appId from the JSON in custom_info, has KsSdkManager initialize
 * and start the SDK, and calls requestRewardAd only from its success callback. The load listener
 * stores the first ad, marks it loaded, reports an eCPM bid in one bidding mode, and then reports
 * success. show then attaches a listener that turns play, click, skip and reward events into
 * framework callbacks before playing the video.
 */
package ks.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance tracks one rewarded ad; release drops it and clears loaded.
 */
public class KsRewardAdapter extends WMCustomRewardAdapter {
    /**
     * First ad from the latest successful load, or null before that and after release.
     */
    public KsRewardVideoAd ad;
    /**
     * False from the start of each load until the SDK returns at least one ad.
     */
    public boolean loaded;
    public String placementId;
    public String appId;

    @Override
    public void release() {
        ad = null;
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> info,Map<String, Object> serverInfo) {

        try {
            placementId = (String)serverInfo.get("placementId");
            String customInfo = (String)serverInfo.get("custom_info");
            // getString throws when appId is absent or custom_info is not JSON. The catch below
            // reports it as a load failure.
            appId = new JSONObject(customInfo).getString("appId");
            // Cleared before the asynchronous SDK start, so isLoaded is false until new ads
            // arrive.
            loaded = false;


            TurboLog.logInfo("k_reward_loadad:" + appId + "     -----------    " + placementId );
            // With an empty appId or placementId, nothing is requested and the load fails.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                // Requesting is deferred to onSuccess because the SDK must be started first; a
                // failure maps to ERROR_INIT_FAIL.
                KsSdkManager.getInstance().init(activity, appId, new KsSdkManager.InitCallback() {
                    @Override
                    public void onSuccess() {

                        requestRewardAd();
                    }

                    @Override
                    public void onFail(String error) {

                        callLoadFail(new WMAdapterError(KsSdkManager.ERROR_INIT_FAIL, error));

                    }
                });
            } else {
                callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "appId or placementId is empty"));
            }


        } catch (Throwable e) {
            // e.toString keeps the exception class, for example "java.lang.NumberFormatException:
            // For input string: ..." for a non-numeric placementId.
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, e.toString()));
        }

    }

    @Override
    public void show(Activity activity, HashMap<String, String> extra, Map<String, Object> localExtra) {
        // Showing with no ad is reported through the play-error callback.
        if(ad==null){
            // ERROR_LOAD_FAIL is reused here, since no ad was ever stored.
            callVideoAdPlayError(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "load fail"));
            return;
        }
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() { // 广告交互回调

            @Override
            public void onAdClicked()
            {
                callVideoAdClick();

            }

            @Override
            public void onPageDismiss() {
                // Closing is reported only from page dismiss.
                callVideoAdClosed();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // Only the first code becomes the framework error code; the second value is
                // dropped.
                callVideoAdPlayError(new WMAdapterError(i,"激励视频广告播放出错"));
            }

            @Override
            public void onVideoPlayEnd() {
                callVideoAdPlayComplete();
            }

            @Override
            public void onVideoPlayStart() {
                // Display is reported when the video starts playing.
                callVideoAdShow();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                // Skipping to the end counts as a skip; playDuration is ignored.
                callVideoAdSkipped();
            }

            @Override
            public void onRewardVerify() {
                // Only this no-argument variant grants the reward; the map, step and extra-reward
                // variants below send nothing.
                callVideoAdReward(true);
            }



            @Override
            public void onRewardVerify(Map<String, Object> map) {


            }

            @Override
            public void onRewardStepVerify(int rewardStep, int rewardTotal) {

            }

            @Override
            public void onExtraRewardVerify(int rewardType) {

            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .build();
        ad.showRewardVideoAd(activity, config);
    }

    public void requestRewardAd(){
        try {
            // placementId must parse as a long. Otherwise the exception is caught and reported as a
            // load failure.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(placementId));
            KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    callLoadFail(new WMAdapterError(code,msg));

                }

                @Override
                public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {

                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {

                    // A null or empty list is a no-fill failure, and the earlier ad and loaded
                    // value stay as they are.
                    if(adList==null||adList.isEmpty()){
                        callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "无广告返回"));

                        return;


                    }
                    loaded = true;
                    // Any ads after the first are dropped.
                    ad = adList.get(0);
                    if(getBiddingType() == 1){
                        if(ad!=null){
                            double price = ad.getECPM();
                            // Non-positive prices are sent as "0"; 80.0 becomes "80.0".
                            String ecpm = price>0?String.valueOf(price):"0";
                            callLoadBiddingSuccess(new BidPrice(ecpm,BidPrice.CNY));
                        }else{
                            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "load fail"));
                        }


                    }
                    // Reached after the optional bid report for every non-empty list.
                    callLoadSuccess();


                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, e.toString()));
        }


    }
}
