// Stand-in for AnyThink's splash dismiss info (com.anythink.splashad.api.ATSplashAdExtraInfo): how the
// splash was dismissed and its eye ad, if any.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final int dismissType;
    private final IATSplashEyeAd splashEyeAd;

    public ATSplashAdExtraInfo(int dismissType, IATSplashEyeAd splashEyeAd) {
        this.dismissType = dismissType;
        this.splashEyeAd = splashEyeAd;
    }

    public int getDismissType() {
        return dismissType;
    }

    public IATSplashEyeAd getAtSplashEyeAd() {
        return splashEyeAd;
    }
}
