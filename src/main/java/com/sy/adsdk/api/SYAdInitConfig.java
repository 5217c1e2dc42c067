package com.sy.adsdk.api;

/**
 * What the host hands to SYAdSdk.init: the app's id and secret, debug logging, multi-process
 * support, the custom controller and notification choice. serverUrl, when set, is the ad server
 * used in place of the built-in host.
 */
public class SYAdInitConfig {
    private String appId;
    private String appSecret;
    private boolean debug;
    private boolean supportMultiProcess;
    private SYCustomController controller;
    private String wxAppId;
    private boolean allowShowNotify = true;
    private String serverUrl;
    private Ext ext;

    public String getAppId() { return appId; }
    public SYAdInitConfig setAppId(String appId) { this.appId = appId; return this; }
    public String getAppSecret() { return appSecret; }
    public SYAdInitConfig setAppSecret(String appSecret) { this.appSecret = appSecret; return this; }
    public boolean getDebug() { return debug; }
    public SYAdInitConfig setDebug(boolean debug) { this.debug = debug; return this; }
    public boolean getSupportMultiProcess() { return supportMultiProcess; }
    public SYAdInitConfig setSupportMultiProcess(boolean support) { this.supportMultiProcess = support; return this; }
    public SYCustomController getController() { return controller; }
    public SYAdInitConfig setController(SYCustomController controller) { this.controller = controller; return this; }
    public String getWxAppId() { return wxAppId; }
    public SYAdInitConfig setWxAppId(String wxAppId) { this.wxAppId = wxAppId; return this; }
    public boolean getAllowShowNotify() { return allowShowNotify; }
    public SYAdInitConfig setAllowShowNotify(boolean allow) { this.allowShowNotify = allow; return this; }
    public String getServerUrl() { return serverUrl; }
    public SYAdInitConfig setServerUrl(String serverUrl) { this.serverUrl = serverUrl; return this; }
    public Ext getExt() { return ext; }
    public SYAdInitConfig setExt(Ext ext) { this.ext = ext; return this; }

    @Override
    public String toString() {
        return "SYAdInitConfig(appId=" + appId + ", debug=" + debug + ", supportMultiProcess=" + supportMultiProcess
                + ", serverUrl=" + serverUrl + ")";
    }

    /** The user's age group and gender, sent with each bid request. */
    public static class Ext {
        public int ageGroup = 18;
        public int gender;
    }
}
