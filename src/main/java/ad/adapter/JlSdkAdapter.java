/*
 * Initializes the ad SDK from server configuration and reports the outcome to the parent adapter.
 * c reads an app id from the custom_info JSON and calls AdSdk.init, then AdSdk.start, whose
 * callback reports success or failure. a returns a fixed 2, and b returns the SDK version as text.
 */
package ad.adapter;

import android.content.Context;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.model.JlConfig;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import app.turbo.TurboLog;

import java.util.Map;

import org.json.JSONObject;

/*
 * 用作初始化
 * */
public class JlSdkAdapter extends WMCustomAdapterProxy {

    @Override
    public int a() {
        return 2;
    }

    @Override
    public String b() {
        // Concatenating with an empty string turns the version value into a String.
        return ""+AdSdk.getAdManager().getSdkVersion();
    }

    @Override
    public void d() {
    }

    //初始化
    @Override
    public void c(Context context, Map<String, Object> serverExtrasMap) {
        try{
            String ext = (String) serverExtrasMap.get("custom_info");
            JSONObject jsonObject = new JSONObject(ext);
            String appId = jsonObject.optString("appId");
            //初始化
            AdSdk.init(context, new JlConfig.Builder().appId(appId).build());
            // start runs after init, and its callback, not this method, delivers the final result.
            AdSdk.start(new AdSdk.Callback() {
                @Override
                public void a (int code, String msg) {
                    callInitFail(code, msg);
                    TurboLog.logSilent("Adapter","Ad initialization failed,code:"+code+",msg:"+msg);
                }
                @Override
                public void b () {
                    TurboLog.logSilent("Adapter","Ad initialization successful");
                    callInitSuccess();
                }
            });
            TurboLog.logInfo("loadAd success initializeADN");
        }catch (Throwable throwable){
            throwable.printStackTrace();
            TurboLog.logInfo("loadAd fail  广告初始化失败" + throwable.getMessage());
            // A missing or malformed custom_info ends up here and is reported with the adapter
            // load error code.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),throwable.getMessage());
        }
    }
}
