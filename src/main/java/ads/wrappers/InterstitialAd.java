/*
 * Subclass of the SDK interstitial that adds only a public constructor.
 */
package ads.wrappers;

import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;

public class InterstitialAd extends ATInterstitial {

  public InterstitialAd(Context context, String placementId) {
    super(context, placementId);
  }
}
