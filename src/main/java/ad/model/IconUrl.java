/*
 * Holds three URL strings for reward-task display, named rewardTaskBg, rewardTaskSuccess and
 * rewardTaskNo, with plain accessors and a readable toString.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

/**
 * 图标URL数据
 *
 */
@SDKKeepAll
public class IconUrl {

    public String rewardTaskBg;
    public String rewardTaskSuccess;
    public String rewardTaskNo;
    public String getRewardTaskBg(){
        return rewardTaskBg;
    }

    public String getRewardTaskNo(){
        return rewardTaskNo;
    }
    public String getRewardTaskSuccess(){
        return rewardTaskSuccess;
    }
    public void setRewardTaskBg(String rewardTaskBg){
        this.rewardTaskBg=rewardTaskBg;
    }
    public void setRewardTaskNo(String rewardTaskNo){
        this.rewardTaskNo=rewardTaskNo;
    }
    public void setRewardTaskSuccess(String rewardTaskSuccess){
        this.rewardTaskSuccess=rewardTaskSuccess;
    }


    /**
     * Builds the text by concatenation, so unset fields print as null inside quotes: with only
     * rewardTaskBg = "a" it gives IconUrl{rewardTaskBg='a', rewardTaskSuccess='null',
     * rewardTaskNo='null'}; InitConfigInfo.toString embeds this output.
     */
    @Override
    public String toString() {
        return "IconUrl{" +
                "rewardTaskBg='" + rewardTaskBg + '\'' +
                ", rewardTaskSuccess='" + rewardTaskSuccess + '\'' +
                ", rewardTaskNo='" + rewardTaskNo + '\'' +
                '}';
    }
}
