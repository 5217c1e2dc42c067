package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sy.adsdk.api.SYAdInitConfig;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {
    static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(18660, new File("stubs/adserver.json"));
    }

    /** The SDK's state as the run had it, put back after each test, so others' tests find it as it was. */
    SYAdInitConfig runConfig;
    Application runApp;

    @Before
    public void setUp() {
        runConfig = AdInitConfigHolder.initConfig;
        runApp = AppContextHolder.app;
        Application app = RuntimeEnvironment.getApplication();
        AdInitConfigHolder.initConfig = new SYAdInitConfig().setAppId("6001").setAppSecret(server.secret)
                .setServerUrl("http://127.0.0.1:18660");
        AppContextHolder.app = null;
        AppContextHolder.instance.setContext(app, true);
    }

    @After
    public void tearDown() {
        AdInitConfigHolder.initConfig = runConfig;
        if (runApp != null) {
            AppContextHolder.app = runApp;
        }
    }

    /** Lets the clock run, 100 ms a step, until done holds; for at most 20 seconds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void deviceIdIsGeneratedAndKeptWhenTheOaidIsUnavailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdInitConfigHolder.debugMode = true;
        DeviceId.deviceId = "";
        DeviceId.INSTANCE.generateDeviceId();
        waitFor(() -> !PrefsHelper.get(app, "deviceId", "").isEmpty());
        String id = PrefsHelper.get(app, "deviceId", "");
        assertEquals(32, id.length());
        assertEquals(id, DeviceId.getDeviceId());
        assertEquals("", OaidHelper.oaid);
    }

    @Test
    public void crashInSdkCodeIsSavedAndUploadedOnTheNextInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "syad/crash");
        new CrashHandler(app);
        Thread thread = new Thread(() -> AdEncryptionUtils.checkKeyLength("bad"));
        thread.start();
        thread.join();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        int uploads = server.bodies("/tracking/sl").size();
        new CrashHandler(app);
        waitFor(() -> !saved[0].exists());
        assertEquals(uploads + 1, server.bodies("/tracking/sl").size());
    }

    @Test
    public void backgroundStopsTheEventLoopAndForegroundRestartsIt() throws Exception {
        EventTracker tracker = EventTracker.getInstance();
        AppContextHolder.instance.addLifecycle(new AppLifecycleListener(tracker));
        tracker.setLoopAllowed(false);
        AppContextHolder.activeCount = 0;
        org.robolectric.android.controller.ActivityController<android.app.Activity> activity =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        activity.pause().stop();
        assertTrue(tracker.getBatchFlushCount() != 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        waitFor(() -> tracker.getBatchFlushCount() == 0);
        assertEquals(0, tracker.getLoopId());
        activity.start();
        assertTrue(tracker.getLoopId() != 0);
        activity.pause().stop();
        int stopTimer = tracker.getBatchFlushCount();
        activity.start();
        assertTrue(!AdExecutors.timeoutTasks.containsKey(stopTimer));
    }

    @Test
    public void configIsFetchedAndApplied() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger(-1);
        AdConfigManager.Companion.getInstance().tryUpdateConfig(false, (c, msg) -> {
            code.set(c);
            done.countDown();
            return kotlin.Unit.INSTANCE;
        }, null);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(0, code.get());
        JSONObject sent = new JSONObject(server.bodies("/sdk_config/v3/config").get(0));
        assertEquals(6001, sent.getInt("media_id"));
        assertNotNull(AdConfigManager.Companion.getInstance().getConfigsById().get(1001));
    }

    @Test
    public void unreachableServerFailsAfterThreeRetries() throws Exception {
        AdInitConfigHolder.initConfig.setServerUrl("http://127.0.0.1:9");
        AtomicInteger code = new AtomicInteger(-1);
        int requests = server.received.size();
        AdConfigManager.Companion.getInstance().tryUpdateConfig(true, (c, msg) -> {
            code.set(c);
            return kotlin.Unit.INSTANCE;
        }, null);
        waitFor(() -> code.get() != -1);
        assertEquals((int) com.sy.adsdk.api.ad.AdError.ERROR_CONFIG_RETRY.getFirst(), code.get());
        assertEquals(requests, server.received.size());
    }

    @Test
    public void eventsAreKeptForUploadAndBlacklistedOnesDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger code = new AtomicInteger(-1);
        AdConfigManager.Companion.getInstance().tryUpdateConfig(false, (c, msg) -> {
            code.set(c);
            return kotlin.Unit.INSTANCE;
        }, null);
        waitFor(() -> code.get() == 0);
        EventTracker tracker = EventTracker.getInstance();
        EventDatabase database = new EventDatabase();
        android.database.sqlite.SQLiteOpenHelper helper = database.new DbHelper(app);
        database.writableDatabase = helper.getWritableDatabase();
        database.readableDatabase = helper.getReadableDatabase();
        tracker.dbHelper = database;
        new ConnectivityCheckAction(tracker, app).invoke();
        waitFor(() -> tracker.getDbInitialized().get());
        // The upload loop is held, so the events stay where they are kept.
        AdExecutors.cancelTask(tracker.getLoopId());
        DeviceId.deviceId = "0123456789abcdef0123456789abcdef";
        tracker.recordEvent("sdk_debug_probe", new EventParams());
        tracker.recordEvent("sdk_kept_probe", new EventParams());
        File wal = WalFileProvider.INSTANCE.getFile(app);
        waitFor(() -> recorded(database, wal).contains("sdk_kept_probe"));
        assertTrue(!recorded(database, wal).contains("sdk_debug_probe"));
        tracker.startEventLoop();
    }

    /** The events waiting for upload: in the WAL (memory mode) or already in the database. */
    static String recorded(EventDatabase database, File wal) {
        StringBuilder out = new StringBuilder(read(wal));
        for (EventInfo event : database.queryEvents(100)) {
            out.append(event.eventId).append('\n');
        }
        return out.toString();
    }

    static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
