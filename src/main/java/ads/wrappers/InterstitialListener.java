/*
 * Handles SDK interstitial callbacks for one InterstitialAd and Activity, and shows the ad as soon
 * as it loads. Each load posts a request log and runs updateFrequency, which bumps a counter kept
 * in the "gap" preferences and refreshes the show interval. Each close checks shouldShowAd and
 * loads again when it returns true, and that load then shows itself. Placement IDs are read from
 * AppState.interstitialPlacementId at callback time.
 */
package ads.wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialExListener;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;

public class InterstitialListener implements ATInterstitialExListener{
  public InterstitialAd interstitialAd;
  /**
   * The interval starts at 0, so shouldShowAd returns false until updateFrequency reads a non-zero
   * gap.
   */
  public Integer showInterval;
  public Integer showCount;
  public Activity activity;

  public SharedPreferences prefs;

  public InterstitialListener(InterstitialAd ad, Activity activity) {
    this.showInterval = 0;
    this.showCount = 2;
    interstitialAd = ad;
    this.activity = activity;
    // The counter, expiry and interval live in the private "gap" preferences under the same keys
    // InterstitialManager uses, so both classes share one count.
    this.prefs = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
  }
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
  public void onReady(String placementId) {
    // Empty
  }
  public void onLoadFailed(AdErrorWrapper error, String placementId) {
    // Empty
  }
  public void onVideoStarted(AdInfoWrapper info) {
    // Empty
  }
  public void onShown(AdInfoWrapper info) {
    // Empty
  }
  public final void logLoaded(String placementId) {
    HttpHelper.postPlacementInfo(ApiConfig.requestCpUrl(), placementId);
    updateFrequency();
  }

  public final void logShown(String placementId) {
    HttpHelper.postPlacementInfo(ApiConfig.showCpUrl(), placementId);
  }

  /**
   * Reads the stored count, using 1 when none is stored, adds one and commits synchronously. On a
   * fresh install the first call stores 2, the next stores 3, and so on.
   */
  public final void incrementCount() {
    showCount = prefs.getInt(ApiConfig.cpCountKey, 1);
    SharedPreferences.Editor editor = prefs.edit();
    showCount = showCount + 1;
    editor.putInt(ApiConfig.cpCountKey, showCount);
    editor.commit();
  }

  /**
   * The expiry defaults to 0, so the first call always fetches the gap config, and later calls
   * fetch only after the stored expiry time has passed. The interval is then read from prefs and
   * defaults to 0.
   */
  public final void updateFrequency() {
    incrementCount();

    long timeExpire = prefs.getLong(ApiConfig.cpExpireKey, 0);

    if (System.currentTimeMillis() > timeExpire) {
      HttpHelper.fetchGapConfig(ApiConfig.cpGapUrl() + AppState.adTag, prefs);
    }
    showInterval = prefs.getInt(ApiConfig.cpGapKey, 0);
  }

  /**
   * Returns true on every (interval+1)-th count. With interval 2, counts 3 and 6 give true while 4
   * and 5 give false. An interval of 0 always gives false.
   */
  public Boolean shouldShowAd() {
    if (showInterval == 0) {
      return false;
    } else {
      if (showCount % (showInterval + 1) == 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {}

  @Override
  public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {}

  @Override
  public void onInterstitialAdClicked(ATAdInfo entity) {
    // AppState.interstitialPlacementId serves as the placement ID for reports and wrappers.
    String placementId = AppState.interstitialPlacementId;
    onClicked(new AdInfoWrapper(entity, placementId));
  }

  @Override
  public void onInterstitialAdShow(ATAdInfo entity) {
    String placementId = AppState.interstitialPlacementId;
    logShown(placementId);
    onShown(new AdInfoWrapper(entity, placementId));
  }

  @Override
  public void onInterstitialAdClose(ATAdInfo entity) {
    // The reload happens before the hook, and only when the frequency rule allows it. The new load
    // then shows itself in onInterstitialAdLoaded.
    if (shouldShowAd()) {
      interstitialAd.load();
    }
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
    String placementId = AppState.interstitialPlacementId;
    AdErrorWrapper error = new AdErrorWrapper(adError);
    ErrorReporter.reportError(error, placementId, "onInterstitialAdVideoError", 2);
    onVideoFailed(error, AppState.interstitialPlacementId);
  }

  @Override
  public void onInterstitialAdLoaded() {
    String placementId = AppState.interstitialPlacementId;
    // Logging and the frequency update run before the hook and the automatic show, so the count
    // advances on every successful load.
    logLoaded(placementId);
    onReady(placementId);
    if (interstitialAd != null && interstitialAd.isAdReady()) {
      interstitialAd.show(activity);
    }
  }

  @Override
  public void onInterstitialAdLoadFail(AdError adError) {
    String placementId = AppState.interstitialPlacementId;
    AdErrorWrapper error = new AdErrorWrapper(adError);
    ErrorReporter.reportError(error, placementId, "onInterstitialAdLoadFail", 2);
    onLoadFailed(error, placementId);
  }
}
