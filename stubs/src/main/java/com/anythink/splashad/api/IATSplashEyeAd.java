// Stand-in for AnyThink's splash eye-ad type (com.anythink.splashad.api.IATSplashEyeAd): passed through only.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
