/*
 * Holds one list of AdItemInfo per ad placement kind, 21 lists in all, each with a getter and a
 * setter that pass the list reference straight through. No list is created here, so every field is
 * null until its setter runs, and each getter hands back the same list object the caller stored.
 * Nothing ties one list to another: a caller fills whichever placements it has, and readers must
 * null-check the rest.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

import java.util.List;

/**
 * 广告位置列表信息
 * 包含各种位置的广告列表
 *
 */
@SDKKeepAll
public class AdPositionLists {
    
    /**
     * 开屏广告列表
     */
    public List<AdItemInfo> splashAds;
    
    /**
     * 原生广告列表
     */
    public List<AdItemInfo> nativeAds;
    
    /**
     * 插屏广告列表
     */
    public List<AdItemInfo> interstitialAds;
    
    /**
     * 激励广告列表
     */
    public List<AdItemInfo> rewardAds;
    
    /**
     * 信息流广告列表
     */
    public List<AdItemInfo> feedAds;
    
    /**
     * 弹窗广告列表
     */
    public List<AdItemInfo> popupAds;
    
    /**
     * 视频广告列表
     */
    public List<AdItemInfo> videoAds;
    
    /**
     * drawAds through extraAds carry no doc comments but follow the same pattern as the documented
     * lists: AdItemInfo elements, null until set.
     */
    public List<AdItemInfo> drawAds;
    
    public List<AdItemInfo> cpAds;
    
    public List<AdItemInfo> bannerAds;
    
    public List<AdItemInfo> tabAds;
    
    public List<AdItemInfo> slotAds;
    
    public List<AdItemInfo> extraAds;
    
    /**
     * 推送广告集合
     */
    public List<AdItemInfo> pushAds;
    
    /**
     * 嵌入位广告
     */
    public List<AdItemInfo> embedAds;
    
    /**
     * 卡片广告列表
     */
    public List<AdItemInfo> cardAds;
    /**
     * 对话框广告列表
     */
    public List<AdItemInfo> dialogAds;
    /**
     * 迷你程序广告位
     */
    public List<AdItemInfo> miniAds;
    /**
     * 悬浮窗广告列表
     */
    public List<AdItemInfo> overlayAds;
    /**
     * 全屏广告列表
     */
    public List<AdItemInfo> fullAds;
    /**
     * 循环广告列表
     */
    public List<AdItemInfo> loopAds;
    
    /**
     * The setters do no copying and no null checks: passing null clears the placement, and later
     * edits to the passed list show up through the matching getter.
     */
    public void setPopupAds(List<AdItemInfo> popupAds){
        this.popupAds=popupAds;
    }
    public void setVideoAds(List<AdItemInfo> videoAds){
        this.videoAds=videoAds;
    }
    public void setCpAds(List<AdItemInfo> cpAds){
        this.cpAds=cpAds;
    }
   
    public void setBannerAds(List<AdItemInfo> bannerAds){
        this.bannerAds=bannerAds;
    }
    public void setTabAds(List<AdItemInfo> tabAds){this.tabAds=tabAds;}
    public void setSlotAds(List<AdItemInfo> slotAds){
        this.slotAds=slotAds;
    }
    /**
     * The parameter is spelled extralAds but writes the extraAds field that getExtraAds reads.
     */
    public void setExtraAds(List<AdItemInfo> extralAds){
        this.extraAds=extralAds;
    }
    public void setPushAds(List<AdItemInfo> pushAds){
        this.pushAds=pushAds;
    }
    public void setDialogAds(List<AdItemInfo> dialogAds){
        this.dialogAds=dialogAds;}
    public void setMiniAds(List<AdItemInfo> miniAds){
        this.miniAds=miniAds;
    }
    public void setOverlayAds(List<AdItemInfo> overlayAds){
        this.overlayAds=overlayAds;
    }
    public void setFullAds(List<AdItemInfo> fullAds){
        this.fullAds=fullAds;
    }
    public void setLoopAds(List<AdItemInfo> loopAds){
        this.loopAds=loopAds;
    }
    public void setEmbedAds(List<AdItemInfo> embedAds){
        this.embedAds=embedAds;
    }
    public void setCardAds(List<AdItemInfo> cardAds){
        this.cardAds=cardAds;
    }
    public void setDrawAds(List<AdItemInfo> drawAds){
        this.drawAds=drawAds;
    }
    /**
     * The getters return the stored reference itself, so callers that add or remove items change
     * the list this object holds.
     */
    public List<AdItemInfo> getSplashAds() {
        return splashAds;
    }
    public List<AdItemInfo> getNativeAds() {
        return nativeAds;
    }
    public List<AdItemInfo> getInterstitialAds() {
        return interstitialAds;
    }
    public List<AdItemInfo> getRewardAds() {
        return rewardAds;
    }
    public List<AdItemInfo> getFeedAds() {
        return feedAds;
    }
    /**
     * Reads this.popupAds, the same field that setPopupAds writes.
     */
    public List<AdItemInfo> getPopupAds() { return this.popupAds; }
    public List<AdItemInfo> getVideoAds() {        return this.videoAds;
    }
    public List<AdItemInfo> getDrawAds() {
        return drawAds;
    }

    public List<AdItemInfo> getCpAds() {
        return cpAds;
    }

    public List<AdItemInfo> getBannerAds() {
        return bannerAds;
    }
    public List<AdItemInfo> getTabAds() {
        return tabAds;
    }

    public List<AdItemInfo> getSlotAds() {
        return slotAds;
    }
    public List<AdItemInfo> getExtraAds() {
        return extraAds;
    }

    public List<AdItemInfo> getPushAds() {
        return pushAds;
    }
    public List<AdItemInfo> getDialogAds() {
        return dialogAds;
    }

    public List<AdItemInfo> getMiniAds() {
        return miniAds;
    }

    public List<AdItemInfo> getOverlayAds() {
        return overlayAds;
    }
    public List<AdItemInfo> getFullAds() {
        return fullAds;
    }
    public List<AdItemInfo> getLoopAds() {
        return loopAds;
    }
    public List<AdItemInfo> getEmbedAds() {
        return embedAds;
    }
    public List<AdItemInfo> getCardAds() {
        return cardAds;
    }
    /**
     * The setters from here on complete the pairs for the splash, native, interstitial, reward and
     * feed lists, whose getters appear above.
     */
    public void setSplashAds(List<AdItemInfo> splashAds) {
        this.splashAds = splashAds;
    }
    
    public void setNativeAds(List<AdItemInfo> nativeAds) {
        this.nativeAds = nativeAds;
    }
    
    /**
     * The parameter is named ads but is stored in interstitialAds.
     */
    public void setInterstitialAds(List<AdItemInfo> ads) {
        this.interstitialAds = ads;
    }
    
    public void setRewardAds(List<AdItemInfo> rewardAds) {
        this.rewardAds = rewardAds;
    }
    
    public void setFeedAds(List<AdItemInfo> feedAds) {
        this.feedAds = feedAds;
    }

}
