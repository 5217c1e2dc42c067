package app.turbo;

import android.os.Build;

import java.util.Locale;

/** The device values TurboSdk reports. */
public class DeviceUtils {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Language and country, e.g. "zh-CN". */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
