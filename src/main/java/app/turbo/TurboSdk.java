/*
 * Sets up an ad mediation SDK (ATSDK) from stored and server-fetched settings, then builds ad
 * objects whose placement ids can be remapped by the server. init restores the app id, key,
 * placement map and base URL from the "turbo_init" preferences and starts ATSDK at once if an app
 * id was stored. It then requests fresh values, which handleInitResponse saves before restarting
 * ATSDK and reporting the OAID. The create* factories record the caller's id in an AppState field
 * and then look it up in AppState.placementMap; the *Direct variants skip the lookup. Shared state
 * lives in AppState, DeviceInfo and ApiConfig.baseUrl, so ads built before the init reply arrives
 * use the map saved on an earlier run, or none.
 */
package app.turbo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.anythink.core.api.ATDeviceUtils;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.network.baidu.BaiduATInitManager;
import com.anythink.network.ks.KSATCustomController;
import com.anythink.network.ks.KSATInitManager;
import com.anythink.network.sigmob.SigmobATInitManager;
import com.anythink.network.toutiao.TTATInitManager;
import com.anythink.splashad.api.ATSplashAdListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.engine.turbo.tn.MKBannerView;
import com.kwad.sdk.api.KsCustomController;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.sigmob.windad.WindCustomController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ads.wrappers.InterstitialAd;
import ads.wrappers.NativeAd;
import ads.PermissionUtil;
import ads.wrappers.RewardVideoAd;
import ads.wrappers.SplashAd;

