package com.sy.adsdk.api.ad;

/** What a download ad must show of its app: name, package, version, links, developer and filing. */
public class SYAdComplianceInfo {
    private final String appName;
    private final String packageName;
    private final String appVersion;
    private final String descUrl;
    private final String privacyUrl;
    private final String permissionUrl;
    private final String developer;
    private final String appFiling;

    public SYAdComplianceInfo(String appName, String packageName, String appVersion, String descUrl,
            String privacyUrl, String permissionUrl, String developer, String appFiling) {
        this.appName = appName;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.descUrl = descUrl;
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        this.developer = developer;
        this.appFiling = appFiling;
    }

    public String getAppName() { return appName; }
    public String getPackageName() { return packageName; }
    public String getAppVersion() { return appVersion; }
    public String getDescUrl() { return descUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
    public String getPermissionUrl() { return permissionUrl; }
    public String getDeveloper() { return developer; }
    public String getAppFiling() { return appFiling; }
}
