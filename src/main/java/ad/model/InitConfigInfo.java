/*
 * Mutable holder for configuration data: keywords, an ad limit, a request timeout, extras,
 * tracking links, tags and reward-ad settings including an IconUrl. Fields are public and also
 * reachable through getters and setters, which store and return references without copying. Of the
 * two constructors, the empty one leaves every reference null and every int 0, and the other sets
 * only keywords and adLimit.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

import java.util.List;
import java.util.Map;

/**
 * 初始化配置信息
 * 包含SDK的基本配置数据
 *
 */
@SDKKeepAll
public class InitConfigInfo {

    /**
     * 关键字
     */
    public List<String> keywords;
    /**
     * 广告加载限制
     */
    public Integer adLimit;
    /**
     * 广告请求超时时间
     */
    public int timeout;
    /**
     * 额外参数
     */
    public Map<String, String> extras;
    /**
     * 监测地址
     */
    public List<AdLinks> trackList;
    /**
     * 标签
     */
    public List<String> tags;
    /**
     * 激励广告标题
     */
    public String title;
    /**
     * 包名
     */
    public String pkgName;
    /**
     * 激励广告汇率
     */
    public int exRate;
    /**
     * exStatus has no doc comment; it is a plain int that reads 0 until setExStatus runs.
     */
    public int exStatus;
    /**
     * 激励广告icon图地址
     */
    public IconUrl iconUrl;

    public List<String> getKeywords() {
        return keywords;
    }
    /**
     * adLimit is an Integer and may be null, so unboxing it into an int throws
     * NullPointerException when it is unset.
     */
    public Integer getAdLimit() {
        return adLimit;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public List<AdLinks> getTrackList(){
        return trackList;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getExRate(){
        return exRate;
    }

    public int getExStatus() {
        return exStatus;
    }

    public IconUrl getIconUrl() {
        return iconUrl;
    }

    public InitConfigInfo() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
    public void setAdLimit(Integer adLimit) {
        this.adLimit = adLimit;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setTrackList(List<AdLinks> trackList) {
        this.trackList = trackList;
    }
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
    public void setExRate(int exRate) {
        this.exRate = exRate;
    }

    public void setExStatus(int exStatus) {
        this.exStatus = exStatus;
    }

    public void setIconUrl(IconUrl iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Prints only exStatus, exRate and iconUrl; with 1, 100 and no icon it yields InitConfigInfo{,
     * exStatus=1, exRate=100, iconUrl=null}, and a set iconUrl appears through IconUrl.toString.
     */
    @Override
    public String toString() {
        return "InitConfigInfo{" +
                ", exStatus=" + exStatus +
                ", exRate=" + exRate +
                "," +
                " iconUrl=" + iconUrl +
                "}";
    }
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Leaves timeout, exRate and exStatus at 0 and every other reference null.
     */
    public InitConfigInfo(List<String> keywords, Integer adLimit) {
        this.keywords = keywords;
        this.adLimit = adLimit;
    }
}
