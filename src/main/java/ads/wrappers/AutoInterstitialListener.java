/*
 * Turns the SDK's auto-interstitial event callbacks into simpler hooks that subclasses override.
 * Each SDK callback wraps its argument with AppState.interstitialPlacementId, which
 * InterstitialManager.showAd sets. This class posts no load or show logs.
 */
package ads.wrappers;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;

import app.turbo.AppState;

public class AutoInterstitialListener extends ATInterstitialAutoEventListener {
  /**
   * These no-op hooks are the extension points, and the SDK overrides below call them after
   * wrapping.
   */
  public void onClicked(AdInfoWrapper info) {
    // Empty
  }

  public void onClosed(AdInfoWrapper info) {
    // Empty
  }
  public void onVideoEnded(AdInfoWrapper info) {
    // Empty
  }
  public void onVideoFailed(AdErrorWrapper error, String placementId) {
    // Empty
  }
  public void onVideoStarted(AdInfoWrapper info) {
    // Empty
  }
  public void onShown(AdInfoWrapper info) {
    // Empty
  }

  @Override
  public void onInterstitialAdClicked(ATAdInfo entity) {
    String placementId = AppState.interstitialPlacementId;
    onClicked(new AdInfoWrapper(entity, placementId));
  }

  @Override
  public void onInterstitialAdShow(ATAdInfo entity) {
    onShown(new AdInfoWrapper(entity, AppState.interstitialPlacementId));
  }

  @Override
  public void onInterstitialAdClose(ATAdInfo entity) {
    onClosed(new AdInfoWrapper(entity, AppState.interstitialPlacementId));
  }

  @Override
  public void onInterstitialAdVideoStart(ATAdInfo entity) {
    onVideoStarted(new AdInfoWrapper(entity, AppState.interstitialPlacementId));
  }

  @Override
  public void onInterstitialAdVideoEnd(ATAdInfo entity) {
    onVideoEnded(new AdInfoWrapper(entity, AppState.interstitialPlacementId));
  }

  @Override
  public void onInterstitialAdVideoError(AdError adError) {
    // Read when the callback fires, so it holds the key most recently stored by isAdReady or
    // showAd.
    String placementId = AppState.interstitialPlacementId;
    AdErrorWrapper error = new AdErrorWrapper(adError);
    // The failure is reported with type 2 before the hook runs, so a hook that throws cannot stop
    // the report.
    ErrorReporter.reportError(error, placementId, "onInterstitialAdVideoError", 2);
    onVideoFailed(error, AppState.interstitialPlacementId);
  }
}
