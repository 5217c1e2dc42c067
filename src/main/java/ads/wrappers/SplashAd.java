/*
 * Subclass of the SDK splash ad that exposes its constructor taking a context, placement ID and
 * listener.
 */
package ads.wrappers;

import android.content.Context;

import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

public class SplashAd extends ATSplashAd {
  public SplashAd(Context context, String placementId, ATSplashAdListener listener) {
    super(context, placementId, listener);
  }
}
