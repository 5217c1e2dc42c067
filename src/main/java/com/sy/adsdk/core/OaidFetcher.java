/*
 * Resolves the device's OAID through a provider chosen once and cached in SharedState.shared, then
 * asks that provider for the ID. Detection checks manufacturer, brand and system properties in a
 * fixed vendor order. If no vendor provider is found, or the one found reports unavailable, the
 * MSA provider is tried, then Google Play, then UnsupportedAdLoader. A provider error can trigger
 * at most one retry per process through MdidSdkHelper, guarded by static flags on MdidOaidFetcher.
 */
package com.sy.adsdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;

public final class OaidFetcher {

    /**
     * A null callback is allowed; results and errors are then discarded.
     */
    public static void getOaid(final Context context, final AdLoadCallback2 callback) {
        Context applicationContext = context;
        // Any non-Application context is swapped for its application context before being given to
        // providers; a null context is passed on as null.
        if (applicationContext != null && !(applicationContext instanceof Application)) {
            applicationContext = applicationContext.getApplicationContext();
        }

        AdLoader deviceIdProvider = SharedState.shared;
        // Detection runs only while nothing is cached. Once any provider is stored, even
        // UnsupportedAdLoader, later calls go straight to requestOaid.
        if (deviceIdProvider == null) {
            // Pick a vendor-specific provider from the device manufacturer, brand and system properties.
            if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO") || Build.BRAND.equalsIgnoreCase("LENOVO")
                    || Build.BRAND.equalsIgnoreCase("ZUK") || Build.MANUFACTURER.equalsIgnoreCase("MOTOLORA")
                    || Build.BRAND.equalsIgnoreCase("MOTOLORA")) {
                deviceIdProvider = new LenovoOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("MEIZU") || Build.BRAND.equalsIgnoreCase("MEIZU")
                    || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                deviceIdProvider = new MeizuOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("NUBIA") || Build.BRAND.equalsIgnoreCase("NUBIA")) {
                deviceIdProvider = new NubiaOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("XIAOMI") || Build.BRAND.equalsIgnoreCase("XIAOMI")
                    || Build.BRAND.equalsIgnoreCase("REDMI")
                    || !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", ""))
                    || Build.MANUFACTURER.equalsIgnoreCase("BLACKSHARK") || Build.BRAND.equalsIgnoreCase("BLACKSHARK")) {
                deviceIdProvider = new XiaomiOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") || Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
                deviceIdProvider = new SamsungOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("VIVO")
                    || !TextUtils.isEmpty(SystemProperties.get("ro.vivo.os.version", ""))) {
                deviceIdProvider = new VivoOaidProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("ASUS") || Build.BRAND.equalsIgnoreCase("ASUS")) {
                deviceIdProvider = new AsusOaidProvider(applicationContext);
            }

            if (deviceIdProvider == null && Logger.enabled) {
                Logger.log("isHonor=" + Build.BRAND.equalsIgnoreCase("HONOR"));
            }

            // HONOR-brand devices without HMS Core first try the Honor provider. If it is
            // unavailable, or HMS Core is present, the HONOR brand check below selects the Huawei
            // provider instead.
            if (deviceIdProvider == null && Build.BRAND.equalsIgnoreCase("HONOR") && !SystemProperties.hasHmsCore()) {
                deviceIdProvider = new HonorOaidProvider(applicationContext);
                if (Logger.enabled) {
                    Logger.log("honor.supported()=" + ((HonorOaidProvider) deviceIdProvider).isAvailable());
                }
                AdLoader honorProvider = deviceIdProvider;
                if (!((HonorOaidProvider) honorProvider).isAvailable()) {
                    deviceIdProvider = null;
                }
            }

            if (deviceIdProvider == null
                    && (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                    || Build.BRAND.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("HONOR")
                    || SystemProperties.hasHmsCore())) {
                deviceIdProvider = new HuaweiOaidProvider(applicationContext);
            }

            // For OPPO, realme and OnePlus the generic provider is used when it is available,
            // otherwise the fallback one, so a match here never leaves deviceIdProvider null.
            if (deviceIdProvider == null
                    && (Build.MANUFACTURER.equalsIgnoreCase("OPPO")
                    || Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("REALME")
                    || !TextUtils.isEmpty(SystemProperties.get("ro.build.version.opporom", ""))
                    || Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS") || Build.BRAND.equalsIgnoreCase("ONEPLUS"))) {
                deviceIdProvider = new GenericOaidProvider(applicationContext);
                if (!((GenericOaidProvider) deviceIdProvider).isAvailable()) {
                    deviceIdProvider = new FallbackOaidProvider(applicationContext);
                }
            }

            // If the com.coolpad.deviceidsupport package is present, the Coolpad provider is used.
            // getPackageInfo throws when the package is missing, and only then are the PRIZE,
            // freeme and uiversion properties checked.
            if (deviceIdProvider == null) {
                boolean coolpadInstalled = true;
                try {
                    applicationContext.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                } catch (Exception e) {
                    coolpadInstalled = false;
                    if (SystemProperties.get("ro.odm.manufacturer", "").equalsIgnoreCase("PRIZE")) {
                        deviceIdProvider = new PrizeOaidProvider(applicationContext);
                    } else if (!TextUtils.isEmpty(SystemProperties.get("ro.build.freeme.label", ""))) {
                        deviceIdProvider = new FreemeOaidProvider(applicationContext);
                    } else if (!TextUtils.isEmpty(SystemProperties.get("ro.build.uiversion", ""))) {
                        deviceIdProvider = new UiVersionOaidProvider(applicationContext);
                    } else {
                        deviceIdProvider = null;
                    }
                }
                if (coolpadInstalled) {
                    deviceIdProvider = new CoolpadOaidProvider(applicationContext);
                }
            }

            // Stored even if the provider turns out to be unavailable; the else branch below then
            // overwrites it with the chosen fallback.
            SharedState.shared = deviceIdProvider;
            // Example: a Samsung provider that reports unavailable falls through to MSA, then
            // Google Play, then UnsupportedAdLoader, taking the first that is available.
            if (deviceIdProvider != null && ((AdLoader) deviceIdProvider).isAvailable()) {
                if (Logger.enabled) {
                    Logger.log("Manufacturer interface has been found: " + SharedState.shared.getClass().getName());
                }
                deviceIdProvider = SharedState.shared;
            } else {
                deviceIdProvider = new MsaOaidProvider(applicationContext);
                if (((MsaOaidProvider) deviceIdProvider).isAvailable()) {
                    Logger.log("Mobile Security Alliance has been found: " + MsaOaidProvider.class.getName());
                } else {
                    deviceIdProvider = new GooglePlayOaidProvider(applicationContext);
                    if (((GooglePlayOaidProvider) deviceIdProvider).isAvailable()) {
                        Logger.log("Google Play Service has been found: " + GooglePlayOaidProvider.class.getName());
                    } else {
                        deviceIdProvider = new UnsupportedAdLoader();
                        Logger.log("OAID/AAID was not supported: " + UnsupportedAdLoader.class.getName());
                    }
                }
                SharedState.shared = deviceIdProvider;
            }
        }

        // The provider's class name is captured here for the error log in the retry path.
        final String loaderName = deviceIdProvider.getClass().getName();
        if (Logger.enabled) {
            Logger.log("OAID implements class: " + loaderName);
        }

        // The wrapper lets a provider error be retried through the MSA SDK before the error
        // reaches the caller.
        deviceIdProvider.requestOaid(new AdLoadCallback2() {
            @Override
            public void onOaid(String oaid) {
                if (callback != null) {
                    callback.onOaid(oaid);
                }
            }

            @Override
            public void onError(Exception reason) {
                if (Logger.enabled) {
                    Logger.log(loaderName + "getOAID error = " + reason + ", retry use MdidSdk get oaid");
                }
                // Without the MSA SDK, the provider's own error goes straight to the caller.
                if (!MdidOaidFetcher.isMdidAvailable()) {
                    if (callback != null) {
                        callback.onError(reason);
                    }
                    return;
                }

                // Retry through the MSA SDK when the provider fails.
                Context appContext = context;
                final AdLoadCallback2 finalCallback = callback;
                // finished makes the MSA retry one-shot per process. Once it is set, or with a
                // null context, later failures pass the provider's own error to the callback.
                if (appContext == null || MdidOaidFetcher.finished) {
                    if (finalCallback != null) {
                        finalCallback.onError(reason);
                    }
                    return;
                }
                if (!MdidOaidFetcher.isMdidAvailable()) {
                    MdidOaidFetcher.finished = true;
                    if (finalCallback != null) {
                        finalCallback.onError(new AdException("miitmdid not support"));
                    }
                    return;
                }
                // While one InitSdk call is under way, a second retry is refused with an "oaid
                // getting" error.
                if (MdidOaidFetcher.initializing) {
                    if (finalCallback != null) {
                        finalCallback.onError(new AdException("oaid getting"));
                    }
                    return;
                }

                MdidOaidFetcher.initializing = true;
                try {
                    long startTime = System.currentTimeMillis();
                    // The start time and the caller's callback go to the InitListener. This method
                    // reports nothing itself after InitSdk returns normally.
                    int result = MdidSdkHelper.InitSdk(appContext.getApplicationContext(), true,
                            new MdidOaidFetcher.InitListener(startTime, finalCallback));
                    if (Logger.enabled) {
                        Logger.log("OADIDSDKHelper:sdk init time=" + (System.currentTimeMillis() - startTime) + "--result=" + result);
                    }
                } catch (Throwable th) {
                    try {
                        // If InitSdk cannot run, for example because the SDK classes are absent,
                        // finished is set so no later failure retries. The Throwable is wrapped in
                        // an AdException for the caller.
                        Logger.log("OADIDSDKHelper:oaid sdk not find ");
                        MdidOaidFetcher.finished = true;
                        if (finalCallback != null) {
                            finalCallback.onError(new AdException(th));
                        }
                    } catch (Throwable th2) {
                        // If reporting the failure itself throws, the flag is reset before
                        // rethrowing, so a stale flag does not block later retries.
                        MdidOaidFetcher.initializing = false;
                        throw th2;
                    }
                }
                // Cleared once InitSdk returns or fails, so initializing covers only the
                // synchronous call.
                MdidOaidFetcher.initializing = false;
            }
        });
    }
}
