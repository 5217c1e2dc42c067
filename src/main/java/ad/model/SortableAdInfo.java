/*
 * Ad record that orders itself by rank and also carries a slot name, size, format, landing and
 * thumbnail URLs, a package name and three extra strings. compareTo reads rank only, so sorting a
 * list of these puts lower ranks first whatever the other fields hold.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

/**
 * 可排序的广告信息
 * 包含广告的基本信息和排序所需的字段
 *
 */
@SDKKeepAll
public class SortableAdInfo implements Comparable<SortableAdInfo> {
    
    /**
     * 槽位名称
     */
    public String slotName;
    
    /**
     * 等级
     * 用于排序
     */
    public int rank;
    
    /**
     * 宽度
     */
    public int width;
    
    /**
     * 高度
     */
    public int height;
    
    /**
     * 格式
     */
    public String format;
    
    /**
     * 落地页URL
     */
    public String landingUrl;
    
    /**
     * 缩略图URL
     */
    public String thumbUrl;
    
    /**
     * 包名
     */
    public String packageName;
    
    /**
     * 额外字段A
     */
    public String extraA = "";
    
    /**
     * 额外字段B
     */
    public String extraB = "";
    
    /**
     * 额外字段C
     */
    public String extraC = "";

    /**
     * Subtracts the ranks: this rank 2 against other rank 5 gives -3, so this sorts first. Equal
     * ranks give 0 and keep their order under a stable sort such as Collections.sort, and a null
     * other throws NullPointerException.
     */
    @Override
    public int compareTo(SortableAdInfo other) {
        return this.rank - other.getRank();
    }

    public int getHeight(){
        return this.height;
    }

    public String getThumbUrl(){
        return this.thumbUrl;
    }

    public String getLandingUrl(){
        return this.landingUrl;
    }

    public String getFormat(){
        return this.format;
    }

    public String getPackageName(){
        return this.packageName;
    }

    public int getWidth(){
        return this.width;
    }

    public String getSlotName(){
        return this.slotName;
    }
    public int getRank() { return this.rank; }

    public void setHeight(int height){
        this.height=height;
    }

    public void setThumbUrl(String thumbUrl){
        this.thumbUrl=thumbUrl;
    }

    public void setLandingUrl(String landingUrl){
        this.landingUrl=landingUrl;
    }


    public void setFormat(String format){
        this.format=format;
    }

    public void setPackageName(String packageName){
        this.packageName=packageName;
    }

    public void setWidth(int width){
        this.width=width;
    }

    public void setSlotName(String slotName){
        this.slotName=slotName;
    }
    /**
     * Changing rank after a sort does not reorder any list; callers must sort again.
     */
    public void setRank(int rank){
        this.rank=rank;
    }
}
