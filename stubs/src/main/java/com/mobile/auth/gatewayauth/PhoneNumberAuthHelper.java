// Stand-in for Alibaba's phone-number auth SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), a sign-in
// service: it opens no carrier connection and shows no auth page. It answers the listeners as the SDK does:
// with a secret key set, success (environment usable, pre-login done, a token); without one, failure JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String CODE_TOKEN_SUCCESS = "600000";
    public static final String CODE_ENV_AVAILABLE = "600024";
    public static final String CODE_KEY_INVALID = "600017";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private Context context;
    private TokenResultListener authListener;
    private String secretKey;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void checkEnvAvailable(int authType) {
        answer(CODE_ENV_AVAILABLE, "终端支持认证", null);
    }

    public void getLoginToken(Context context, int timeout) {
        answer(CODE_TOKEN_SUCCESS, "获取token成功", UUID.randomUUID().toString());
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        String vendor = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        if (TextUtils.isEmpty(secretKey)) {
            listener.onTokenFailed(vendor, json(CODE_KEY_INVALID, "秘钥未设置", null));
        } else {
            listener.onTokenSuccess(vendor);
        }
    }

    private void answer(String code, String msg, String token) {
        if (authListener == null) {
            return;
        }
        if (TextUtils.isEmpty(secretKey)) {
            authListener.onTokenFailed(json(CODE_KEY_INVALID, "秘钥未设置", null));
        } else {
            authListener.onTokenSuccess(json(code, msg, token));
        }
    }

    private static String json(String code, String msg, String token) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        return new JSONObject(ret).toString();
    }

    /** The privacy check box of the auth page: no page is shown here, so it is never checked. */
    public boolean queryCheckBoxIsChecked() {
        return false;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }
}
