/*
 * Reads the device IMEI through TelephonyManager and returns an empty string whenever it cannot.
 */
package com.sy.adsdk.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 提供设备 IMEI。
 * 需要 READ_PHONE_STATE 权限支持。
 */
public class ImeiProvider {


    @SuppressLint("HardwareIds")
    public static String getDeviceImei(Context context) {
        // A null context, a missing READ_PHONE_STATE grant, a thrown error or a null id all lead
        // to "".
        if (null == context) {
            return "";
        }
        // The application context is used for both the system service lookup and the permission
        // check.
        Context applicationContext = context.getApplicationContext();
        String imei = "";
        try {
            @SuppressLint("HardwareIds")
            TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            int buildVersion = Build.VERSION.SDK_INT;
            if (applicationContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // API 26 and above use getImei; older releases use getDeviceId.
                if (buildVersion >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Throwable tz) {
            Logger.instance.logThrowable(tz);
        }
        return imei == null ? "" : imei;
    }
}
