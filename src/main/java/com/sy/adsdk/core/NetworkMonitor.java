package com.sy.adsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity and holds the SDK's switches that the config turns on or off. When the
 * network comes back, pending events are checked for upload.
 */
public final class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();
    public static final NetworkMonitor connectivity = instance;

    /** Set once the privacy-compliance check has been made for the device ids. */
    public static boolean ready;
    public static boolean plgAllowed = true;
    public static boolean eventReportOpt;
    public static boolean cltAllCrash;
    public static boolean plgAutoInstall;
    public static boolean evtFailCool;

    public Context context;

    /** The connection type as last refreshed: "wifi", "mobile", or "" when offline or unknown. */
    public String connType = "";

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void refresh() {
        try {
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                connType = "";
            } else {
                connType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }

    public boolean isAvailable(Context context) {
        return isOnline(context);
    }

    public boolean isOnline(Context context) {
        try {
            if (context == null) return false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return false;
        }
    }

    public final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isOnline(context)) {
                EventTracker.getInstance().checkDataAndUpload("network", true);
            }
        }
    }
}
