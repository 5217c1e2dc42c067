/*
 * Connects an ad SDK's interstitial ads to the mediation framework's custom interstitial adapter.
 * loadAd reads placementId and, from the JSON in custom_info, an appId. It then initializes and
 * starts the SDK through the shared KsSdkManager, and calls requestInterstitialAd only from that
 * success callback. The load listener keeps the first returned ad, sets loaded, reports an eCPM
 * bid in one bidding mode, and then reports load success. show needs a loaded ad: it attaches a
 * listener that maps SDK events to framework video callbacks, then displays the ad.
 */
package ks.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds at most one ad at a time; a later successful load overwrites ad, and release clears both
 * ad and loaded.
 */
public class KsInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Set to the first ad of a successful load; while it is null, show reports a play error
     * instead of displaying.
     */
    public KsInterstitialAd ad;
    /**
     * Reset at the start of each load and set true only once the SDK returns a non-empty list;
     * isLoaded returns it as is.
     */
    public boolean loaded;

    /**
     * Read from serverInfo on every load; requestInterstitialAd parses it as the numeric scene id.
     */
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

            // custom_info must be a JSON string holding appId. Missing keys or bad JSON throw, and
            // the catch below reports a load failure.
            placementId = (String)serverInfo.get("placementId");
            String customInfo = (String)serverInfo.get("custom_info");
            appId = new JSONObject(customInfo).getString("appId");
            // Cleared before the asynchronous init, so isLoaded stays false until a new ad
            // arrives, even while an older ad is still held in ad.
            loaded = false;
            TurboLog.logInfo("k_intersitial_loadad:" + appId + "     -----------    " + placementId );
            // With an empty appId or placementId, nothing is requested and the load fails.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                // Init and start run asynchronously, so the ad request is made only from
                // onSuccess; an init or start failure is reported with ERROR_INIT_FAIL and the
                // SDK's message.
                KsSdkManager.getInstance().init(activity, appId, new KsSdkManager.InitCallback() {
                    @Override
                    public void onSuccess() {

                        requestInterstitialAd();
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
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, String.valueOf(e.getMessage())));
        }

    }

    @Override
    public void show(Activity activity, HashMap<String, String> extra, Map<String, Object> localExtra) {
        // Showing with no ad is reported through the play-error callback with ERROR_LOAD_FAIL.
        if (ad == null) {
            callVideoAdPlayError(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "load fail"));
            return;
        }
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() { // 广告展示状态监听
            @Override
            public void onAdClicked()
            {
               callVideoAdClick();
            }
            @Override
            public void onAdShow()
            {
                callVideoAdShow();
            }
            @Override
            public void onAdClosed()
            {
                // Both this and onPageDismiss call callVideoAdClosed.
                callVideoAdClosed();
            }
            @Override
            public void onPageDismiss()
            {
                callVideoAdClosed();
            }
            @Override
            public void onVideoPlayError(int code, int errorReason) {
                // Only the SDK code is passed on; errorReason is dropped.
                callVideoAdPlayError(new WMAdapterError(code,"插屏广告播放出错"));
            }

            @Override
            public void onVideoPlayEnd()
            {
                callVideoAdPlayComplete();
            }

            // Display is reported from onAdShow, so play start sends nothing.
            @Override
            public void onVideoPlayStart() {
                
            }

            @Override
            public void onSkippedAd()
            {
                callVideoAdSkipped();
            }
        });
        // A default play config with no options set.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .build();
        ad.showInterstitialAd(activity, config);
    }

    public void requestInterstitialAd(){
        try {
            // placementId must parse as a decimal long. A NumberFormatException is caught below,
            // and reported as a load failure.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(placementId));
            KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    callLoadFail(new WMAdapterError(code,msg));
                }

                // The ad count is unused; the ads themselves arrive in onInterstitialAdLoad.
                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
                    // A null or empty list counts as no fill and ends the load without touching
                    // loaded or ad.
                    if(adList==null||adList.isEmpty()){
                        callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "无广告返回"));
                        return;

                    }
                    loaded = true;
                    // Only the first ad is kept; any further ads in the list are dropped.
                    ad = adList.get(0);
                    // When getBiddingType returns 1, the price is reported before load success.
                    if(getBiddingType() == 1){
                        if(ad!=null){
                            double price = ad.getECPM();
                            // A zero or negative eCPM is sent as "0": 150.0 becomes "150.0", while
                            // -1.0 becomes "0".
                            String ecpm = price>0?String.valueOf(price):"0";
                            callLoadBiddingSuccess(new BidPrice(ecpm,BidPrice.CNY));
                        }else{
                            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "load fail"));
                        }


                    }
                    // Runs in every non-empty case, after the optional bid report.
                    callLoadSuccess();

                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, String.valueOf(e.getMessage())));
        }


    }
}
