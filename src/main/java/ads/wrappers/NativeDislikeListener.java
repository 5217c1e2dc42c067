package ads.wrappers;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;

import app.turbo.AppState;

public class NativeDislikeListener extends ATNativeDislikeListener {
  public void onClosed(AdInfoWrapper info) {
    // Empty
  }

  /**
   * Unlike the other wrappers, this one uses AppState.nativePlacementId as the placement ID.
   */
  @Override
  public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
    onClosed(new AdInfoWrapper(adInfo, AppState.nativePlacementId));
  }
}
