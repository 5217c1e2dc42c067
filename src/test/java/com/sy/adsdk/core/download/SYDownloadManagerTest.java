package com.sy.adsdk.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.sy.adsdk.core.AppContextHolder;
import com.sy.adsdk.core.DownloadConfig;
import com.sy.adsdk.core.DownloadDbManager;
import com.sy.adsdk.core.DownloadRecord;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.adserver.AdFileServer;

@RunWith(RobolectricTestRunner.class)
public class SYDownloadManagerTest {
    private static final String PKG = "com.sy.demo.app";
    private static AdFileServer server;
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile SYDownloadTask last;
    private final SYDownloadListenerInner listener = new SYDownloadListenerInner() {
        public void onDownloadStart(SYDownloadTask task) { last = task; events.add("start"); }
        public void onDownloadUpdate(SYDownloadTask task, long downloaded, long total) { last = task; events.add("update " + downloaded + "/" + total); }
        public void onDownloadPaused(SYDownloadTask task) { last = task; events.add("paused"); }
        public void onDownloadFailed(SYDownloadTask task, int code, String msg) { last = task; events.add("failed " + code); }
        public void onDownloadCompleted(SYDownloadTask task) { last = task; events.add("completed"); }
        public void onInstallStart(String requestId) { events.add("installStart " + requestId); }
        public void onInstalled(String requestId) { events.add("installed " + requestId); }
    };

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdFileServer.start(new File("target/adapp"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh process for the SDK: its singletons start over on this test's Application. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field initialized = SYDownloadManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(SYDownloadManager.getInstance(), false);
        SYDownloadProcessor.getInstance().setInited(false);
        DownloadDbManager.Companion.getInstance().setInited(false);
        AppContextHolder.instance.setContext(app, true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SYDownloadManager.getInstance().init(app, new DownloadConfig());
        server.chunkSize = 64 * 1024;
        server.chunkDelayMs = 0;
    }

    private SYDownloadTask apkTask(String pkg, String file) {
        SYDownloadTask task = new SYDownloadTask();
        task.setUrl(server.url("/apk/" + file));
        task.setAppPkgName(pkg);
        task.setAppVersion("1.0");
        task.setAppName("Demo App");
        task.setRequestId("req-" + pkg);
        return task;
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("events: " + events, condition.getAsBoolean());
    }

    @Test
    public void apkDownloadPausesResumesInstallsAndReportsInstalled() throws Exception {
        File apk = new File(app.getFilesDir(), "syad/dld/" + PKG + ".apk");
        byte[] served = Files.readAllBytes(new File("target/adapp/demo.apk").toPath());
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        archive.signatures = new Signature[] {new Signature("0a0b0c")};
        // the device's package parser: what it reads from the downloaded file (Robolectric answers
        // it on the int-flags path, the one the SDK takes below API 33)
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        server.chunkSize = 40;
        server.chunkDelayMs = 40;

        SYDownloadManager.getInstance().startDownloadApk(apkTask(PKG, "demo.apk"), listener);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("update")));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // the notification's pause button
        app.sendBroadcast(new Intent("action_change_download_status").setPackage(app.getPackageName())
                .putExtra("task_download_id", last.getDownloadId()));
        waitFor(() -> events.contains("paused"));
        DownloadRecord paused = DownloadDbManager.Companion.getInstance().findByPkgName(PKG);
        assertEquals(3, paused.status);
        assertTrue(apk.length() > 0 && apk.length() < served.length);

        server.chunkDelayMs = 0;
        SYDownloadManager.getInstance().resumeDownloadApk(last);
        waitFor(() -> events.contains("installStart req-" + PKG));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals(4, DownloadDbManager.Companion.getInstance().findByPkgName(PKG).status);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://app.turbo.sysdkFileProvider/syad_dld/" + PKG + ".apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        SYDownloadTask[] answer = new SYDownloadTask[1];
        SYDownloadManager.getInstance().queryApkDownloadInfo(PKG, "1.0", task -> answer[0] = task);
        assertEquals(SYDownloadManager.STATUS_COMPLETED, answer[0].getStatus());

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.signatures = archive.signatures;
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> events.contains("installed req-" + PKG));
        assertNull(DownloadDbManager.Companion.getInstance().findByPkgName(PKG));
    }

    @Test
    public void missingFileFailsWithTheServersCode() throws Exception {
        SYDownloadManager.getInstance().startDownloadApk(apkTask("com.sy.demo.gone", "gone.apk"), listener);
        waitFor(() -> events.contains("failed 404"));
        assertEquals(SYDownloadManager.STATUS_FAILED, DownloadDbManager.Companion.getInstance().findByPkgName("com.sy.demo.gone").status);
    }
}
