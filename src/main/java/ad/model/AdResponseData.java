/*
 * Response container pairing an AdPositionLists of per-placement lists with five more AdItemInfo
 * lists named for the screen sides and the center; every field is a plain reference with its own
 * getter and setter.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

import java.util.List;

/**
 * 广告响应数据
 * 包含广告位置和各种广告列表
 *
 */
@SDKKeepAll
public class AdResponseData {
    
    /**
     * 广告位置列表
     * 包含各种位置的广告列表
     */
    public AdPositionLists positionLists;
    /**
     * These five lists live apart from positionLists, so setting one changes nothing in the
     * AdPositionLists; all of them start null.
     */
    public List<AdItemInfo> topAds;
    public List<AdItemInfo> bottomAds;
    public List<AdItemInfo> leftAds;
    public List<AdItemInfo> rightAds;
    public List<AdItemInfo> centerAds;

    public AdPositionLists getPositionLists() {
        return this.positionLists;
    }


    public List<AdItemInfo> getBottomAds() {
        return bottomAds;
    }
    public List<AdItemInfo> getLeftAds() { return leftAds; }
    public List<AdItemInfo> getRightAds() { return rightAds; }
    public List<AdItemInfo> getCenterAds() {
        return centerAds;
    }

    public List<AdItemInfo> getTopAds() {
        return topAds;
    }

    /**
     * Stores the given AdPositionLists as-is, so getPositionLists returns that same object, or
     * null if it was never set.
     */
    public void setPositionLists(AdPositionLists positionLists) {
        this.positionLists = positionLists;
    }
    public void setBottomAds(List<AdItemInfo> bottomAds) {
        this.bottomAds = bottomAds;
    }
    public void setLeftAds(List<AdItemInfo> leftAds) {
        this.leftAds = leftAds;
    }

    public void setRightAds(List<AdItemInfo> rightAds) {
        this.rightAds = rightAds;
    }

    public void setCenterAds(List<AdItemInfo> centerAds) {
        this.centerAds = centerAds;
    }

    public void setTopAds(List<AdItemInfo> topAds) {
        this.topAds = topAds;
    }

}
