/*
 * Subclass of the SDK splash extra-info type that exposes its constructor taking a splash type and
 * eye ad.
 */
package ads.wrappers;

import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.IATSplashEyeAd;

public class SplashEyeAdInfo extends ATSplashAdExtraInfo {
  public SplashEyeAdInfo(int splashType, IATSplashEyeAd splashEyeAd) {
    super(splashType, splashEyeAd);
  }
}
