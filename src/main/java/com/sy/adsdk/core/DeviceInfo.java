/*
 * Supplies the OAID, the Android ID, the IMEI and a user agent, each cached in a static field and
 * in preferences. Each of the four getters is synchronized on the class and first passes the same
 * readiness gate. It then tries the memory cache, then preferences, then, for the three
 * identifiers, the host's SYCustomController, and last the system, ImeiProvider, WebSettings or
 * OaidHelper. The OAID can arrive asynchronously: getOaid queues callbacks in oaidCallbacks while
 * a fetch is in flight, and OaidFetchCallback stores the result, resets the flags and drains the
 * queue.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.sy.adsdk.api.SYCustomController;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceInfo {
   /**
    * In-memory caches; an empty string means not yet known, and the matching getter fills the
    * field on first use.
    */
   public static String androidId = "";
   public static String oaid = "";
   public static String userAgent = "";
   public static String imei = "";
   /**
    * Host-supplied policy consulted by the identifier getters; when it is null, they go straight
    * on to the system sources or OaidHelper.
    */
   public static SYCustomController customController = null;
   /**
    * Cached result of checkCompliance for this process; null until its first call.
    */
   public static Boolean compliance = null;

   /**
    * Set once a direct Android ID read has been attempted, so an empty or failed read is not
    * retried in this process.
    */
   public static volatile AtomicBoolean androidIdRequested = new AtomicBoolean(false);
   /**
    * Set once an OaidHelper fetch has completed, or was skipped for lack of a context;
    * oaidRequesting is true only while a fetch is outstanding.
    */
   public static volatile AtomicBoolean oaidReady = new AtomicBoolean(false);
   public static volatile AtomicBoolean oaidRequesting = new AtomicBoolean(false);
   /**
    * Set once a direct IMEI read has been attempted, with the same no-retry effect as
    * androidIdRequested.
    */
   public static volatile AtomicBoolean imeiRequested = new AtomicBoolean(false);

   /**
    * True while an OaidSaveCallback refresh is outstanding, so only one background refresh runs at
    * a time.
    */
   public static volatile AtomicBoolean oaidResetPending = new AtomicBoolean(false);

   /**
    * Callbacks waiting for an in-flight OAID fetch; copy-on-write, so the iteration in
    * OaidFetchCallback works on a stable snapshot while getOaid adds to the list.
    */
   public static CopyOnWriteArrayList<StringCallback> oaidCallbacks = new CopyOnWriteArrayList<>();
   public static final DeviceInfo INSTANCE = new DeviceInfo();

   private DeviceInfo() {
   }

   /**
    * Returns the OAID and also reports it through callback. On the cached paths the callback runs
    * on the calling thread while the class lock is held; otherwise it is queued and later run from
    * OaidFetchCallback. When a fetch starts, the return value is empty unless the fetch finished
    * before OaidHelper.getOaid returned, so such callers should rely on the callback.
    */
   @NotNull
   public static synchronized String getOaid(@Nullable final Context context, @Nullable StringCallback callback) {
      try {
         // Readiness gate shared by all getters: a started SDK or a stored "deviceId" marks the SDK
         // ready. Otherwise "" is returned and the callback gets "".
         boolean ok = NetworkMonitor.ready;
         boolean ready = true;
         if (!ok) {
            if (AdInitConfigHolder.sdkStarted) {
               NetworkMonitor.ready = true;
            } else {
               ok = !TextUtils.isEmpty((String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", "", (String)null, 8));
               if (ok) {
                  NetworkMonitor.ready = true;
               } else {
                  ready = NetworkMonitor.ready;
               }
            }
         }

         boolean initOK = ready;
         if (!initOK) {
            Logger.INSTANCE.log("getOAID fail, sdk not ready");
            if (callback != null) {
               callback.onResult("");
            }
            return "";
         }

         String result;
         if (!TextUtils.isEmpty(oaid)) {
            if (callback != null) {
               callback.onResult(oaid);
            }

            result = oaid;
            if (result == null) {
               result = "";
            }

            return result;
         }

         // On a memory miss, falls back to preferences; an empty stored value leaves oaid as ""
         // and moves on to the controller.
         oaid = (String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "ad_oaid", "", (String)null, 8);
         if (!TextUtils.isEmpty(oaid)) {
            if (callback != null) {
               callback.onResult(oaid);
            }

            try {
               // An all-zero OAID is refreshed in the background
               if (!oaidResetPending.get() && TextUtils.equals((CharSequence)"00000000-0000-0000-0000-000000000000", (CharSequence)oaid)) {
                  oaidResetPending.compareAndSet(false, true);
                  // The caller has already received the stored value; the refresh only updates the
                  // cache and preferences for later calls.
                  OaidHelper.getOaid(context, new OaidSaveCallback(context));
               }
            } catch (Throwable e) {
               Logger.INSTANCE.logThrowable(e);
            }

            result = oaid;
            if (result == null) {
               result = "";
            }

            return result;
         }

         SYCustomController controller = customController;
         // A non-empty controller value wins over OaidHelper and is persisted, so later processes
         // find it in preferences. If it is empty and isCanUseOaid is false, no fetch is made.
         if (controller != null) {
            oaid = controller.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
               String value = oaid;
               Intrinsics.checkNotNull(value);
               PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_oaid", value, (String)null, false, 24);
               if (callback != null) {
                  callback.onResult(oaid);
               }

               result = oaid;
               Intrinsics.checkNotNull(result);
               return result;
            }

            if (!controller.isCanUseOaid()) {
               if (callback != null) {
                  callback.onResult("");
               }

               return "";
            }
         }

         Logger logger = Logger.INSTANCE;
         if (Logger.enabled) {
            logger.log("getOAID sAlreadyGetOAID=" + oaidReady + ", sRemoteOAIDGetting=" + oaidRequesting);
         }

         // Once a fetch has finished, an empty result is final for this process: "" is returned
         // and the callback gets "".
         if (oaidReady.get()) {
            if (callback != null) {
               callback.onResult("");
            }
            return "";
         }

         // While a fetch is outstanding, the callback is queued for OaidFetchCallback to answer
         // and "" is returned at once.
         if (oaidRequesting.get()) {
            if (callback != null) {
               oaidCallbacks.add(callback);
            }
            return "";
         }

         // Marks the fetch as started before calling OaidHelper, so later calls take the queuing
         // branch above until the result arrives.
         oaidRequesting.compareAndSet(false, true);
         if (context != null) {
            if (callback != null) {
               oaidCallbacks.add(callback);
            }
            long startTime = System.currentTimeMillis();
            OaidHelper.getOaid(context, new OaidFetchCallback(startTime, context));
         } else {
            // Without a context no fetch can run, so the request is closed at once: the flags mark
            // it done and any queued callbacks get the current oaid value.
            oaidRequesting.compareAndSet(true, false);
            oaidReady.compareAndSet(false, true);
            for (StringCallback pending : oaidCallbacks) {
               pending.onResult(oaid);
            }

            oaidCallbacks.clear();
         }

         result = oaid;
         if (result == null) {
            result = "";
         }

         return result;
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
         return "";
      }
   }

   /**
    * Resolves the Android ID through the readiness gate, memory, the preferences key
    * "ad_androdid", the controller, and last Settings.Secure; it returns "" whenever a step fails
    * or is not allowed.
    */
   @NotNull
   public static synchronized String getAndroidId(@Nullable Context context) {
      String result;
      try {
         boolean ok = NetworkMonitor.ready;
         boolean ready = true;
         if (!ok) {
            if (AdInitConfigHolder.sdkStarted) {
               NetworkMonitor.ready = true;
            } else {
               ok = !TextUtils.isEmpty((String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", "", (String)null, 8));
               if (ok) {
                  NetworkMonitor.ready = true;
               } else {
                  ready = NetworkMonitor.ready;
               }
            }
         }

         boolean initOK = ready;
         if (!initOK) {
            Logger.INSTANCE.log("getAndroidId fail, sdk not ready");
            return "";
         }

         if (!TextUtils.isEmpty(androidId)) {
            result = androidId;
            if (result == null) {
               result = "";
            }

            return result;
         }

         androidId = (String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "ad_androdid", "", (String)null, 8);
         if (!TextUtils.isEmpty(androidId)) {
            result = androidId;
            if (result == null) {
               result = "";
            }

            return result;
         }

         SYCustomController controller = customController;
         // When the controller forbids direct access, its own value is the final answer even if
         // empty, and Settings.Secure is never read.
         if (controller != null && !controller.isCanUseAndroidId()) {
            androidId = controller.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
               String value = androidId;
               Intrinsics.checkNotNull(value);
               PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_androdid", value, (String)null, false, 24);
            }

            result = androidId;
            if (result == null) {
               result = "";
            }

            return result;
         }

         // A direct read requires checkCompliance to pass and happens at most once per process;
         // after that, an empty cache simply yields "".
         if (!checkCompliance(context)) {
            return "";
         } else if (androidIdRequested.get()) {
            return "";
         } else {
            // A null context fails here; the catch below then marks the read as attempted and
            // returns "".
            Intrinsics.checkNotNull(context);
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context!!.applicationContext");
            String androidID = Settings.Secure.getString(applicationContext.getContentResolver(), "android_id");

            // Skip the well-known shared id reported by some devices
            if (!TextUtils.isEmpty((CharSequence)androidID) && !Intrinsics.areEqual(androidID, "9774d56d682e549c")) {
               androidId = androidID;
               Intrinsics.checkNotNullExpressionValue(androidID, "androidId");
               PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_androdid", androidID, (String)null, false, 24);
            }

            androidIdRequested.compareAndSet(false, true);
            result = androidId;
            if (result == null) {
               result = "";
            }

            return result;
         }
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
         androidIdRequested.compareAndSet(false, true);
         result = "";
         return result;
      }
   }

   /**
    * Same lookup order as getAndroidId, with the key "ad_imei", isCanUsePhoneState as the
    * controller switch and ImeiProvider as the direct source; unlike the other getters, it does
    * not log exceptions.
    */
   @NotNull
   public static synchronized String getImei(@Nullable Context context) {
      String result;
      try {
         boolean ok = NetworkMonitor.ready;
         boolean ready = true;
         if (!ok) {
            if (AdInitConfigHolder.sdkStarted) {
               NetworkMonitor.ready = true;
            } else {
               ok = !TextUtils.isEmpty((String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", "", (String)null, 8));
               if (ok) {
                  NetworkMonitor.ready = true;
               } else {
                  ready = NetworkMonitor.ready;
               }
            }
         }

         boolean initOK = ready;
         if (!initOK) {
            Logger.INSTANCE.log("getIMEI fail, sdk not ready");
            return "";
         }

         if (!TextUtils.isEmpty(imei)) {
            result = imei;
            Intrinsics.checkNotNull(result);
            return result;
         }

         imei = (String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "ad_imei", "", (String)null, 8);
         if (!TextUtils.isEmpty(imei)) {
            result = imei;
            Intrinsics.checkNotNull(result);
            return result;
         }

         SYCustomController cc = customController;
         // As with the Android ID, a controller that forbids phone-state access supplies the value
         // itself, and ImeiProvider is skipped.
         if (cc != null && !cc.isCanUsePhoneState()) {
            imei = cc.getImei();
            if (!TextUtils.isEmpty(imei)) {
               String value = imei;
               Intrinsics.checkNotNull(value);
               PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_imei", value, (String)null, false, 24);
            }

            result = imei;
            if (result == null) {
               result = "";
            }

            return result;
         }

         if (!checkCompliance(context)) {
            return "";
         }

         if (imeiRequested.get()) {
            return "";
         }

         imei = ImeiProvider.getDeviceImei(context);
         if (!TextUtils.isEmpty(imei)) {
            String value = imei;
            Intrinsics.checkNotNull(value);
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_imei", value, (String)null, false, 24);
         }

         imeiRequested.compareAndSet(false, true);
         String value = imei;
         if (value == null) {
            value = "";
         }

         result = value;
      } catch (Throwable e) {
         imeiRequested.compareAndSet(false, true);
         result = "";
      }

      return result;
   }

   /**
    * Resolves the user agent from memory, then the preferences key "ad_useragent", then
    * WebSettings.getDefaultUserAgent, with no controller step. Only a WebSettings result is
    * persisted; the locally built fallback stays in memory, so a later process tries WebSettings
    * again.
    */
   @NotNull
   public static synchronized String getUserAgent(@Nullable Context context) {
      try {
         boolean ok = NetworkMonitor.ready;
         boolean ready = true;
         String result;
         if (!ok) {
            if (AdInitConfigHolder.sdkStarted) {
               NetworkMonitor.ready = true;
            } else {
               ok = !TextUtils.isEmpty((String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "deviceId", "", (String)null, 8));
               if (ok) {
                  NetworkMonitor.ready = true;
               } else {
                  ready = NetworkMonitor.ready;
               }
            }
         }

         boolean sdkOK = ready;
         if (!sdkOK) {
            Logger.INSTANCE.log("getUserAgent fail, sdk not ready");
            return "";
         }

         if (!TextUtils.isEmpty(userAgent)) {
            result = userAgent;
            if (result == null) {
               result = "";
            }

            return result;
         }

         userAgent = (String)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "ad_useragent", "", (String)null, 8);
         if (!TextUtils.isEmpty(userAgent)) {
            result = userAgent;
            if (result == null) {
               result = "";
            }

            return result;
         }

         // This return and the failed readiness check both leave the method before the fallback
         // below, so they yield "" rather than a built user agent.
         if (context == null) {
            return "";
         }

         String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
         userAgent = defaultUserAgent;
         if (!TextUtils.isEmpty(defaultUserAgent)) {
            String value = userAgent;
            Intrinsics.checkNotNull(value);
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_useragent", value, (String)null, false, 24);
         }
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
      }

      // Fall back to a locally built user agent
      try {
         // Reached when WebSettings returned empty or threw; buildUserAgent itself returns "" on
         // failure.
         if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildUserAgent();
         }
      } catch (Throwable ignored) {
      }

      String result = userAgent;
      if (result == null) {
         result = "";
      }

      return result;
   }

   @NotNull
   public static String getWifiMacAddress() {
      SYCustomController controller = customController;
      return controller != null && !controller.isCanUseWifiState() ? "" : "";
   }

   /**
    * Assembles a WebView-style string from the Android release, device model and build id around a
    * fixed WebKit and Chrome tail; any failure gives "".
    */
   public static String buildUserAgent() {
      try {
         StringBuilder builder = new StringBuilder();
         builder = builder.append("Mozilla/5.0 (Linux; Android ").append(Build.VERSION.RELEASE).append(" ; ").append(Build.MODEL).append(" Build/").append(Build.ID);
         builder = builder.append("; wv").append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/116.0.0.0 Mobile Safari/537.36");
         return builder.toString();
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * Gates the direct identifier reads. The stored flag defaults to true and is set to false on
    * the first evaluation, so only the first process that calls this with no stored flag sees
    * true; every later process gets false. The answer is cached in compliance for the life of the
    * process.
    */
   public static boolean checkCompliance(Context context) {
      if (compliance == null) {
         Boolean firstTime = (Boolean)PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "ad_first_get_compliance", Boolean.TRUE, (String)null, 8);
         compliance = Intrinsics.areEqual(firstTime, Boolean.TRUE);
         if (Intrinsics.areEqual(compliance, Boolean.TRUE)) {
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, "ad_first_get_compliance", Boolean.FALSE, (String)null, false, 24);
         }
      }

      return Intrinsics.areEqual(compliance, Boolean.TRUE);
   }
}
