/*
 * Loads an interstitial ad for one placement through the ad SDK and relays its results to the
 * parent adapter. e creates the native loader and requests a muted ad. Its success listener stores
 * the ad in interstitial, reports a price when bidding applies and signals load success. It then
 * attaches a listener that forwards to callVideoAdClick, callVideoAdClosed and callVideoAdShow. d
 * and g both require that stored ad to exist and still be valid, and c destroys and nulls both SDK
 * objects so d then returns false.
 */
package ad.adapter;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlInterstitial;
import cn.jl.ad.sdk.model.AdCode;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import app.turbo.TurboLog;

import java.util.HashMap;
import java.util.Map;

public class JlInterstitialAdapter extends WMCustomInterstitialAdapter {
    public JlInterstitial interstitial;
    public JlAdNative adNative;

    @Override
    public void c() {
        // Each object is destroyed only if present and is then nulled, so a second call, or a call
        // before any load, destroys nothing.
        if (adNative!=null){
            adNative.destroy();
        }
        adNative = null;
        if (interstitial!=null){
            interstitial.destroy();
        }
        interstitial = null;
    }

    @Override
    public boolean d() {
        return interstitial != null && interstitial.isValid();
    }

    @Override
    public void e(Activity activity, Map<String, Object> widthAndHeightMap, Map<String, Object> serverExtrasMap) {
        try{
            // The placement id comes from the server extras. A null map or a non-String value
            // throws here and is caught below, so no load result is reported.
            String placementId = (String) serverExtrasMap.get("placementId");
            TurboLog.logInfo("qy_TurboCustomerInterstitialAdapter loadAd---"+placementId);
            AdCode adCode = new AdCode.Builder().setCodeId(placementId).setMute(true).build();
            adNative = AdSdk.getAdManager().createAdNative(activity);
            adNative.loadInterstitialAd(adCode, new JlAdNative.InterstitialAdLoadListener() {
                @Override
                public void a (int code, String msg) {
                    TurboLog.logInfo("jl_onInterstitialAdLoad插屏广告成功加载失败---"+msg);
                    callLoadFail(new WMAdapterError(code, msg));
                }
                @Override
                public void b (JlInterstitial interstitial) {
                    // The qualified name is needed because the listener's parameter shadows the
                    // field.
                    JlInterstitialAdapter.this.interstitial = interstitial;
                    // A price is reported only when getBiddingType() returns 1. An eCPM of 15.0 is
                    // sent as "15.0", while 0 or any negative value is sent as "0".
                    if (getBiddingType()==1){
                        double ecpm = interstitial.getEcpm();
                        String price = "0";
                        if(ecpm>0)
                            price = String.valueOf(ecpm);
                        callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                    }
                    callLoadSuccess();
                    JlInterstitialAdapter.this.interstitial.setAdInteractionListener(new JlInterstitial.AdInteractionListener(){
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
                    });
                }
            });
        }catch(Throwable throwable){
        }
    }

    @Override
    public void f(boolean win, String price, Map<String, Object> extData) {
        super.notifyBiddingResult(win, price, extData);
    }

    @Override
    public void g(Activity activity, HashMap<String, String> setting, Map<String, Object> serverExtrasMap) {
        // If no valid ad is loaded, the call returns without showing anything or reporting an
        // error.
        if (interstitial!=null&&interstitial.isValid())
            interstitial.showAd(activity);
    }
}
