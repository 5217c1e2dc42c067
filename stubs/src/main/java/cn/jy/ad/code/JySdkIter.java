// Stand-in for the JY ad SDK's body (cn.jy.ad.code.JySdkIter), which AdSdkManager loads by name: an ad service no
// registry serves. init needs an app id; a loader loads each ad type for a code id (an empty one fails) and hands
// the listener the ad (a Bundle of its type, code id and eCPM) or, for the bid token type, a token; events that
// the app reports are kept in events.
package cn.jy.ad.code;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jy.ad.sdk.jyinter.AdViewErrorListener;
import cn.jy.ad.sdk.jyinter.IEventProcessor;
import cn.jy.ad.sdk.jyinter.IJyAdSdk;
import cn.jy.ad.sdk.jyinter.ILoader;
import cn.jy.ad.sdk.jyinter.JyAdNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JySdkIter implements IJyAdSdk, IEventProcessor {
    public static final int AD_TYPE_S2S_TOKEN = 10000;
    /** The eCPM (CNY) that the stand-in network bids for each ad it loads. */
    public static double ecpm = 9.0;

    public final List<Map<String, Object>> events = new ArrayList<>();
    private String appId;

    public static IJyAdSdk create(Bundle args) {
        return new JySdkIter();
    }

    @Override
    public void init(Context context, Bundle config) {
        appId = config.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    @Override
    public IEventProcessor getEventProcessor() {
        return this;
    }

    @Override
    public void processEvent(Map<String, Object> event) {
        events.add(event);
    }

    @Override
    public ILoader createLoader(Context context) {
        return new ILoader() {
            @Override
            public void loadAd(int adType, Map<String, Object> request) {
                AdViewErrorListener listener = (AdViewErrorListener) request.get("listener");
                String codeId = (String) request.get("codeId");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
                    listener.onError(40001, "codeId is empty or SDK not initialised");
                } else if (adType == AD_TYPE_S2S_TOKEN) {
                    ((JyAdNative.AdLoadListener) listener).onAdLoad(UUID.randomUUID().toString());
                } else {
                    Bundle ad = new Bundle();
                    ad.putInt("adType", adType);
                    ad.putString("codeId", codeId);
                    ad.putDouble("ecpm", ecpm);
                    ((JyAdNative.AdLoadListener) listener).onAdLoad(ad);
                }
            }

            @Override
            public void destroy() {
            }
        };
    }
}
