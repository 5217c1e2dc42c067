/*
 * Runs the SDK's two-phase startup through static state. init runs once per process and sets up
 * logging, crash reporting, network monitoring, event storage, the plugin and the first mediation
 * adapter, recording timings in initCost and adxInitCost. Its finally block queues a worker task
 * that persists the first-launch markers. start requires initStarted and succeeds at once when
 * ready is set. Otherwise, outside the download process, start claims starting, stores the
 * callback and calls initAdn to fetch config. A config outcome sets ready, releases starting and
 * calls notifyInitResult, which fires the stored callback once and records an sdk_start event.
 */
package com.sy.adsdk.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdSdkInitCallback;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.mediation.AdnAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SdkInitializer2 {
    /**
     * Saved by start and consumed by notifyInitResult, which calls onSuccess and then nulls it; a
     * later notification finds null and calls nothing.
     */
    public static SYAdSdkInitCallback initCallback = null;
    /**
     * Milliseconds from the start of init to the end of the adapter init; reported as initcost.
     */
    public static long initCost = 0;
    /**
     * Milliseconds covering the adapter lookup and its init call only; reported as initadxcost.
     */
    public static long adxInitCost = 0;
    /**
     * Set inside init and again in its finally block, so it is true after any exit from init; init
     * uses it to reject repeat calls and start uses it to refuse to run first.
     */
    public static boolean initStarted = false;

    /**
     * Once true, start answers success directly and the status callback in initAdn skips its work.
     */
    public static AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Written by the plugin load callback with the Boolean it receives; separate from
     * FeatureFlags.firstInit, which init and its finally block use.
     */
    public static Boolean firstInit = null;

    /**
     * Claimed by compareAndSet(false, true) in start and released by whichever config callback,
     * missing-config path or exception handler ends that attempt, so only one attempt runs at a
     * time.
     */
    public static AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * Set when start claims starting; notifyInitResult subtracts it from the clock to get
     * startcost, then resets it to 0.
     */
    public static long startTime = 0;

    /**
     * Gives AdConfigManager two callbacks. The Function2 receives a status code and message, and
     * the Function0 fires on a cached config load. A non-zero code reports onFail to
     * resultCallback and releases starting without setting ready, so start can be tried again.
     */
    public static void initAdn(final SYAdInitConfig config, final SYAdSdkInitCallback resultCallback) {
        boolean enabled = Logger.enabled;

        if (enabled) {
            Logger.INSTANCE.log("SYAdSdk init initADN config=" + config);
        }

        final AdConfigManager instance = AdConfigManager.Companion.getInstance();
        final Function2 function2 = new Function2() {
            public Object invoke(final Object o, final Object o2) {
                final int intValue = (int)o;
                final String s = (String)o2;
                // Code 0 with ready false sets ready, frees starting and notifies with initopt
                // false; a second (0, msg) finds ready true and does nothing.
                if (intValue == 0) {
                    if (!ready.get()) {
                        ready.compareAndSet(false, true);
                        starting.compareAndSet(true, false);
                        SdkInitializer2.notifyInitResult(false);
                    }
                } else {
                    // The failure goes only to the callback passed in; the stored initCallback is
                    // left as it is and not called.
                    if (!ready.get()) {
                        starting.compareAndSet(true, false);
                        final SYAdSdkInitCallback callback = resultCallback;
                        if (callback != null) {
                            callback.onFail(intValue, s);
                        }
                    }

                }

                return null;

            }
        };
        // Unlike the status callback, this path does not check ready first; it always sets ready,
        // frees starting and notifies with initopt true.
        instance.tryUpdateConfig(true, function2, new Function0() {
            public Object invoke() {
                final boolean enabled = Logger.enabled;
                if (enabled) {
                    Logger.INSTANCE.log("first cache load, init success");
                }
                ready.compareAndSet(false, true);
                starting.compareAndSet(true, false);
                SdkInitializer2.notifyInitResult(true);

                return null;
            }
        });
    }

    /**
     * b arrives true from the cached-config path and false from the status path and is recorded as
     * initopt. For example, startTime 1000 and a clock of 1350 give startcost 350. After the
     * stored callback fires and is cleared, the three costs go into the sdk_start event.
     */
    public static void notifyInitResult(final boolean b) {
        final long n = System.currentTimeMillis() - startTime;
        if (Logger.enabled) {
            Logger.INSTANCE.log("SYAdSdk init notifyInitResult cost=" + n);
        }
        final SYAdSdkInitCallback initCallback = SdkInitializer2.initCallback;
        if (initCallback != null) {
            initCallback.onSuccess();
        }
        SdkInitializer2.initCallback = null;
        SdkInitializer2.startTime = 0L;
        final long initCost = SdkInitializer2.initCost;
        final long adxInitCost = SdkInitializer2.adxInitCost;
        final EventParams eventParams = new EventParams();
        eventParams.putExtra("initcost", Long.valueOf(initCost));
        eventParams.putExtra("initadxcost", Long.valueOf(adxInitCost));
        eventParams.putExtra("startcost", Long.valueOf(n));
        eventParams.putExtra("initopt", Boolean.valueOf(b));
        EventTracker.companion.getInstance().recordEvent("sdk_start", eventParams);
    }

    public static void init(final Application application, final SYAdInitConfig syAdInitConfig) {
        try {
            // This check runs before the arguments are validated, so any call after an earlier
            // init returns at once, though the finally block below still runs.
            if (initStarted) {
                Logger.INSTANCE.logRaw("multi init");
                return;
            }
            if (application == null || syAdInitConfig == null) {
                Logger.INSTANCE.logRaw("init fail，context or config is empty");
                return;
            }
            SdkInitializer2.initStarted = true;

            final Logger instance2 = Logger.INSTANCE;
            instance2.setup(syAdInitConfig.getDebug(), application);

            // Start of the initCost window.
            final long currentTimeMillis = System.currentTimeMillis();
            String processName = "";
            // First-launch detection runs only for this log line. A saved non-empty deviceId means
            // not first; otherwise the stored first_init flag, defaulting to true, decides, and
            // the result is cached in FeatureFlags.firstInit.
            if (Logger.enabled) {
                processName = AppInfoProvider.INSTANCE.getProcessName(application);
                final PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                boolean first;
                final Boolean cachedFirstInit = FeatureFlags.firstInit;
                if (cachedFirstInit == null) {
                    final String deviceId = (String) PrefsHelper.get$default(prefsHelper, (Context) application,
                            "deviceId", (Object) "", (String) null, 8);
                    if (!TextUtils.isEmpty(deviceId == null ? "" : deviceId)) {
                        FeatureFlags.firstInit = Boolean.FALSE;
                        first = false;
                    } else {
                        final Boolean storedFirstInit = (Boolean) PrefsHelper.get$default(prefsHelper, application,
                                "first_init", Boolean.TRUE, null, 8);
                        FeatureFlags.firstInit = storedFirstInit;
                        // A null read back from storage counts as a first launch.
                        first = storedFirstInit != null ? storedFirstInit : true;
                    }
                } else {
                    first = cachedFirstInit;
                }
                instance2.logTaggedRaw("", "\r\nSYAdSdk init begin process=" + processName + ", first=" + first);
            }

            // Only the main process and the download process are initialized unless multi-process support is on
            final AppInfoProvider appInfoProvider = AppInfoProvider.INSTANCE;
            boolean mainProcess;
            try {
                // The main process is the one whose name equals the package name; if the lookup
                // throws, the process is treated as not main.
                mainProcess = TextUtils.equals(application.getPackageName(), appInfoProvider.getProcessName(application));
            } catch (Throwable t) {
                Logger.INSTANCE.logThrowable(t);
                mainProcess = false;
            }
            // The context is stored before the process check, so even a process that returns below
            // keeps it.
            AppContextHolder.instance.setContext(application, mainProcess);
            // Returning here skips the crash handler, tracker, plugin and adapter setup below, but
            // the finally block still queues the first-init persistence.
            if (!mainProcess && !isDownloadProcess(application) && !syAdInitConfig.getSupportMultiProcess()) {
                if (Logger.enabled) {
                    Logger.INSTANCE.logTaggedRaw("", "不支持多进程 process=" + processName);
                }
                return;
            }

            if (Logger.enabled) {
                Logger.INSTANCE.log("SYAdSdk init version=" + "2.3.7.0" + ", buildts=" + 1772503838634L);
                Logger.INSTANCE.log("SYAdSdk init rom info=" + RomInfo.describe() + ", abi=" + Build.SUPPORTED_ABIS[0]);
                int targetSdkVersion;
                try {
                    targetSdkVersion = application.getApplicationInfo().targetSdkVersion;
                } catch (Throwable t) {
                    // Falls back to the running platform level if the app info cannot be read.
                    targetSdkVersion = Build.VERSION.SDK_INT;
                }
                Logger.INSTANCE.log("SYAdSdk init targetSdkVer=" + targetSdkVersion + ", runVer=" + Build.VERSION.SDK_INT);
            }

            // The handler reads SessionHolder.crashHandler at call time, so assigning the handler
            // further down is fine. Throwables reported before it is set are only logged.
            Logger.exceptionHandler = new Function1() {
                public Object invoke(final Object o) {
                    final Throwable t = (Throwable)o;
                    if (t != null) {
                        final boolean b = Logger.enabled;
                        if (b) {
                            final Logger instance = Logger.INSTANCE;
                            instance.log("crash handler reportException, error=" + true + ' ');
                        }
                        final CrashHandler session = SessionHolder.crashHandler;
                        if (session != null) {
                            try {
                                // Errors while building or saving the report are logged, not
                                // rethrown, so the handler itself never throws.
                                session.saveCrashReport(session.buildReport(t, true));
                            } catch (Throwable e) {
                                Logger.INSTANCE.logThrowable(e);
                            }
                        }

                    }

                    return null;

                }
            };

            final AdManager instance6 = AdManager.Companion.getInstance();
            instance6.appForegroundCheck = new Function0() {
                public Object invoke() {
                    // AdManager treats the app as foregrounded whenever
                    // AppContextHolder.activeCount is above zero.
                    return AppContextHolder.activeCount > 0;
                }
            };

            // start reads this before calling initAdn and fails with ERROR_INIT_PARAMS_EMPTY when
            // it is null.
            AdInitConfigHolder.initConfig = syAdInitConfig;
            DeviceInfo.customController = syAdInitConfig.getController();

            final CrashHandler crashHandler = new CrashHandler(application);
            crashHandler.setVersion("2.3.7.0");
            // Once assigned, the exception handler above starts saving crash reports through it.
            SessionHolder.crashHandler = crashHandler;
            final NetworkMonitor instance7 = NetworkMonitor.getInstance();
            // A failure to register the connectivity receiver is logged, and init continues.
            try {
                instance7.context = application.getApplicationContext();
                final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                final NetworkMonitor.NetworkReceiver receiver = instance7.new NetworkReceiver();
                instance7.context.registerReceiver(receiver, filter);
            } catch (Throwable t) {
                Logger.INSTANCE.logThrowable(t);
            }
            final EventTracker instance8 = EventTracker.companion.getInstance();
            DeviceId.callback = new DeviceIdReadyCallback(instance8);
            // Opening the event database runs on the work pool and is not awaited, so sdk_init
            // below may be recorded before the writable and readable handles exist; the
            // connectivity check runs only after both are opened.
            AdExecutors.INSTANCE.runOnWorkPool(new Function0() {
                public Object invoke() {
                    final EventTracker tracker = EventTracker.companion.getInstance();
                    AppContextHolder.INSTANCE.addLifecycle(new AppLifecycleListener(tracker));
                    final EventDatabase database = new EventDatabase();
                    tracker.dbHelper = database;
                    final ConnectivityCheckAction callback = new ConnectivityCheckAction(tracker, application);
                    if (!database.initialized) {
                        database.initialized = true;
                        final SQLiteOpenHelper helper = database.new DbHelper(application);
                        database.writableDatabase = helper.getWritableDatabase();
                        database.readableDatabase = helper.getReadableDatabase();
                        callback.invoke();
                    }
                    return null;
                }
            });
            final EventParams eventParams = new EventParams();
            EventTracker.companion.getInstance().recordEvent("sdk_init", eventParams);
            final SdkInitParams pluginConfig = new SdkInitParams();
            pluginConfig.bizKey = "syadv2";
            pluginConfig.entry = "com.sy.adsdk.plugin.entry.AdSdkPluginClient";
            pluginConfig.mode = 25121900;
            pluginConfig.config = syAdInitConfig;
            pluginConfig.enabled = true;
            pluginConfig.version = 26030200;
            // When plugin info arrives, its loaded version is stored as a string in SessionHolder;
            // the Boolean argument always replaces the static firstInit.
            PluginManager.INSTANCE.loadPlugin(application, pluginConfig, new Function2() {
                public Object invoke(final Object o, final Object o2) {
                    final Boolean firstInit = (Boolean)o;
                    final PluginManager2 pluginInfo2 = (PluginManager2)o2;
                    if (pluginInfo2 != null) {
                        final StringBuilder value = new StringBuilder();
                        value.append("");
                        value.append(pluginInfo2.loadedVersion);
                        SessionHolder.pluginVersion = value.toString();
                    }
                    SdkInitializer2.firstInit = firstInit;
                    return null;
                }
            });
            // Start of the adxInitCost window, covering the adapter lookup and its init call.
            final long currentTimeMillis2 = System.currentTimeMillis();
            final AdapterRegistry instance9 = AdapterRegistry.INSTANCE;
            // Only the adapter registered under key 0 is initialized here; with none, both costs
            // are still recorded.
            final AdnAdapter adapter = instance9.getAdapter(0);
            if (adapter != null) {
                adapter.init(AppContextHolder.app, syAdInitConfig, new AdnInitCallback());
            }
            final long currentTimeMillis3 = System.currentTimeMillis();
            // For example, init starting at 1000 with an adapter window from 1040 to 1100 gives
            // initCost 100 and adxInitCost 60.
            SdkInitializer2.initCost = currentTimeMillis3 - currentTimeMillis;
            SdkInitializer2.adxInitCost = currentTimeMillis3 - currentTimeMillis2;
            if (Logger.enabled) {
                instance2.logTaggedRaw("", "SYAdSdk init end process=" + processName + ", cost=" + initCost
                        + ", adx init cost=" + adxInitCost);
            }
        } catch (Throwable t) {
            // A throw anywhere above ends init but is only logged; because initStarted stays true,
            // init cannot be run again.
            Logger.INSTANCE.logThrowable(t);
        } finally {
            // Whatever the outcome, persist the first-init flag and timestamp in the background
            initStarted = true;
            // Runs on a worker after every exit from init, including the early returns.
            AdExecutors.INSTANCE.postToWorker(new Function0<Unit>() {
                public Unit invoke() {
                    final Application val$application = application;
                    final PrefsHelper instance = PrefsHelper.INSTANCE;
                    final Long n = (Long) PrefsHelper.get$default(instance, val$application, "first_init_ts",
                            Long.valueOf(0L), null, 8);
                    // first_init_ts is written only when none is stored or it is not above zero.
                    // It is the current time on a first launch and a fixed constant otherwise, and
                    // firstInit is resolved first if still unknown.
                    if (n == null || n <= 0L) {
                        if (FeatureFlags.firstInit == null) {
                            final String s = (String) PrefsHelper.get$default(instance, (Context) val$application,
                                    "deviceId", (Object) "", (String) null, 8);
                            if (!TextUtils.isEmpty(s == null ? "" : s)) {
                                FeatureFlags.firstInit = Boolean.FALSE;
                            } else {
                                FeatureFlags.firstInit = (Boolean) PrefsHelper.get$default(instance, val$application,
                                        "first_init", Boolean.TRUE, null, 8);
                            }
                        }
                        PrefsHelper.put$default(instance, val$application, "first_init_ts",
                                Long.valueOf(Intrinsics.areEqual(FeatureFlags.firstInit, Boolean.TRUE)
                                        ? System.currentTimeMillis() : 1749657601000L), null, false, 24);
                    }
                    // areEqual treats null as not FALSE, so an unknown flag also writes first_init
                    // false; the next launch then reads false.
                    if (!Intrinsics.areEqual(FeatureFlags.firstInit, Boolean.FALSE)) {
                        PrefsHelper.put$default(instance, val$application, "first_init", Boolean.FALSE, null, false, 24);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * True only when the process name is non-empty and contains ":dldprocess"; a failed lookup
     * gives false.
     */
    public static boolean isDownloadProcess(Context context) {
        try {
            final String processName = AppInfoProvider.INSTANCE.getProcessName(context);
            return !TextUtils.isEmpty(processName) && processName.contains(":dldprocess");
        }
        catch (Throwable t) {
            Logger.INSTANCE.logThrowable(t);

            return false;
        }
    }

    public static void start(final SYAdSdkInitCallback obj) {
        // Without init, the call fails with ERROR_START_FAIL_NOINIT and nothing else happens.
        if (!SdkInitializer2.initStarted) {
            Logger.INSTANCE.logRaw("sdk启动失败，请先调用SYAdSdk.init()初始化");
            if (obj != null) {
                obj.onFail(AdError.ERROR_START_FAIL_NOINIT.getFirst().intValue(),
                        AdError.ERROR_START_FAIL_NOINIT.getSecond());
            }
        }
        else {
            try {
                if (Logger.enabled) {
                    Logger.INSTANCE.logRaw("SYAdSdk start sReady=" + SdkInitializer2.ready.get());
                }
                // Once ready, every later call succeeds at once without fetching config again.
                if (ready.get()) {
                    if (obj != null) {
                        obj.onSuccess();
                    }
                }
                else if (!isDownloadProcess(AppContextHolder.INSTANCE.getContext())) {
                    // Only one caller wins compareAndSet; a call made while an attempt is running
                    // gets ERROR_INIT_PROCESSING below. In the download process this whole branch
                    // is skipped and obj is never called.
                    if (starting.compareAndSet(false, true)) {
                        startTime = System.currentTimeMillis();
                        AdInitConfigHolder.sdkStarted = true;
                        DeviceId.INSTANCE.generateDeviceId();
                        // Kept for notifyInitResult on success; the same obj also goes to initAdn
                        // for the failure path.
                        initCallback = obj;
                        AdExecutors.INSTANCE.runOnWorkPool(new Function0<Unit>() {
                            public Unit invoke() {
                                DeviceInfo.INSTANCE.getUserAgent(AppContextHolder.INSTANCE.getContext());
                                return null;
                            }
                        });
                        final SYAdInitConfig initConfig = AdInitConfigHolder.initConfig;
                        if (initConfig != null) {
                            initAdn(initConfig, obj);
                        } else {
                            // Without a stored config the attempt ends here, and starting is
                            // released so a later start may retry.
                            starting.compareAndSet(true, false);
                            if (obj != null) {
                                obj.onFail(AdError.ERROR_INIT_PARAMS_EMPTY.getFirst().intValue(),
                                        AdError.ERROR_INIT_PARAMS_EMPTY.getSecond());
                            }
                        }
                        // These steps run even when config was missing and initAdn was never
                        // called.
                        PluginManager.loaded = true;
                        try {
                            AdExecutors.INSTANCE.runOnWorkPool(StartTask.INSTANCE);
                        } catch (Throwable t) {
                            Logger.INSTANCE.logThrowable(t);
                        }
                        return;
                    }
                    if (obj != null) {
                        obj.onFail(AdError.ERROR_INIT_PROCESSING.getFirst().intValue(),
                                AdError.ERROR_INIT_PROCESSING.getSecond());
                    }
                }
            }
            catch (Throwable t) {
                Logger.INSTANCE.logThrowable(t);
                // Any throw releases starting, so start can be called again, and reports
                // ERROR_START_FAIL_UNKNOWN.
                starting.compareAndSet(true, false);
                if (obj != null) {
                    obj.onFail(AdError.ERROR_START_FAIL_UNKNOWN.getFirst().intValue(),
                            AdError.ERROR_START_FAIL_UNKNOWN.getSecond());
                }
            }
        }
    }
}
