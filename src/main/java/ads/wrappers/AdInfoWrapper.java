/*
 * Pairs an SDK ATAdInfo with a placement ID that the caller chooses, and exposes the ad info
 * through getters that forward to the wrapped object. The listener classes here build one wrapper
 * per callback, so their hooks get the ad data together with the placement key read from AppState.
 */
package ads.wrappers;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.basead.adx.api.IATAdxHandler;

import java.util.Map;

public class AdInfoWrapper {
  /**
   * Each forwarding getter dereferences this field, so it must be non-null when they are called.
   */
  public ATAdInfo adInfo;
  /**
   * Comes from the caller and is not read from adInfo.
   */
  public String placementId;

  public AdInfoWrapper(ATAdInfo adInfo, String placementId) {
    this.adInfo = adInfo;
    this.placementId = placementId;
  }

  public String getScenarioRewardName() {
    return adInfo.getScenarioRewardName();
  }
  public int getScenarioRewardNumber() {
    return adInfo.getScenarioRewardNumber();
  }
  public int getSegmentId() {
    return adInfo.getSegmentId();
  }
  public String getSharedPlacementId() {
    return adInfo.getSharedPlacementId();
  }
  public String getShowCustomExt() {
    return adInfo.getShowCustomExt();
  }
  public String getShowId() {
    return adInfo.getShowId();
  }
  public String getSubChannel() {
    return adInfo.getSubChannel();
  }
  public String getTopOnAdFormat() {
    return adInfo.getTopOnAdFormat();
  }
  public String getTpBidId() {
    return adInfo.getTpBidId();
  }
  public String getWaterfallId() {
    return adInfo.getWaterfallId();
  }
  /**
   * Keeps the SDK's int return type despite its boolean-style name.
   */
  public int isHeaderBiddingAdsource() {
    return adInfo.isHeaderBiddingAdsource();
  }
  public int getABTestId() {
    return adInfo.getABTestId();
  }
  public String getAdNetworkType() {
    return adInfo.getAdNetworkType();
  }
  public int getAdSourceAdType() {
    return adInfo.getAdSourceAdType();
  }
  public String getAdSourceCustomExt() {
    return adInfo.getAdSourceCustomExt();
  }
  public String getAdsourceId() {
    return adInfo.getAdsourceId();
  }
  public int getAdsourceIndex() {
    return adInfo.getAdsourceIndex();
  }
  /**
   * Returns the handler object held by adInfo; this wrapper makes no copy.
   */
  public IATAdxHandler getAdxHandler() {
    return adInfo.getAdxHandler();
  }
  public double getBidFloor() {
    return adInfo.getBidFloor();
  }
  public String getChannel() {
    return adInfo.getChannel();
  }
  public String getCountry() {
    return adInfo.getCountry();
  }
  public String getCurrency() {
    return adInfo.getCurrency();
  }
  public String getCustomRule() {
    return adInfo.getCustomRule();
  }
  public int getDismissType() {
    return adInfo.getDismissType();
  }
  public double getEcpm() {
    return adInfo.getEcpm();
  }
  public int getEcpmLevel() {
    return adInfo.getEcpmLevel();
  }
  public String getEcpmPrecision() {
    return adInfo.getEcpmPrecision();
  }
  public Map<String, Object> getExtInfoMap() {
    return adInfo.getExtInfoMap();
  }
  public Map<String, Object> getLocalExtra() {
    return adInfo.getLocalExtra();
  }
  public int getNetworkFirmId() {
    return adInfo.getNetworkFirmId();
  }
  public String getNetworkName() {
    return adInfo.getNetworkName();
  }
  public String getNetworkPlacementId() {
    return adInfo.getNetworkPlacementId();
  }
  /**
   * The only getter that does not forward to adInfo. It returns the placementId given to the
   * constructor, so wrappers built by the listeners report the AppState key and not a value stored
   * in adInfo.
   */
  public String getPlacementId() {
    return placementId;
  }
  public int getPlacementType() {
    return adInfo.getPlacementType();
  }
  /**
   * Returns a boxed Double, so unboxing a null result would throw.
   */
  public Double getPublisherRevenue() {
    return adInfo.getPublisherRevenue();
  }
  public String getRewardUserCustomData() {
    return adInfo.getRewardUserCustomData();
  }
  public String getScenarioId() {
    return adInfo.getScenarioId();
  }
}
