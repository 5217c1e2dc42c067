/*
 * Carries what one ad source returned: its id, the loaded ad list, a loaded flag and a count, all
 * filled in by callers through the setters.
 */
package ad.model;

import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.compat.SDKKeepAll;

import java.util.List;

/**
 * 广告加载结果
 * 包含单个广告来源的加载结果和广告数据
 *
 */
@SDKKeepAll
public class AdLoadResult {
    
    /**
     * 来源ID
     */
    public String sourceId;
    
    /**
     * 广告数据列表
     */
    public List<SAAllianceAdData> ads;
    
    /**
     * 是否是加载好的广告
     */
    public boolean loaded=false;
    
    /**
     * 广告数量
     */
    public int count=0;

    /**
     * count is stored on its own and setAds does not touch it, so callers keep the two in step;
     * for example, setAds with three ads leaves count at 0 until setCount(3) runs.
     */
    public int getCount(){
        return count;
    }

    public List<SAAllianceAdData> getAds(){
        return ads;
    }
    public String getSourceId(){
        return sourceId;
    }

    /**
     * False on a new instance, and it changes only through setLoaded.
     */
    public boolean isLoaded() {
        return loaded;
    }
    public void setCount(int count){
        this.count=count;
    }
    public void setAds(List<SAAllianceAdData> ads){
        this.ads=ads;
    }
    public void setLoaded(boolean loaded){
        this.loaded=loaded;
    }
    public void setSourceId(String sourceId){
        this.sourceId=sourceId;
    }
}
