// Stand-in for AnyThink's shown-ad info (com.anythink.core.api.ATAdInfo): the placement, the local extra
// the app set and the custom text it showed with; the other fields keep their empty defaults.
package com.anythink.core.api;

import com.anythink.core.basead.adx.api.IATAdxHandler;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    public final String placementId;
    public final Map<String, Object> localExtra;
    public final String showCustomExt;

    public ATAdInfo(String placementId, Map<String, Object> localExtra, String showCustomExt) {
        this.placementId = placementId;
        this.localExtra = localExtra == null ? new HashMap<String, Object>() : new HashMap<>(localExtra);
        this.showCustomExt = showCustomExt;
    }

    public String getScenarioRewardName() { return ""; }
    public int getScenarioRewardNumber() { return 0; }
    public int getSegmentId() { return 0; }
    public String getSharedPlacementId() { return ""; }
    public String getShowCustomExt() { return showCustomExt; }
    public String getShowId() { return ""; }
    public String getSubChannel() { return ATSDK.subChannel; }
    public String getTopOnAdFormat() { return ""; }
    public String getTpBidId() { return ""; }
    public String getWaterfallId() { return ""; }
    public int isHeaderBiddingAdsource() { return 0; }
    public int getABTestId() { return 0; }
    public String getAdNetworkType() { return ""; }
    public int getAdSourceAdType() { return 0; }
    public String getAdSourceCustomExt() { return ""; }
    public String getAdsourceId() { return ""; }
    public int getAdsourceIndex() { return 0; }
    public IATAdxHandler getAdxHandler() { return null; }
    public double getBidFloor() { return 0; }
    public String getChannel() { return ATSDK.channel; }
    public String getCountry() { return ""; }
    public String getCurrency() { return ""; }
    public String getCustomRule() { return ""; }
    public int getDismissType() { return 0; }
    public double getEcpm() { return 0; }
    public int getEcpmLevel() { return 0; }
    public String getEcpmPrecision() { return ""; }
    public Map<String, Object> getExtInfoMap() { return new HashMap<>(); }
    public Map<String, Object> getLocalExtra() { return localExtra; }
    public int getNetworkFirmId() { return 0; }
    public String getNetworkName() { return ""; }
    public String getNetworkPlacementId() { return placementId; }
    public int getPlacementType() { return 0; }
    public Double getPublisherRevenue() { return null; }
    public String getRewardUserCustomData() { return ""; }
    public String getScenarioId() { return ""; }
}
