/*
 * Bridges a Flutter method channel to the gateway SDK's PhoneNumberAuthHelper for one-tap
 * phone-number login and sign-up. onMethodCall decodes each argument map and dispatches it to a
 * private method. "init" must come first, because it creates the helper and the two UI configs
 * that every later call dereferences, and it needs an attached activity. init, preLogin and
 * checkEnv answer through the call's Result. Tokens from the login pages never come back through
 * the Result; they are pushed as raw JSON strings over AliEventPlugin's event stream. checkEnv,
 * getToken and getSignUpToken each install a new auth listener on the shared helper, so the most
 * recent call decides where SDK callbacks go.
 */
package com.kx.ali_phone_auth_plugin;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.kx.ali_phone_auth_plugin.config.BaseUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class AliPhoneAuthPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = "AliPhoneAuthPlugin";

    private MethodChannel channel;
    private Activity activity;
    /**
     * Set by init and read by the token and pre-login listeners; it stays false until init runs.
     */
    private boolean enableLog = false;

    /**
     * Configures the login page and is created in init; mSignUpConfig below is the sign-up
     * counterpart, bound to the same helper.
     */
    private BaseUIConfig mUIConfig;
    private BaseUIConfig mSignUpConfig;

    /**
     * Holds the listener most recently built by getToken or getSignUpToken.
     */
    private TokenResultListener mTokenResultListener;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ali_phone_auth_plugin");
        AliEventPlugin.getInstance().initChannel(flutterPluginBinding);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
            case "init":
                // Arguments are expected as a HashMap. A missing or null "enableLog" fails when it
                // is unboxed to boolean.
                HashMap<String, Object> map = ((HashMap<String, Object>) call.arguments);
                String secretKey = (String) map.get("secretKey");
                // 是否打开日志
                enableLog = (boolean) map.get("enableLog");

                initAliSdk(secretKey, enableLog, result);
                break;

            case "getToken":
                map = ((HashMap<String, Object>) call.arguments);
                // 超时时间
                int timeout = (int) map.get("timeout");
                // ui 配置
                HashMap<String, Object> uiTheme = (HashMap<String, Object>) map.get("uiTheme");
                // Dart sends the timeout in seconds and the SDK takes milliseconds, so for example
                // 5 becomes 5000. No result is sent here; the outcome arrives on the event
                // channel.
                getToken(timeout * 1000, uiTheme, (HashMap<String, Object>) call.arguments);
                break;
            case "getSignUpToken":
                // 超时时间
                map = ((HashMap<String, Object>) call.arguments);
                timeout = (int) map.get("timeout");
                // ui 配置
                uiTheme = (HashMap<String, Object>) map.get("uiTheme");
                // Same argument shape as getToken, but the page is themed with the sign-up config.
                getSignUpToken(timeout * 1000, uiTheme, (HashMap<String, Object>) call.arguments);
                break;
            case "dismissLogin":
                // Requires a prior init, since the helper is only created there. The Dart call
                // completes with null right away.
                mPhoneNumberAuthHelper.quitLoginPage();
                result.success(null);
                break;
            case "preLogin":
                map = ((HashMap<String, Object>) call.arguments);
                timeout = (int) map.get("timeout");
                // Seconds to milliseconds again, for example 3 becomes 3000, before starting the
                // pre-fetch.
                preLogin(timeout * 1000, result);
                break;
            case "checkEnv":
                map = ((HashMap<String, Object>) call.arguments);
                // authType is passed through unchanged to checkEnvAvailable.
                int authType = (int) map.get("authType");
                checkEnv(authType, result);
                break;
            case "queryCheckBoxIsChecked":
                boolean checked = mPhoneNumberAuthHelper.queryCheckBoxIsChecked();
                // The boolean is sent to Dart as the integer 1 or 0.
                result.success(checked ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the helper's auth listener with one that completes this call. Both outcomes go
     * through result.success with the SDK's raw JSON, so Dart has to read the code inside the
     * string to tell pass from fail.
     */
    private void checkEnv(int authType, final MethodChannel.Result result){
        mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenFailed(String fail) {
                result.success(fail);
            }

            @Override
            public void onTokenSuccess(String success) {
                result.success(success);
            }
        });
        mPhoneNumberAuthHelper.checkEnvAvailable(authType);
    }

    /**
     * 获取token
     */
    private void getToken(final int timeout, final HashMap<String, Object> uiTheme, final HashMap<String, Object> arguments) {
        // The page must be themed before getLoginToken opens it below.
        mUIConfig.configAuthPage(uiTheme, arguments);
        /*
         * 获取token需要有超时监听时间，需要在超时时间内获取我们的token，需要我们唤起授权页
         */
        mTokenResultListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                // Only a response whose parsed code equals 600000 is forwarded and closes the
                // page. Any other success code is ignored here and leaves the page and listener in
                // place.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600000".equals(tokenRet.getCode())) {
                        if (enableLog) {
                            Log.i(TAG, "获取token成功：" + tokenRet.getCode());
                        }
                        // The event is sent first; then loading is hidden, the page is closed and
                        // the listener is cleared, so that later callbacks are no longer handled
                        // by this flow.
                        AliEventPlugin.getInstance().sendEventData(s);
                        getAuthHelper(AliPhoneAuthPlugin.this).hideLoginLoading();
                        getAuthHelper(AliPhoneAuthPlugin.this).quitLoginPage();
                        getAuthHelper(AliPhoneAuthPlugin.this).setAuthListener(null);
                    }
                } catch (Exception e) {
                    // A string that fails to parse is only printed; no event reaches Dart.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Every failure string is forwarded before parsing is attempted, so Dart receives
                // it even when it is not valid JSON. The page is closed and the listener cleared
                // regardless of the parse result.
                if (enableLog) {
                    Log.e(TAG, "获取token失败：" + s);
                }
                getAuthHelper(AliPhoneAuthPlugin.this).hideLoginLoading();
                AliEventPlugin.getInstance().sendEventData(s);
                HashMap<String, Object> map = new HashMap<>();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    map.put("resultCode", tokenRet.getCode());
                    "700000".equals(tokenRet.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 关闭授权页
                getAuthHelper(AliPhoneAuthPlugin.this).quitLoginPage();
                getAuthHelper(AliPhoneAuthPlugin.this).setAuthListener(null);
            }
        };
        // The listener must be set before getLoginToken; otherwise the results would reach
        // whatever listener was installed earlier.
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(activity, timeout);
    }

    /**
     * 获取token
     */
    private void getSignUpToken(final int timeout, final HashMap<String, Object> uiTheme, final HashMap<String, Object> arguments) {
        // Identical in flow to getToken except for the UI config. Both methods share the enableLog
        // flag and the 600000 check.
        mSignUpConfig.configAuthPage(uiTheme, arguments);
        /*
         * 获取token需要有超时监听时间，需要在超时时间内获取我们的token，需要我们唤起授权页
         */
        mTokenResultListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600000".equals(tokenRet.getCode())) {
                        if (enableLog) {
                            Log.i(TAG, "获取token成功：" + tokenRet.getCode());
                        }
                        AliEventPlugin.getInstance().sendEventData(s);
                        getAuthHelper(AliPhoneAuthPlugin.this).hideLoginLoading();
                        getAuthHelper(AliPhoneAuthPlugin.this).quitLoginPage();
                        getAuthHelper(AliPhoneAuthPlugin.this).setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                if (enableLog) {
                    Log.e(TAG, "获取token失败：" + s);
                }
                getAuthHelper(AliPhoneAuthPlugin.this).hideLoginLoading();
                AliEventPlugin.getInstance().sendEventData(s);
                HashMap<String, Object> map = new HashMap<>();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    map.put("resultCode", tokenRet.getCode());
                    "700000".equals(tokenRet.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 关闭授权页
                getAuthHelper(AliPhoneAuthPlugin.this).quitLoginPage();
                getAuthHelper(AliPhoneAuthPlugin.this).setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(activity, timeout);
    }

    /**
     * 初始化sdk
     */
    private void initAliSdk(final String secretKey, final boolean enableLog, final MethodChannel.Result result) {
        // 1、初始化 PhoneNumberAuthHelper
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // The environment check started below reports here, so init's Result receives that
                // check's raw JSON whether it passes or fails.
                result.success(s);
            }

            @Override
            public void onTokenFailed(String s) {
                result.success(s);
            }
        });
        // 2、设置是否打印日志，线上版需要将其关闭
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(enableLog);
        // 3、设置秘钥
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretKey);
        // 4、校验本机号码认证功能和蜂窝网络环境是否支持，结果以Json格式的字符串回调。如果成功，可以进行后续的操作；如果失败，直接使用其他认证方式。
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        // ui 配置
        mUIConfig = BaseUIConfig.init(0, activity, mPhoneNumberAuthHelper);
        // Both configs use the activity captured by onAttachedToActivity and the helper just
        // created, which is why init needs an attached activity.
        mSignUpConfig = BaseUIConfig.initSignUp(0, activity, mPhoneNumberAuthHelper);

    }

    /**
     * 提前预取
     */
    private void preLogin(int timeout, final MethodChannel.Result result) {
        /*
         * 提前预取号，获取授权页效果更加流畅，超时时间单位是毫秒
         */
        mPhoneNumberAuthHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                if (enableLog) {
                    Log.e(TAG, "预取号成功: " + vendor);
                }
                // Both outcomes complete the call with the vendor string. On failure, the extra
                // detail in s1 only reaches the log when logging is enabled.
                result.success(vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String s1) {
                if (enableLog) {
                    Log.e(TAG, "预取号失败：, " + s1);
                }
                result.success(vendor);
            }

        });
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Stored for the SDK calls. It is cleared on detach and re-set on reattach after a
        // configuration change.
        this.activity = activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the method handler is removed here.
        channel.setMethodCallHandler(null);
    }

    /**
     * These static accessors expose a given instance's helper, log flag and tag. The anonymous
     * listeners above reach the helper through getAuthHelper(AliPhoneAuthPlugin.this).
     */
    public static PhoneNumberAuthHelper getAuthHelper(AliPhoneAuthPlugin plugin) {
        return plugin.mPhoneNumberAuthHelper;
    }

    public static boolean isLogEnabled(AliPhoneAuthPlugin plugin) {
        return plugin.enableLog;
    }

    public static String getLogTag() {
        return TAG;
    }
}
