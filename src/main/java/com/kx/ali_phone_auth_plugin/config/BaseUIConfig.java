/*
 * Base class for the login and registration page styles that drive a PhoneNumberAuthHelper. The
 * static factories pick a concrete style from an integer type, and each subclass then builds its
 * UI in configAuthPage. The subclasses call updateScreenSize first, which stores the screen size
 * in dp for the requested orientation in shared fields; initSwitchView builds an extra text link
 * from the same dp values.
 */
package com.kx.ali_phone_auth_plugin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kx.ali_phone_auth_plugin.AppUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.HashMap;

public abstract class BaseUIConfig {

    public PhoneNumberAuthHelper mAuthHelper;
    public Activity mActivity;
    /**
     * Application context of the activity, used for dp conversion and screen measurement; views
     * are built with mActivity instead.
     */
    public Context mContext;
    /**
     * Screen size in dp for the orientation last passed to updateScreenSize; both fields stay 0
     * until that runs.
     */
    public int mScreenHeightDp;
    public int mScreenWidthDp;


    public BaseUIConfig(Activity mainActivity, PhoneNumberAuthHelper authHelper) {
        mActivity = mainActivity;
        mContext = mainActivity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    public static Typeface createTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Only type 0 maps to a style, the full-screen portrait login page; every other value yields
     * null, which callers must check before calling configAuthPage.
     */
    public static BaseUIConfig init(int configType, Activity mainActivity, PhoneNumberAuthHelper mAuthHelper) {
        switch (configType) {
            case 0:
                return new FullPortConfig(mainActivity, mAuthHelper);
            default:
                return null;
        }
    }

    /**
     * Same mapping for the registration page: 0 gives FullSignUpPortConfig, anything else null.
     */
    public static BaseUIConfig initSignUp(int configType, Activity mainActivity, PhoneNumberAuthHelper mAuthHelper) {
        switch (configType) {
            case 0:
                return new FullSignUpPortConfig(mainActivity, mAuthHelper);
            default:
                return null;
        }
    }

    public abstract void configAuthPage(HashMap<String, Object> call, HashMap<String, Object> data);

    public void onResume() {
    }

    /**
     * Builds a horizontally centered blue link 50dp high for a RelativeLayout parent; marginTop is
     * taken in dp and converted before it becomes the top margin.
     */
    public View initSwitchView(int marginTop) {
        TextView switchView = new TextView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mActivity, 50));
        layoutParams.setMargins(0, AppUtils.dp2px(mContext, marginTop), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchView.setText("切换其他登录方式");
        switchView.setTextColor(0xff0000FF);
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        switchView.setLayoutParams(layoutParams);
        return switchView;
    }

    public void updateScreenSize(int mOrientation) {
        int screenHeightDp = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        int screenWidthDp = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));
        int orientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is replaced by the orientation the activity itself requested, so it can fall into
        // the portrait or landscape groups below.
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            mOrientation = mActivity.getRequestedOrientation();
        };
        // A requested portrait or landscape orientation overrides the live display rotation read
        // above; any other value leaves that rotation in place.
        switch (mOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                orientation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                orientation = Surface.ROTATION_180;
                break;
        }

        // Landscape swaps the measured values: with measured width 360 and height 780 and a
        // LANDSCAPE request, mScreenWidthDp becomes 780 and mScreenHeightDp 360.
        switch (orientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidthDp;
                mScreenHeightDp = screenHeightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenHeightDp = screenWidthDp;
                mScreenWidthDp = screenHeightDp;
                break;
        }
    }
}
