// Stand-in for Alibaba's phone-number auth SDK (com.mobile.auth.gatewayauth.AuthUIConfig): the auth page's
// look. The stand-in shows no auth page, so the builder takes the settings and keeps none.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    public static class Builder {
        public Builder setPrivacyBefore(String value) { return this; }
        public Builder setNavReturnImgDrawable(Drawable value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setNavTextColor(int value) { return this; }
        public Builder setPrivacyOneColor(int value) { return this; }
        public Builder setPrivacyTwoColor(int value) { return this; }
        public Builder setPrivacyThreeColor(int value) { return this; }
        public Builder setPrivacyOperatorColor(int value) { return this; }
        public Builder setVendorPrivacyPrefix(String value) { return this; }
        public Builder setVendorPrivacySuffix(String value) { return this; }
        public Builder setPrivacyOffsetY_B(int value) { return this; }
        public Builder setProtocolLayoutGravity(int value) { return this; }
        public Builder setPrivacyOffsetX(int value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setLogBtnToastHidden(boolean value) { return this; }
        public Builder setNavColor(int value) { return this; }
        public Builder setStatusBarColor(int value) { return this; }
        public Builder setWebViewStatusBarColor(int value) { return this; }
        public Builder setWebHiddeProgress(boolean value) { return this; }
        public Builder setWebNavColor(int value) { return this; }
        public Builder setSwitchAccTextColor(int value) { return this; }
        public Builder setProtocolNameTypeface(Typeface value) { return this; }
        public Builder protocolNameUseUnderLine(boolean value) { return this; }
        public Builder setPrivacyAlertBtnBackgroundImgPath(String value) { return this; }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) { return this; }
        public Builder privacyAlertProtocolNameUseUnderLine(boolean value) { return this; }
        public Builder setLightColor(boolean value) { return this; }
        public Builder setBottomNavColor(int value) { return this; }
        public Builder setWebNavTextSizeDp(int value) { return this; }
        public Builder setProtocolShakePath(String value) { return this; }
        public Builder setCheckBoxShakePath(String value) { return this; }
        public Builder setLogoImgPath(String value) { return this; }
        public Builder setScreenOrientation(int value) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
