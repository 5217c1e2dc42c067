package app.turbo;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.appserver.AppServer;

/** Starts the app's server stand-in on the port of res/values/turbo_settings.xml, and waits for the app. */
public class TestServer {

    public static AppServer start() throws Exception {
        return AppServer.start(18650, new File("stubs/appserver.json"));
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
}