import info.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TurboSdk {

    public static HttpRequest httpClient = new HttpRequest();
    /**
     * Shared generator behind randomGroupNumber.
     */
    public static final Random random = new Random();

    public static void init(Context context, String adTag) {
        PrefsUtils.init(context);
        final SharedPreferences prefs = context.getSharedPreferences("turbo_init", Context.MODE_PRIVATE);
        AppState.adTag = adTag;
        // These are the values saved by an earlier handleInitResponse. On a first run they are
        // null, and the base URL keeps its ApiConfig default through the getString fallback.
        AppState.appId = prefs.getString(ApiConfig.appIdKey, null);
        AppState.appKey = prefs.getString(ApiConfig.appKeyKey, null);
        AppState.placementMap = prefs.getString(ApiConfig.placementKey, null);
        ApiConfig.baseUrl = prefs.getString(ApiConfig.rdKey, ApiConfig.baseUrl);
        // Starting from cached credentials lets ATSDK run before the network reply.
        // handleInitResponse initializes it again with the fresh values.
        if (AppState.appId != null) {
            ATSDK.init(context, AppState.appId, AppState.appKey);
            ATSDK.start();
        }
        HttpRequest http = new HttpRequest();
        // The request URL is the init endpoint with the ad tag appended. Any exception while
        // handling the reply is caught and only logged, leaving the cached values in place.
        http.get(ApiConfig.initUrl() + adTag, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    handleInitResponse(body, prefs, context);
                } catch (Exception e) {
                    TurboLog.e("initError");
                }
            }

            @Override
            public void onFailure(Exception e) {
                TurboLog.e("initError");
            }
        });
        // These device and app fields are what getDeviceInfo later reads into the map posted at
        // the end of init.
        DeviceInfo.getInstance().setDeviceBrand(DeviceUtils.getBrand());
        DeviceInfo.getInstance().setDeviceCpu(DeviceUtils.getCpuAbi());
        DeviceInfo.getInstance().setDeviceUuid(ApiConfig.getDeviceUuid(context));
        DeviceInfo.getInstance().setSystemLanguage(DeviceUtils.getLanguageTag());
        DeviceInfo.getInstance().setSystemModel(DeviceUtils.getModel());
        DeviceInfo.getInstance().setSystemVersion(DeviceUtils.getOsVersion());
        DeviceInfo.getInstance().setAdTag(adTag);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            CharSequence labelRes = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
            DeviceInfo.getInstance().setAppName(labelRes.toString());
            DeviceInfo.getInstance().setAppPackage(packageInfo.packageName);
            // versionCode is the int field, turned into text by concatenation. getAppVersionCode
            // reads the long code on API 28 and later.
            DeviceInfo.getInstance().setAppVersionCode(packageInfo.versionCode + "");
            DeviceInfo.getInstance().setAppVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Lifecycle callbacks can only be registered on an Application, so passing an Activity
        // context skips them.
        if (context instanceof Application) {
            registerActivityCallbacks((Application) context);
        }
        // Sends the map built from the DeviceInfo values set above to the tdInitUrl endpoint.
        HttpHelper.postJson(ApiConfig.tdInitUrl(), getDeviceInfo());
    }

    /**
     * The id is used as given. Unlike createMappedBannerView, no mapping is applied.
     */
    public static MKBannerView createBannerView(Activity activity, String placementId) {
        AppState.bannerPlacementId = placementId;
        MKBannerView bannerView = new MKBannerView(activity);
        bannerView.setPlacementId(placementId);
        return bannerView;
    }

    public static void configureCustomControllers(Context context, String appId) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("collectPerSetting", Context.MODE_PRIVATE);
            // A stored nonzero value under cpPerKey turns on the controllers below. When nothing
            // is stored, the default is 0, and each network keeps its own settings.
            int permissionState = prefs.getInt(ApiConfig.cpPerKey, 0);
            if (permissionState != 0) {
                try {
                    // Each network is set up in its own try, and Throwable also covers linkage
                    // errors such as a missing adapter class. As a result, one network failing
                    // does not stop the others from being configured.
                    TTATInitManager.getInstance().setTtCustomController(new TTCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public Map<String, Object> userPrivacyConfig() {
                            Map<String, Object> privacyData = new HashMap<>();
                            privacyData.put("mcod", "0");
                            return privacyData;
                        }

                        @Override
                        public boolean alist() {
                            return false;
                        }
                    });
                } catch (Throwable ignored) {
                }

                try {
                    KSATInitManager.getInstance().setKSATCustomController(new KSATCustomController() {
                        @Override
                        public boolean getCanReadMacAddress() {
                            return false;
                        }

                        @Override
                        public boolean getCanReadICCID() {
                            // ICCID and nearby Wi-Fi reads defer to the adapter's default
                            // behavior.
                            return super.getCanReadICCID();
                        }

                        @Override
                        public boolean getCanReadNearbyWifiList() {
                            return super.getCanReadNearbyWifiList();
                        }

                        @Override
                        public KsCustomController getKsCustomeController() {
                            // Reports that installed-package reading is not allowed and returns no
                            // package list.
                            return new KsCustomController() {
                                @Override
                                public boolean canReadInstalledPackages() {
                                    return false;
                                }

                                @Override
                                public List<String> getInstalledPackages() {
                                    return null;
                                }
                            };
                        }
                    });
                } catch (Throwable ignored) {
                }

                try {
                    Map<String, Boolean> convOpt = new HashMap<>();
                    convOpt.put("hieib", false);
                    GlobalSetting.setConvOptimizeInfo(convOpt);
                    GlobalSetting.setEnableCollectAppInstallStatus(false);
                } catch (Throwable ignored) {
                }

                try {
                    BDAdConfig.Builder builder = new BDAdConfig.Builder();
                    builder.putExtraParam("pk_change_rc", "false");
                    builder.putExtraParam("mi_market_rc", "false");
                    BaiduATInitManager.getInstance().setBDAdConfigBuilder(builder);
                } catch (Throwable ignored) {
                }

                try {
                    SigmobATInitManager.getInstance().setWindCustomController(new WindCustomController() {
                        @Override
                        public boolean isCanUseAppList() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseOaid() {
                            return false;
                        }
                    });
                } catch (Throwable ignored) {
                }
            }
            // Runs whether or not the controllers were set. The URL is the permission endpoint
            // plus appId, "/" and the version code; for example, appId "abc" at version 42 gives
            // ".../abc/42". The same preferences object is passed along, and the outer catch hides
            // any failure.
            HttpHelper.fetchDataConfig(ApiConfig.permissionUrl() + appId + "/" + getAppVersionCode(context), prefs);
        } catch (Throwable ignored) {
        }
    }

    // The placement id is mapped through the server-provided table when one is stored.
    public static MKBannerView createMappedBannerView(Activity activity, String placementId) {
        try {
            // Stores the id as the caller passed it, before mapping, in the ad type's own AppState
            // field.
            AppState.bannerPlacementId = placementId;
            // AppState.placementMap is the server "data" object, mapping caller ids to real ids. With
            // {"a":"b"}, "a" becomes "b". A missing key or bad JSON throws JSONException, and the
            // caller's id is used unchanged.
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built after the try, so a failed lookup still yields a banner with the caller's id.
        MKBannerView bannerView = new MKBannerView(activity);
        bannerView.setPlacementId(placementId);
        return bannerView;
    }

    /**
     * Follows the same mapping path as createMappedBannerView.
     */
    public static MKBannerView createMappedBannerViewWithSlot(Activity activity, String placementId, String slotParam) {
        try {
            AppState.bannerPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MKBannerView bannerView = new MKBannerView(activity);
        bannerView.setPlacementId(placementId);
        return bannerView;
    }

    /**
     * Maps the id the same way as the banner factories, keeping the caller's id in
     * AppState.interstitialPlacementId. The stored JSON is parsed again on every call.
     */
    public static InterstitialAd createInterstitialAd(Activity activity, String placementId) {
        try {
            AppState.interstitialPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new InterstitialAd(activity, placementId);
    }

    public static InterstitialAd createInterstitialAdWithSlot(Activity activity, String placementId, String slotParam) {
        try {
            AppState.interstitialPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new InterstitialAd(activity, placementId);
    }

    /**
     * Maps the id the same way as the banner factories; the listener is passed unchanged to
     * NativeAd.
     */
    public static NativeAd createNativeAd(Activity activity, String placementId, ATNativeNetworkListener listener) {
        try {
            AppState.nativePlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new NativeAd(activity, placementId, listener);
    }

    public static NativeAd createNativeAdWithSlot(Activity activity, String placementId, String slotParam, ATNativeNetworkListener listener) {
        try {
            AppState.nativePlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new NativeAd(activity, placementId, listener);
    }

    /**
     * The mapped id goes to the ad, while the caller's id is kept in rewardPlacementId.
     */
    public static RewardVideoAd createRewardVideoAd(Activity activity, String placementId, String userId, String userData) {
        // Records the activity in AppState.resumedActivity before the ad is built.
        AppState.resumedActivity = activity;
        try {
            AppState.rewardPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RewardVideoAd video = new RewardVideoAd(activity, placementId);
        // userId and userData are static on RewardVideoAd, so each call replaces them for every
        // instance. They are also saved through PrefsUtils.
        RewardVideoAd.userId = userId;
        PrefsUtils.putString("userId", userId);
        PrefsUtils.putString("userData", userData);
        RewardVideoAd.userData = userData;
        // The local extras carry the user id and custom data to the mediation SDK.
        // anythink_reward_fallback is set to 1 here but not in createRewardVideoAdDirect.
        Map<String, Object> ext = new HashMap<>();
        ext.put("user_id", userId);
        ext.put("user_custom_data", userData);
        ext.put("anythink_reward_fallback", 1);
        video.setLocalExtra(ext);
        return video;
    }

    public static SplashAd createSplashAd(Activity activity, String placementId, ATSplashAdListener listener) {
        // Splash creation records the launching activity in AppState.launchActivity.
        AppState.launchActivity = activity;
        try {
            AppState.splashPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
        }
        return new SplashAd(activity, placementId, listener);
    }

    public static SplashAd createSplashAdWithSlot(Activity activity, String placementId, String slotParam, ATSplashAdListener listener) {
        // Same flow as createSplashAd.
        AppState.launchActivity = activity;
        try {
            AppState.splashPlacementId = placementId;
            if (AppState.placementMap != null) {
                JSONObject placementMap = new JSONObject(AppState.placementMap);
                placementId = placementMap.getString(placementId);
            }
        } catch (JSONException e) {
        }
        return new SplashAd(activity, placementId, listener);
    }

    /**
     * Direct variants put the given id in both AppState and the ad, with no mapping.
     */
    public static InterstitialAd createInterstitialAdDirect(Activity activity, String directId) {
        AppState.interstitialPlacementId = directId;
        return new InterstitialAd(activity, directId);
    }

    public static NativeAd createNativeAdDirect(Activity activity, String directId, ATNativeNetworkListener listener) {
        AppState.nativePlacementId = directId;
        return new NativeAd(activity, directId, listener);
    }

    /**
     * Unlike createRewardVideoAd, this variant does no PrefsUtils saving and sets no fallback
     * extra.
     */
    public static RewardVideoAd createRewardVideoAdDirect(Activity activity, String directId, String userId, String userData) {
        AppState.resumedActivity = activity;
        AppState.rewardPlacementId = directId;
        RewardVideoAd video = new RewardVideoAd(activity, directId);
        RewardVideoAd.userId = userId;
        RewardVideoAd.userData = userData;
        Map<String, Object> ext = new HashMap<>();
        ext.put("user_id", userId);
        ext.put("user_custom_data", userData);
        video.setLocalExtra(ext);
        return video;
    }

    /**
     * Unlike createSplashAd, this variant leaves AppState.launchActivity unchanged.
     */
    public static SplashAd createSplashAdDirect(Activity activity, String directId, ATSplashAdListener listener) {
        AppState.splashPlacementId = directId;
        return new SplashAd(activity, directId, listener);
    }

    public static void setChannel(String channel) {
        applyChannel(channel);
    }

    public static void setSubChannel(String subChannel) {
        applySubChannel(subChannel);
    }

    /**
     * Expects the keys aid, rd, key and data, where data is an object. All four are read before
     * AppState changes and the editor is committed only later, so a missing key throws
     * JSONException with nothing updated.
     */
    public static void handleInitResponse(String body, SharedPreferences prefs, Context context) throws JSONException {
        JSONObject json = new JSONObject(body);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ApiConfig.appIdKey, json.getString("aid"));
        editor.putString(ApiConfig.rdKey, json.getString("rd"));
        editor.putString(ApiConfig.appKeyKey, json.getString("key"));
        editor.putString(ApiConfig.placementKey, json.getJSONObject("data").toString());
        AppState.appId = json.getString("aid");
        AppState.appKey = json.getString("key");
        AppState.placementMap = json.getJSONObject("data").toString();
        ApiConfig.baseUrl = json.getString("rd");
        // ATSDK is initialized again, even if init already started it from cached values.
        ATSDK.init(context, AppState.appId, AppState.appKey);
        ATSDK.start();
        // commit writes synchronously and runs after the SDK start. If ATSDK.init throws, the new
        // values are not saved, although AppState already holds them.
        editor.commit();
        reportOaid();
    }

    /**
     * Builds a fresh map from the DeviceInfo singleton on each call. The ad tag is sent under the
     * key "appid", not the ATSDK app id.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceBrand", DeviceInfo.getInstance().getDeviceBrand());
        device.put("systemModel", DeviceInfo.getInstance().getSystemModel());
        device.put("systemLanguage", DeviceInfo.getInstance().getSystemLanguage());
        device.put("systemVersion", DeviceInfo.getInstance().getSystemVersion());
        device.put("deviceCpu", DeviceInfo.getInstance().getDeviceCpu());
        device.put("sdkVersion", DeviceInfo.getInstance().getSdkVersion());
        device.put("appVersionCode", DeviceInfo.getInstance().getAppVersionCode());
        device.put("appVersionName", DeviceInfo.getInstance().getAppVersionName());
        device.put("appName", DeviceInfo.getInstance().getAppName());
        device.put("appPackage", DeviceInfo.getInstance().getAppPackage());
        device.put("deviceId", DeviceInfo.getInstance().getDeviceUuid());
        device.put("appid", DeviceInfo.getInstance().getAdTag());
        return device;
    }

    public static void registerActivityCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The activity is matched by a substring test on its local class name.
                // pendingCheck is cleared before requesting, so later starts of that activity do
                // nothing until the flag is set again.
                if (activity.getLocalClassName().contains(PermissionUtil.targetActivityName) && PermissionUtil.pendingCheck) {
                    PermissionUtil.pendingCheck = false;
                    PermissionUtil.requestPermissions(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * nextInt(100) yields 0 to 99, so the result is 1 to 100; a draw of 0 gives 1, and a draw of
     * 99 gives 100.
     */
    public static int randomGroupNumber() {
        return random.nextInt(100) + 1;
    }

    // Assigns a persistent random group (1..100) on first use and passes it to the ad SDK.
    public static void applyUserGroup(SharedPreferences prefs) {
        // Reusing the stored value keeps a user in the same group across launches. Each call still
        // sends the group to ATSDK again through initCustomMap.
        String group = prefs.getString(ApiConfig.groupKey, null);
        if (group == null) {
            SharedPreferences.Editor editor = prefs.edit();
            group = "" + randomGroupNumber();
            editor.putString(ApiConfig.groupKey, group);
            editor.commit();
        }
        Map<String, Object> custom = new HashMap<>();
        custom.put("group", group);
        ATSDK.initCustomMap(custom);
    }

    public static long getAppVersionCode(Context context) {
        // Returns 0 when the package cannot be found.
        long appCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String appName = packageInfo.versionName;
            // getLongVersionCode exists from API 28 (P); older releases fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appCode = packageInfo.getLongVersionCode();
            } else {
                appCode = packageInfo.versionCode;
            }
            return appCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TurboLog.t("AppVersion", "获取版本信息失败");
            return 0;
        }
    }

    public static void initAtSdk(Context context, String appId, String appKey) {
        // Stores the ATSDK app id in AppState.adTag, whereas init stores the caller's ad tag
        // there.
        AppState.adTag = appId;
        ATSDK.init(context, appId, appKey);
        ATSDK.start();
    }

    public static void reportOaid() {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            // Any failure while reading or reporting the OAID is caught and ignored.
            hashMap.put(AppBean.oaidKey, ATDeviceUtils.getOaid());
            AppBean.updateInfo(hashMap);
        } catch (Throwable unused) {
        }
    }

    public static void applySubChannel(String subChannel) {
        // The sub channel is sent both through the custom map and through setSubChannel.
        Map<String, Object> custom = new HashMap<>();
        custom.put("appSubChannel", subChannel);
        ATSDK.initCustomMap(custom);
        ATSDK.setSubChannel(subChannel);
    }

    public static void applyChannel(String channel) {
        // The channel is sent both through the custom map and through setChannel, mirroring
        // applySubChannel.
        Map<String, Object> custom = new HashMap<>();
        custom.put("appChannel", channel);
        ATSDK.initCustomMap(custom);
        ATSDK.setChannel(channel);
    }
}
