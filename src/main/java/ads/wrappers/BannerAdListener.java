/*
 * Turns SDK banner callbacks into overridable hooks. Loads and impressions post request and show
 * logs, and load and auto-refresh failures post error reports. Every callback reads
 * AppState.bannerPlacementId when it fires, so that field must already hold the current banner key
 * when the SDK calls back.
 */
package ads.wrappers;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;

/**
 * Adapts SDK banner callbacks: each reports first, then calls an overridable hook with
 * AppState.bannerPlacementId as the placement ID.
 */
public class BannerAdListener implements ATBannerListener {

  public void onAutoRefreshFailed(AdErrorWrapper error, String placementId) {
    // Empty
  }
  public void onAutoRefreshed(AdInfoWrapper info) {
    // Empty
  }

  public void onClicked(AdInfoWrapper info) {
    // Empty
  }
  public void onClosed(AdInfoWrapper info) {
    // Empty
  }
  public void onLoadFailed(AdErrorWrapper error, String placementId) {
    // Empty
  }
  public void onLoaded(String placementId) {
    // Empty
  }
  public void onShown(AdInfoWrapper info) {
    // Empty
  }

  /**
   * Final, so subclasses cannot drop the request log. It posts the placement to the banner request
   * URL.
   */
  public final void logLoaded(String placementId) {
    HttpHelper.postPlacementInfo(ApiConfig.requestBannerUrl(), placementId);
  }

  /**
   * Final. Posts the placement to the banner show URL once for each impression.
   */
  public final void logShown(String placementId) {
    HttpHelper.postPlacementInfo(ApiConfig.showBannerUrl(), placementId);
  }

  @Override
  public void onBannerLoaded() {
    logLoaded(AppState.bannerPlacementId);
    onLoaded(AppState.bannerPlacementId);
  }

  @Override
  public void onBannerFailed(AdError adError) {
    AdErrorWrapper error = new AdErrorWrapper(adError);
    // Load failures and auto-refresh failures both use report type 5 and are told apart only by
    // the method name sent.
    ErrorReporter.reportError(error, AppState.bannerPlacementId, "onAdLoadError", 5);
    onLoadFailed(error, AppState.bannerPlacementId);
  }

  @Override
  public void onBannerClicked(ATAdInfo entity) {
    // Clicks, closes and successful auto-refreshes send no log and only call the hook.
    onClicked(new AdInfoWrapper(entity, AppState.bannerPlacementId));
  }

  @Override
  public void onBannerShow(ATAdInfo entity) {
    logShown(AppState.bannerPlacementId);
    onShown(new AdInfoWrapper(entity, AppState.bannerPlacementId));
  }

  @Override
  public void onBannerClose(ATAdInfo adInfo) {
    onClosed(new AdInfoWrapper(adInfo, AppState.bannerPlacementId));
  }

  @Override
  public void onBannerAutoRefreshed(ATAdInfo entity) {
    onAutoRefreshed(new AdInfoWrapper(entity, AppState.bannerPlacementId));
  }

  @Override
  public void onBannerAutoRefreshFail(AdError adError) {
    AdErrorWrapper error = new AdErrorWrapper(adError);
    ErrorReporter.reportError(error, AppState.bannerPlacementId, "onAdAutoRefreshFail", 5);
    onAutoRefreshFailed(error, AppState.bannerPlacementId);
  }
}
