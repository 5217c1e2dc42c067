/*
 * Groups the click, image and deep-link URLs of one ad; the constructor fills all three at once
 * and each setter later replaces a single field.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

/**
 * 广告链接信息
 * 包含监测链接和跳转链接
 *
 */
@SDKKeepAll
public class AdLinks {
    
    /**
     * 点击上报链接
     */
    public String clickUrl;
    
    /**
     * DeepLink链接
     * 用于唤起应用
     */
    public String deepLink;

    public String imageUrl;

    /**
     * Argument order is clickUrl, imageUrl, deepLink, which differs from the field order; all
     * three are Strings, so swapped arguments still compile.
     */
    public AdLinks(String clickUrl,String imageUrl,String deepLink){
        this.clickUrl=clickUrl;
        this.imageUrl=imageUrl;
        this.deepLink=deepLink;
    }

    public String getClickUrl(){
        return this.clickUrl;
    }

    public String getDeepLink(){
        return this.deepLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setClickUrl(String clickUrl){
        this.clickUrl=clickUrl;
    }
    public void setDeepLink(String deepLink){
        this.deepLink=deepLink;
    }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
