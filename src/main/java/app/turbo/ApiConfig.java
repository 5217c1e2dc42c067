package app.turbo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app server's endpoints under baseUrl, and the preference keys the ad layer stores its config
 * under. baseUrl starts as the app's setting and is replaced by the init answer's "rd".
 */
public class ApiConfig {
    public static String baseUrl;

    public static final String appIdKey = "aid";
    public static final String appKeyKey = "key";
    public static final String placementKey = "data";
    public static final String rdKey = "rd";
    public static final String groupKey = "group";
    public static final String cpPerKey = "per";
    public static final String cpGapKey = "gap";
    public static final String cpExpireKey = "expire";
    public static final String cpCountKey = "count";
    public static final String deviceUuidKey = "uuid";

    public static String initUrl() {
        return baseUrl + "init/";
    }

    public static String tdInitUrl() {
        return baseUrl + "device";
    }

    public static String permissionUrl() {
        return baseUrl + "permission/";
    }

    public static String cpGapUrl() {
        return baseUrl + "gap/";
    }

    public static String errorMessageUrl() {
        return baseUrl + "error";
    }

    public static String requestBannerUrl() {
        return baseUrl + "request/banner";
    }

    public static String showBannerUrl() {
        return baseUrl + "show/banner";
    }

    public static String requestCpUrl() {
        return baseUrl + "request/cp";
    }

    public static String showCpUrl() {
        return baseUrl + "show/cp";
    }

    public static String requestNativeUrl() {
        return baseUrl + "request/native";
    }

    public static String showNativeUrl() {
        return baseUrl + "show/native";
    }

    public static String requestRewardUrl() {
        return baseUrl + "request/reward";
    }

    public static String showRewardUrl() {
        return baseUrl + "show/reward";
    }

    public static String requestSplashUrl() {
        return baseUrl + "request/splash";
    }

    public static String showSplashUrl() {
        return baseUrl + "show/splash";
    }

    public static String rewardV2SelfUrl() {
        return baseUrl + "reward/";
    }

    public static String interstitialRewardUrl() {
        return baseUrl + "reward-cp/";
    }

    public static String splashInterstitialUrl() {
        return baseUrl + "splash-cp/";
    }

    /** A random id made on first use and kept in "turbo_init". */
    public static String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("turbo_init", Context.MODE_PRIVATE);
        String uuid = prefs.getString(deviceUuidKey, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(deviceUuidKey, uuid).commit();
        }
        return uuid;
    }
}
