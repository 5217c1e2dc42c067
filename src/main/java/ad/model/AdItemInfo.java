/*
 * Mutable bean for one ad entry: public fields plus getters and setters that read and write those
 * same fields directly, so field access and accessors are interchangeable.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

/**
 * 广告项信息
 *
 */
@SDKKeepAll
public class AdItemInfo {
    
    /**
     * 广告标题
     */
    public String adTitle;
    
    /**
     * 广告ID
     */
    public String adId;
    
    /**
     * Plain int that reads 0 when never set; nothing in this class sorts entries by it.
     */
    public int priority;

    public String getAdId(){
        return this.adId;
    }

    public int getPriority(){
        return this.priority;
    }
    public String getAdTitle(){return this.adTitle;}

    public void setAdId(String adId){
        this.adId=adId;
    }

    public void setPriority(int priority){
        this.priority=priority;
    }

    public void setAdTitle(String adTitle){
        this.adTitle=adTitle;
    }
}
