/*
 * Sets up the helper's full-screen portrait one-tap login page and forwards its UI events through
 * AliEventPlugin as JSON strings. configAuthPage first installs a click listener, then clears
 * earlier custom view registrations, measures the screen for the chosen orientation and finally
 * applies an AuthUIConfig. That config combines fixed styling with the navBgColor entry of call.
 * The listener parses each event payload, adds code and msg fields and sends the result; the close
 * event also quits the page. The data argument is not read.
 */
package com.kx.ali_phone_auth_plugin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.kx.ali_phone_auth_plugin.AliEventPlugin;
import com.kx.ali_phone_auth_plugin.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortConfig extends BaseUIConfig {

    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity mainActivity, PhoneNumberAuthHelper mAuthHelper) {
        super(mainActivity, mAuthHelper);
    }

    @Override
    public void configAuthPage(HashMap<String, Object> call, HashMap<String, Object> data) {
        // Runs for each UI event; an empty or non-JSON payload becomes an empty object so code and
        // msg are still sent, e.g. an empty payload with code 700003 sends only those two fields.
        mAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            JSONObject jsonObject;

            if (TextUtils.isEmpty(jsonObj)) {
                jsonObject = new JSONObject();
            }else{
                try {
                    jsonObject = new JSONObject(jsonObj);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
            }
            switch (code) {
                // Switch-login-method link: the payload is forwarded with code and msg added.
                case "700001":
                    //控件点击事件回调
                    Log.e(TAG, "点击了授权页默认切换其他登录方式");
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("msg", " 切换到其他方式");
                        AliEventPlugin.getInstance().sendEventData(jsonObject.toString());
                    } catch (JSONException e) {
                    }
                    break;
                // Login button: isChecked in the payload tells whether the privacy box is ticked;
                // when false a centered toast inflated from diary_toast is shown, but the event is
                // still sent. If isChecked is absent, getBoolean throws and the catch skips both
                // toast and event.
                case "700002":
                    try {
                        boolean isChecked = jsonObject.getBoolean("isChecked");
                        if (!isChecked) {
                            Toast mToast = new Toast(mActivity.getApplicationContext());
                            View view = ((LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.diary_toast, null);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.setView(view);
                            mToast.show();

                        }
                        jsonObject.put("code", code);
                        jsonObject.put("msg", "点击了登录按钮");
                        AliEventPlugin.getInstance().sendEventData(jsonObject.toString());

                    } catch (Exception e) {
                    }
                    //控件点击事件回调
                    break;
                // Checkbox toggles are forwarded with the payload's own fields kept alongside code
                // and msg.
                case "700003":
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("msg", "checkbox状态");
                        AliEventPlugin.getInstance().sendEventData(jsonObject.toString());
                    } catch (JSONException e) {

                    }
                    //控件点击事件回调
                    break;
                // The page is quit before the event is sent; if adding code or msg throws, both
                // the quit and the event are skipped.
                case "700000":
                    Log.e(TAG, "关闭授权页");
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("msg", " 关闭授权页");
                        mAuthHelper.quitLoginPage();
                        AliEventPlugin.getInstance().sendEventData(jsonObject.toString());
                    } catch (JSONException e) {

                    }
                    //控件点击事件回调
                    break;
                default:
                    break;
            }
        });
        // Clears custom view and XML registrations, including those for the privacy dialog, that
        // an earlier configuration may have left on the shared helper.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        // Portrait is requested except on API 26, where BEHIND is passed; updateScreenSize
        // resolves BEHIND from the activity's requested orientation, and the same value goes to
        // setScreenOrientation.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == 26) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        updateScreenSize(orientation);

        // navBgColor must be a string Color.parseColor accepts, such as "#FFFFFF"; a missing or
        // malformed value throws inside the builder chain, so no UI config is set.
        String navBgColor = (String) call.get("navBgColor");
        Drawable backDrawable = mActivity.getDrawable(R.drawable.back_left);
        // One color fills the nav bar, status bar and web view bars; the back drawable serves both
        // as the nav return icon and the privacy dialog button background, while kx_app_icon and
        // protocol_shake are passed as resource names.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setPrivacyBefore("阅读同意")
                .setNavReturnImgDrawable(backDrawable).setNavText("一键登录").setNavTextColor(0xff000000)
                .setPrivacyOneColor(0xffff0000).setPrivacyTwoColor(0xff0000FF).setPrivacyThreeColor(0xff0000FF).setPrivacyOperatorColor(0xff0000FF)
                .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》")
                .setPrivacyOffsetY_B(50).setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL).setPrivacyOffsetX(50)
                .setSwitchAccHidden(false).setLogBtnToastHidden(true).setNavColor(Color.parseColor(navBgColor)).setStatusBarColor(Color.parseColor(navBgColor)).setWebViewStatusBarColor(Color.parseColor(navBgColor)).setWebHiddeProgress(true).setWebNavColor(Color.parseColor(navBgColor))
                .setSwitchAccTextColor(0xff0000FF).setProtocolNameTypeface(Typeface.SANS_SERIF).protocolNameUseUnderLine(true).setPrivacyAlertBtnBackgroundImgPath("kx_app_icon").
                        setPrivacyAlertBtnBackgroundImgDrawable(backDrawable).privacyAlertProtocolNameUseUnderLine(true).setLightColor(true).setBottomNavColor(0x00000000).setWebNavTextSizeDp(20)
                .setProtocolShakePath("protocol_shake").setCheckBoxShakePath("protocol_shake").setLogoImgPath("kx_app_icon")
                .setScreenOrientation(orientation).create());

    }
}
