/*
 * Requests native express ads for one placement and exposes them to the parent adapter as a list
 * of wrapped items. g checks the context and starts the load. On success it wraps every returned
 * ad, adds each to nativeAdDataList, reports a price and passes the whole list to callLoadSuccess.
 * e and f read that same list, and d destroys each item in it.
 */
package ad.adapter;

import android.app.Activity;
import android.content.Context;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlNativeExpress;
import cn.jl.ad.sdk.model.AdCode;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import app.turbo.TurboLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps each loaded express ad in an AdItem and reports one bidding price for the load.
 */
public class JlNativeAdapter extends WMCustomNativeAdapter{
    /**
     * Shared by g's listener, e and f; e hands out this same instance rather than a copy.
     */
    public List<WMNativeAdData> nativeAdDataList = new ArrayList<>();
    public WMNativeAdData nativeAdData;
    public JlNativeExpress nativeExpress;
    public JlAdNative adNative;
    public WMCustomNativeAdapter adapter;
    @Override
    public void d() {
        for (WMNativeAdData nativeAdData:nativeAdDataList){
            nativeAdData.destroy();
        }
    }

    @Override
    public List<WMNativeAdData> e() {
        return nativeAdDataList;
    }

    @Override
    public boolean f() {
        return !nativeAdDataList.isEmpty();
    }


    @Override
    public void g(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        if (context == null || !(context instanceof Activity)) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
            return;
        }
        // Inside the anonymous listener, this would mean the listener, so the adapter is kept in a
        // field for the AdItem constructor.
        adapter = this;
        String placementId = (String) serverExtras.get("placementId");
        TurboLog.logInfo("qy_TurboCustomerInterstitialAdapter loadAd---"+placementId);
        AdCode adCode = new AdCode.Builder().setCodeId(placementId).setMute(true).build();
        adNative = AdSdk.getAdManager().createAdNative(context);
        adNative.loadNativeExpressAd(adCode, new JlAdNative.NativeExpressAdLoadListener() {
            @Override
            public void a (int code, String msg) {
                callLoadFail(new WMAdapterError(code, msg));
            }

            @Override
            public void b (List<JlNativeExpress> list) {
                // An empty result is logged and reported as a load failure.
                if (list == null || list.isEmpty()) {
                    TurboLog.logError("onNativeExpressAdLoad error");
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onNativeExpressAdLoad error"));
                } else {
                    for (JlNativeExpress express : list) {
                        // The cast holds because g returned early for any context that is not an
                        // Activity.
                        nativeAdData = new AdItem((Activity) context, express, adapter);
                        nativeAdDataList.add(nativeAdData);
                    }
                    // Only the first ad's eCPM sets the price, and it is reported without checking
                    // the bidding type. An eCPM of 0 or less is sent as "0".
                    double ecpm = list.get(0).getEcpm();
                    String price = "0";
                    if(ecpm>0)
                        price = String.valueOf(ecpm);
                    callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                    callLoadSuccess(nativeAdDataList);

                }
            }
        });
    }


}
