/*
 * Connects an ad SDK's splash ads to the mediation framework's custom splash adapter. loadAd reads
 * placementId and an appId from the JSON in custom_info, has KsSdkManager initialize and start the
 * SDK, and only then calls requestSplashAd. The SDK delivers a single ad, which is stored, marked
 * loaded, priced in one bidding mode and reported as loaded. show posts a task to the given
 * container that calls renderSplashView, which gets the ad's view with a listener mapping its
 * events to splash callbacks and puts that view into the container.
 */
package ks.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one splash ad; release clears it, and show does nothing until a load has set it.
 */
public class KsSplashAdapter extends WMCustomSplashAdapter {
    /**
     * Set by onSplashScreenAdLoad and read by the task that show posts.
     */
    public KsSplashScreenAd ad;
    /**
     * Reset at each load and set true once the SDK delivers an ad.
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
    public void loadAd(Activity activity, ViewGroup container, Map<String, Object> info,Map<String, Object> serverInfo) {

        try {

            placementId = (String)serverInfo.get("placementId");
            String customInfo = (String)serverInfo.get("custom_info");
            // getString throws on a missing appId or on non-JSON custom_info. The catch then reports
            // a load failure.
            appId = new JSONObject(customInfo).getString("appId");
            // Cleared before the asynchronous init, so show renders nothing until the new load
            // completes.
            loaded = false;

            TurboLog.logInfo("k_onSplash_loadad:" + appId + "     -----------    " + placementId );
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                // The SDK must be started before loading, so the request runs from onSuccess;
                // failures use ERROR_INIT_FAIL.
                KsSdkManager.getInstance().init(activity, appId, new KsSdkManager.InitCallback() {
                    @Override
                    public void onSuccess() {

                        requestSplashAd();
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
            // String.valueOf turns a null exception message into "null".
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, String.valueOf(e.getMessage())));
        }

    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtra) {

        // With no container there is nowhere to render, so a show error with code 4006 is sent.
        if (viewGroup == null) {
            callSplashAdShowError(new WMAdapterError(4006, "Container is null"));
            return;
        }


        // Without a loaded ad, show returns and sends no callback.
        if(loaded&&ad!=null){

            // post runs the render on the container's UI thread.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Checked again because release may clear ad before the posted task runs.
                        if(ad!=null){
                            renderSplashView(activity,ad,viewGroup);
                        }
                    }catch (Throwable ignored) {
                        // Any exception while building or attaching the view becomes a show error.
                        callSplashAdShowError(new WMAdapterError(4006, "K Splash show with exception"));
                    }


                }
            });
        }




    }

    public void requestSplashAd(){
        try {
            // placementId must parse as a long. Otherwise the exception is caught and reported
            // as a load failure.
            KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code,String msg) {

                    // The SDK's code and message go to the framework unchanged.
                    callLoadFail(new WMAdapterError(code,msg));

                }

                @Override
                public void onRequestResult(int adNumber) {

                }

                // The SDK passes a single ad rather than a list, so there is no empty-list check.
                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    TurboLog.logInfo("k_onSplashAdLoad开屏广告成功加载---");
                    loaded = true;
                    ad = ksSplashScreenAd;
                    if(getBiddingType() == 1){
                        if(ad!=null){
                            double price = ad.getECPM();
                            // A non-positive price is sent as "0"; 200.0 becomes "200.0".
                            String ecpm = price>0?String.valueOf(price):"0";
                            callLoadBiddingSuccess(new BidPrice(ecpm,BidPrice.CNY));
                        }else{
                            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, "load fail"));
                        }


                    }
                    // Sent after the optional bid report.
                    callLoadSuccess();

                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(KsSdkManager.ERROR_LOAD_FAIL, String.valueOf(e.getMessage())));
        }


    }
    /**
     * Asks the ad for its view with a listener that maps show, click, error, end and skip to
     * splash callbacks, then puts that view into the container.
     */
    public final void renderSplashView(Activity activity,KsSplashScreenAd splashScreenAd,ViewGroup viewGroup){

        final View splashView = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart()
            {
                callSplashAdShow();
            }

            @Override
            public void onAdClicked()
            {
               callSplashAdClick();
            }


            @Override
            public void onAdShowError(int code, String extra) {
                callSplashAdShowError(new WMAdapterError(code,extra));
                // A close follows every show error, so the framework also receives a close.
                callSplashAdClosed();
            }

            // Download-dialog events are not passed on.
            @Override
            public void onDownloadTipsDialogShow()
            {

            }

            @Override
            public void onDownloadTipsDialogCancel()
            {

            }

            @Override
            public void onDownloadTipsDialogDismiss()
            {

            }



            @Override
            public void onAdShowEnd() {
                // The end of the splash is reported as a close.
                callSplashAdClosed();
            }

            @Override
            public void onSkippedAd() {
                callSplashAdSkipped();
            }
        });
        // With a null view the container is left as it was.
        if(splashView!=null){
            // Existing children are removed so the splash view is the container's only child,
            // filling it in both directions.
            viewGroup.removeAllViews();
            splashView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            viewGroup.addView(splashView);
        }
    }


}
