package app.turbo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sy.adsdk.core.AppContextHolder;
import com.sy.adsdk.core.DeviceId;
import com.sy.adsdk.core.SdkInitializer2;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;
import stubs.appserver.AppServer;

/**
 * Starts the server stand-ins the app's start calls, once per run, on the ports of res/values/turbo_settings.xml
 * (the app server) and sdk_settings.xml (the ad SDK's server), and waits for the app.
 */
public class TestServer {

    public static AppServer start() throws Exception {
        startAdServer();
        return AppServer.start(18650, new File("stubs/appserver.json"));
    }

    /** The ad SDK's server alone, for the SDK's tests (the app's start goes on without its own server). */
    public static AdServer startAdServer() throws Exception {
        return AdServer.start(18660, new File("stubs/adserver.json"));
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's start has stored the server's init answer. */
    public static SharedPreferences awaitInit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("turbo_init", Context.MODE_PRIVATE);
        waitFor(() -> prefs.contains(ApiConfig.appIdKey));
        return prefs;
    }

    /**
     * Waits until the app's start has started the ad SDK (config applied, device id made), and returns the Application the SDK keeps. The SDK
     * inits once a process, with the first Application; Robolectric makes one for each test, so a later test
     * finds the SDK started with an earlier one. This test's activities are handed to the SDK's lifecycle
     * callbacks as the SDK's own Application would hand them.
     */
    public static Application awaitSdk() {
        waitFor(() -> SdkInitializer2.ready.get() && !DeviceId.getDeviceId().isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        if (AppContextHolder.app != app) {
            app.registerActivityLifecycleCallbacks(AppContextHolder.activityCallbacks);
        }
        return AppContextHolder.app;
    }
}
