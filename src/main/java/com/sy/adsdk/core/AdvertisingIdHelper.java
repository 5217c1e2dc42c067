/*
 * Obtains an OAID, first from two global settings and otherwise by binding to a system OAID
 * service. fetchOaid uses the cached value unless it is missing or marked as limit-tracking.
 * Otherwise it binds, blocks for up to two seconds on the connection's latch, unbinds, and hands
 * conn.result to the listener. Each exit path reports through the listener, passing null on bind
 * failure or on any thrown error.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class AdvertisingIdHelper {

    public static final class OaidResult {
        public String oaid;
        public boolean limitTracking;
    }

    public static void fetchOaid(Context context, OaidResultListener<OaidResult> listener) {
        try {
            OaidResult cached = getCachedOaid(context);
            // A cached entry with limitTracking true is not used; the service is queried instead.
            if ((cached != null) && !cached.limitTracking) {
                ((HonorOaidCallback) listener).onOaidResult(cached);
                return;
            }
            OaidServiceConnection conn = new OaidServiceConnection();
            Intent intent = new Intent();
            intent.setAction("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            boolean success = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            if (!success) {
                ((HonorOaidCallback) listener).onOaidResult(null);
                return;
            }
            try {
                // Blocks the calling thread; the result is whatever the connection stored before
                // the latch opened or the two seconds ran out.
                conn.latch.await(2L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the code then still unbinds and reports.
                Thread.currentThread().interrupt();
            }
            Logger.logTagged("AdvertisingIdPlatform", "disconnect");
            try {
                // An unbinding failure is only logged, so the listener is still called.
                context.unbindService(conn);
            } catch (Exception e) {
                Logger.logTagged("AdvertisingIdPlatform", "OAIDClientImpl#disconnect#Disconnect error::" + e.getMessage());
            }
            OaidResult result = conn.result;
            ((HonorOaidCallback) listener).onOaidResult(result);
        } catch (Throwable th) {
            th.printStackTrace();
            ((HonorOaidCallback) listener).onOaidResult(null);
        }
    }

    public static OaidResult getCachedOaid(Context context) {
        try {
            // Both values come from Settings.Global; any error while reading them gives null.
            String cached = Settings.Global.getString(context.getContentResolver(), "oaid_limit_state");
            String cachedOaid = Settings.Global.getString(context.getContentResolver(), "oaid");
            // Both settings must be non-empty. The flag is read directly: "true" gives limitTracking
            // true, while any other text, such as "1", gives false.
            if (!TextUtils.isEmpty(cached) && !TextUtils.isEmpty(cachedOaid)) {
                OaidResult result = new AdvertisingIdHelper.OaidResult();
                result.limitTracking = Boolean.parseBoolean(cached);
                result.oaid = cachedOaid;
                return result;
            }
            return null;
        } catch (Throwable e) {
            Logger.log("honor get cache oaid error " + e.toString());
            return null;
        }
    }
}
