package com.sy.adsdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sy.adsdk.core.download.SYDownloadManager;
import com.sy.adsdk.core.download.SYDownloadProcessor;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;

/**
 * Starts the SDK's download part as a new process does, on the test's Application, with Wi-Fi up; end puts
 * back the Application of the app's start for the tests that follow.
 */
final class DownloadProcess {
    static Application started;

    static void end() {
        AppContextHolder.app = started;
    }

    static void fresh(Application app) throws Exception {
        started = AppContextHolder.app;
        Field initialized = SYDownloadManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(SYDownloadManager.getInstance(), false);
        Field queried = SYDownloadManager.class.getDeclaredField("preQueryKey"); // its memory of the last query
        queried.setAccessible(true);
        queried.set(SYDownloadManager.getInstance(), "");
        SYDownloadProcessor.getInstance().setInited(false);
        DownloadDbManager.Companion.getInstance().setInited(false);
        AppContextHolder.app = null;
        AppContextHolder.instance.setContext(app, true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SYDownloadManager.getInstance().init(app, new DownloadConfig());
    }
}
