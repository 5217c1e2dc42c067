// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.JlAdNative): loads one ad of each kind for a placement id and
// reports it loaded (b); an empty placement id fails (a).
package cn.jl.ad.sdk.jlapi;

import android.text.TextUtils;

import cn.jl.ad.sdk.model.AdCode;

import java.util.Collections;
import java.util.List;

public class JlAdNative {
    public void destroy() {
    }

    public void loadSplashAd(AdCode code, SplashAdLoadListener listener) {
        if (checkCode(code, listener)) {
            listener.b(new JlSplash());
        }
    }

    public void loadInterstitialAd(AdCode code, InterstitialAdLoadListener listener) {
        if (checkCode(code, listener)) {
            listener.b(new JlInterstitial());
        }
    }

    public void loadRewardVideoAd(AdCode code, RewardVideoAdLoadListener listener) {
        if (checkCode(code, listener)) {
            listener.b(new JlRewardVideo());
        }
    }

    public void loadNativeExpressAd(AdCode code, NativeExpressAdLoadListener listener) {
        if (checkCode(code, listener)) {
            listener.b(Collections.singletonList(new JlNativeExpress()));
        }
    }

    private boolean checkCode(AdCode code, ErrorListener listener) {
        if (TextUtils.isEmpty(code.codeId)) {
            listener.a(40001, "codeId is empty");
            return false;
        }
        return true;
    }

    public interface ErrorListener {
        void a(int code, String msg);
    }

    public interface SplashAdLoadListener extends ErrorListener {
        void b(JlSplash splash);
    }

    public interface InterstitialAdLoadListener extends ErrorListener {
        void b(JlInterstitial interstitial);
    }

    public interface RewardVideoAdLoadListener extends ErrorListener {
        void b(JlRewardVideo rewardVideo);
    }

    public interface NativeExpressAdLoadListener extends ErrorListener {
        void b(List<JlNativeExpress> list);
    }
}
