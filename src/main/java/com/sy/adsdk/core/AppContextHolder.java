/*
 * Keeps one process-wide Application, stored by the first setContext call that passes a non-null
 * context. In the main process that call also creates a session id and registers
 * activity-lifecycle and component callbacks on the Application. All state is held in static
 * fields shared by every caller, and instance and INSTANCE are one object built in the static
 * initializer. Before setContext runs, getContext returns null, getSessionId returns the empty
 * string and isMainProcess returns false.
 */
package com.sy.adsdk.core;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sy.adsdk.api.internal.IAppLifecycle;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.text.StringsKt;

public final class AppContextHolder {
    /**
     * volatile so a thread calling getContext without the lock sees the Application written inside
     * the synchronized setContext.
     */
    public static volatile Application app;
    public static Application.ActivityLifecycleCallbacks activityCallbacks;
    public static ComponentCallbacks componentCallbacks;
    public static int activeCount;
    public static long startTime;
    public static long lastActiveTime;
    public static int startedCount;
    public static int resumedCount;
    public static final CopyOnWriteArrayList<IAppLifecycle> lifecycles;
    public static final CopyOnWriteArrayList<ConfigurationListener> configListeners;
    @NotNull
    public static String sessionId;
    public static boolean mainProcess;
    public static final AppContextHolder instance;
    public static final AppContextHolder INSTANCE;
    public static boolean enabled;

    /**
     * Once app is non-null every later call returns early, so the callbacks are registered at most
     * once; a null context leaves app null and registers nothing, so a later call can still store
     * one.
     */
    public final synchronized void setContext(@Nullable Application context, boolean main) {
        Logger logger = Logger.INSTANCE;
        if (Logger.enabled) {
            logger.log("setContext mApp=" + app + ", main=" + main + ", process=" + AppInfoProvider.INSTANCE.getProcessName(context));
        }
        if (app != null) {
            return;
        }
        app = context;
        if (main) {
            mainProcess = true;
            // elapsedRealtime counts from boot, including deep sleep, so this start mark is not
            // moved by wall-clock changes.
            startTime = SystemClock.elapsedRealtime();
            String uuid = UUID.randomUUID().toString();
            // The session id is a random UUID with each "-" replaced by "", followed by
            // System.currentTimeMillis()/1000, which is whole seconds.
            sessionId = kotlin.text.StringsKt.replace(uuid, "-", "", false) + System.currentTimeMillis() / (long)1000;
            activityCallbacks = new AppLifecycleTracker();
            Application activityApp = app;
            // app was just assigned from context, so this check and the one below fail only when
            // setContext was given null.
            if (activityApp != null) {
                activityApp.registerActivityLifecycleCallbacks(activityCallbacks);
            }

            componentCallbacks = new ConfigChangeDispatcher();
            Application componentApp = app;
            if (componentApp != null) {
                componentApp.registerComponentCallbacks(componentCallbacks);
            }
        }
    }

    @NotNull
    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isMainProcess() {
        return mainProcess;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    @Nullable
    public final Context getContext() {
        Context application = app;
        // Returns the Application's application context rather than the stored object; null until
        // setContext stores one.
        return application != null ? application.getApplicationContext() : null;
    }

    public final void addLifecycle(@NotNull IAppLifecycle lifecycle) {
        // CopyOnWriteArrayList lets observers be added while another thread iterates; duplicates
        // are not filtered, so adding one observer twice keeps both.
        lifecycles.add(lifecycle);
    }

    /**
     * Receivers for low-memory and configuration-change events; instances are kept in
     * configListeners.
     */
    public interface ConfigurationListener {
        void onLowMemory();

        void onConfigurationChanged(@NotNull Configuration newConfig);
    }

    static {
        new Handler(Looper.getMainLooper(), EmptyMessageCallback.INSTANCE);
        lifecycles = new CopyOnWriteArrayList();
        configListeners = new CopyOnWriteArrayList();
        // Starts empty and is only ever replaced by a non-null string, so getSessionId never
        // returns null.
        sessionId = "";
        instance = new AppContextHolder();
        // Both fields refer to the same object, so getInstance and INSTANCE are interchangeable.
        INSTANCE = instance;
        enabled = true;
    }
}
