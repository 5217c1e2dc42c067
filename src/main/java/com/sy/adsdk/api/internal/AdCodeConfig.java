package com.sy.adsdk.api.internal;

import android.util.SparseArray;

import com.sy.adsdk.core.AdConfigManager;
import com.sy.adsdk.core.AdSlotConfig;

/**
 * One ad source of a slot as the loaders use it: its network (adn), ad code, slot, price and
 * frequency limits. The ad type is the slot's.
 */
public class AdCodeConfig {
    private final int adn;
    private final String adCodeId;
    private String slotId;
    private int adType;
    private int bidType;
    private int sortPrice;
    private boolean bottom;
    private boolean headBidding;
    private int impFreq;
    private int reqFreq;
    private int minReqInterval;
    private int exposeTime;
    private int impFreqByHour;
    private int impFreqByDay;
    private int minImpInterval;

    public AdCodeConfig(int adn, String adCodeId) {
        this.adn = adn;
        this.adCodeId = adCodeId;
    }

    public int getAdn() { return adn; }
    public String getAdCodeId() { return adCodeId; }
    public String getSlotId() { return slotId; }
    public void setSlotId(String slotId) { this.slotId = slotId; }

    /** The type set on this source, else the type of its slot in the config. */
    public int getAdType() {
        if (adType == 0 && slotId != null) {
            SparseArray<AdSlotConfig> slots = AdConfigManager.Companion.getInstance().getConfigsById();
            AdSlotConfig slot = slots != null ? slots.get(toInt(slotId)) : null;
            if (slot != null) {
                return slot.policy.adType;
            }
        }
        return adType;
    }

    public void setAdType(int adType) { this.adType = adType; }
    public int getBidType() { return bidType; }
    public void setBidType(int bidType) { this.bidType = bidType; }
    public int getSortPrice() { return sortPrice; }
    public void setSortPrice(int sortPrice) { this.sortPrice = sortPrice; }
    public boolean isBottom() { return bottom; }
    public void setBottom(boolean bottom) { this.bottom = bottom; }
    public boolean isHeadBidding() { return headBidding; }
    public void setHeadBidding(boolean headBidding) { this.headBidding = headBidding; }
    public int getImpFreq() { return impFreq; }
    public void setImpFreq(int impFreq) { this.impFreq = impFreq; }
    public int getReqFreq() { return reqFreq; }
    public void setReqFreq(int reqFreq) { this.reqFreq = reqFreq; }
    public int getMinReqInterval() { return minReqInterval; }
    public void setMinReqInterval(int minReqInterval) { this.minReqInterval = minReqInterval; }
    public int getExposeTime() { return exposeTime; }
    public void setExposeTime(int exposeTime) { this.exposeTime = exposeTime; }
    public int getImpFreqByHour() { return impFreqByHour; }
    public void setImpFreqByHour(int impFreqByHour) { this.impFreqByHour = impFreqByHour; }
    public int getImpFreqByDay() { return impFreqByDay; }
    public void setImpFreqByDay(int impFreqByDay) { this.impFreqByDay = impFreqByDay; }
    public int getMinImpInterval() { return minImpInterval; }
    public void setMinImpInterval(int minImpInterval) { this.minImpInterval = minImpInterval; }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "AdCodeConfig(adn=" + adn + ", adCodeId=" + adCodeId + ", slotId=" + slotId + ", sortPrice=" + sortPrice + ")";
    }
}
