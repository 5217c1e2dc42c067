package app.turbo;

/**
 * The values of the device report, one instance. TurboSdk.init stores them under setters whose names
 * differ from what they hold; getDeviceInfo reads them back under the right keys.
 */
public class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();
    public static final String sdkVersion = "1.0.0";

    private String sdkName;
    private String brand;
    private String deviceUuid;
    private String appName;
    private String packageName;
    private String channel;
    private String language;
    private String oaid;
    private String userId;
    private String model;
    private String deviceId;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
