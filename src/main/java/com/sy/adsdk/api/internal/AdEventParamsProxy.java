package com.sy.adsdk.api.internal;

import org.json.JSONArray;

import java.util.Map;

/** An event's parameters as the plugin reports them through IHostService.reportEvent. */
public class AdEventParamsProxy {
    private String requestId;
    private String crequestId;
    private String adn;
    private String slotId;
    private String adCodeId;
    private int errorCode = Integer.MIN_VALUE;
    private int clickType = -1;
    private int ecpm = -1;
    private int bidType = -1;
    private Map<String, Object> ext;
    private String msg;
    private long cost = -1L;
    private Boolean fullClick;
    private String data;
    private String api;
    private Boolean blockClick;
    private String deep;
    private JSONArray installed;
    private String pkgname;
    private String adid;

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getCrequestId() { return crequestId; }
    public void setCrequestId(String crequestId) { this.crequestId = crequestId; }
    public String getAdn() { return adn; }
    public void setAdn(String adn) { this.adn = adn; }
    public String getSlotId() { return slotId; }
    public void setSlotId(String slotId) { this.slotId = slotId; }
    public String getAdCodeId() { return adCodeId; }
    public void setAdCodeId(String adCodeId) { this.adCodeId = adCodeId; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getClickType() { return clickType; }
    public void setClickType(int clickType) { this.clickType = clickType; }
    public int getEcpm() { return ecpm; }
    public void setEcpm(int ecpm) { this.ecpm = ecpm; }
    public int getBidType() { return bidType; }
    public void setBidType(int bidType) { this.bidType = bidType; }
    public Map<String, Object> getExt() { return ext; }
    public void setExt(Map<String, Object> ext) { this.ext = ext; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public long getCost() { return cost; }
    public void setCost(long cost) { this.cost = cost; }
    public Boolean getFullClick() { return fullClick; }
    public void setFullClick(Boolean fullClick) { this.fullClick = fullClick; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public Boolean getBlockClick() { return blockClick; }
    public void setBlockClick(Boolean blockClick) { this.blockClick = blockClick; }
    public String getDeep() { return deep; }
    public void setDeep(String deep) { this.deep = deep; }
    public JSONArray getInstalled() { return installed; }
    public void setInstalled(JSONArray installed) { this.installed = installed; }
    public String getPkgname() { return pkgname; }
    public void setPkgname(String pkgname) { this.pkgname = pkgname; }
    public String getAdid() { return adid; }
    public void setAdid(String adid) { this.adid = adid; }
}
