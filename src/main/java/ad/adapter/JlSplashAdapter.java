/*
 * Loads a splash ad for one placement and shows it inside a caller-supplied container. e requests
 * the ad. The success listener stores it, reports a price when bidding applies, signals load
 * success and attaches a listener. In that listener, a, b and d forward to the click, close and
 * show callbacks, while c does nothing. f requires a valid ad and a container, and c destroys and
 * nulls both SDK objects.
 */
package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlSplash;
import cn.jl.ad.sdk.model.AdCode;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.Map;

public class JlSplashAdapter extends WMCustomSplashAdapter {
    public JlSplash splash;
    public JlAdNative adNative;
    @Override
    public void c() {
        if (adNative!=null){
            adNative.destroy();
        }
        adNative = null;
        if (splash!=null){
            splash.destroy();
        }
        splash = null;
    }

    @Override
    public boolean d() {
        return splash != null && splash.isValid();
    }

    @Override
    public void e(Activity activity, ViewGroup viewGroup, Map<String, Object> localMap, Map<String, Object> serverMap) {
        try{
            String placementId = (String) serverMap.get("placementId");
            // The placement id is read from the map a second time just for this log.
            TurboLog.logInfo("jl_onSplash_loadad:"+ (String)serverMap.get("placementId"));
            adNative = AdSdk.getAdManager().createAdNative(activity);
            // No mute flag is set, unlike the interstitial and native requests.
            AdCode adCode = new AdCode.Builder().setCodeId(placementId).build();
            adNative.loadSplashAd(adCode, new JlAdNative.SplashAdLoadListener() {
                @Override
                public void a (int code, String msg) {
                    callLoadFail(new WMAdapterError(code, msg));
                }
                @Override
                public void b (JlSplash splash) {
                    JlSplashAdapter.this.splash = splash;
                    // A bidding price is sent only when getBiddingType() returns 1; a non-positive
                    // eCPM is sent as "0".
                    if (getBiddingType()==1){
                        double ecpm = splash.getEcpm();
                        String price = "0";
                        if(ecpm>0)
                            price = String.valueOf(ecpm);
                        callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                    }
                    callLoadSuccess();
                    JlSplashAdapter.this.splash.setAdInteractionListener(new JlSplash.AdInteractionListener() {
                        @Override
                        public void a() {//点击广告
                            callSplashAdClick();
                        }
                        @Override
                        public void b() {//关闭全屏广告
                            callSplashAdClosed();
                        }
                        // This SDK callback has no matching parent call and is ignored.
                        @Override
                        public void c() {
                        }
                        @Override
                        public void d() {//展示全屏广告
                            callSplashAdShow();
                        }
                    });
                }
            });
        }catch (Throwable throwable){
        }
    }

    @Override
    public void f(Activity activity, ViewGroup viewGroup, Map<String, Object> localMap) {
        // Showing without a valid loaded ad, or with a null container, throws a RuntimeException
        // instead of reporting a show error.
        if (splash==null||!splash.isValid()||viewGroup==null){
            throw new RuntimeException("Abnormal use");
        }
        splash.showAd(viewGroup);
    }

}
