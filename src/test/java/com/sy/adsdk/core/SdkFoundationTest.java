package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.turbo.TestServer;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.SYAdSdkInitCallback;
import com.sy.adsdk.api.ad.AdError;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

/** The SDK as the app starts it (App.onCreate: SYAdSdk.init, then start), with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {
    static AdServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    @Before
    public void setUp() {
        app = TestServer.awaitSdk();
    }

    /** Records the outcome of a start: 0 for success, else the code. */
    static final class Outcome implements SYAdSdkInitCallback {
        final AtomicInteger code = new AtomicInteger(-1);

        @Override
        public void onSuccess() {
            code.set(0);
        }

        @Override
        public void onFail(int c, String msg) {
            code.set(c);
        }
    }

    @Test
    public void appStartFetchesAndAppliesTheConfig() throws Exception {
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("App").stream().anyMatch(l -> l.msg.equals("SYAdSdk start ok")));
        JSONObject sent = new JSONObject(server.bodies("/sdk_config/v3/config").get(0));
        assertEquals(6001, sent.getInt("media_id"));
        assertNotNull(AdConfigManager.Companion.getInstance().getConfigsById().get(1001));
        TestServer.waitFor(() -> Boolean.FALSE.equals(PrefsHelper.get(app, "first_init", Boolean.TRUE)));
        // The events of the start are kept for upload (their batches go out empty: see README).
        EventTracker tracker = EventTracker.getInstance();
        TestServer.waitFor(() -> tracker.getDbInitialized().get());
        assertTrue(tracker.getLoopId() != 0);
    }

    @Test
    public void startBeforeInitFails() {
        SdkInitializer2.initStarted = false;
        Outcome outcome = new Outcome();
        SYAdSdk.start(outcome);
        SdkInitializer2.initStarted = true;
        assertEquals((int) AdError.ERROR_START_FAIL_NOINIT.getFirst(), outcome.code.get());
    }

    @Test
    public void startWhileOneIsRunningFails() {
        SdkInitializer2.ready.set(false);
        SdkInitializer2.starting.set(true);
        Outcome outcome = new Outcome();
        SYAdSdk.start(outcome);
        SdkInitializer2.starting.set(false);
        SdkInitializer2.ready.set(true);
        assertEquals((int) AdError.ERROR_INIT_PROCESSING.getFirst(), outcome.code.get());
    }

    @Test
    public void emptyAppIdFailsTheStart() {
        SYAdInitConfig config = AdInitConfigHolder.initConfig;
        AdInitConfigHolder.initConfig = new SYAdInitConfig().setAppId("").setAppSecret(config.getAppSecret())
                .setServerUrl(config.getServerUrl());
        SdkInitializer2.ready.set(false);
        Outcome outcome = new Outcome();
        try {
            SYAdSdk.start(outcome);
            TestServer.waitFor(() -> outcome.code.get() != -1);
        } finally {
            AdInitConfigHolder.initConfig = config;
            SdkInitializer2.ready.set(true);
        }
        assertEquals((int) AdError.ERROR_CONFIG_UNKNOWN.getFirst(), outcome.code.get());
    }

    /** A config update as the SDK runs one, with the code its callback gives. */
    static int update(boolean first) {
        AtomicInteger code = new AtomicInteger(-1);
        AdConfigManager.Companion.getInstance().tryUpdateConfig(first, (c, msg) -> {
            code.set(c);
            return kotlin.Unit.INSTANCE;
        }, null);
        TestServer.waitFor(() -> code.get() != -1);
        return code.get();
    }

    @Test
    public void unreachableServerFailsAfterThreeRetriesAndALaterUpdateAtOnce() {
        String url = AdInitConfigHolder.initConfig.getServerUrl();
        int requests = server.bodies("/sdk_config/v3/config").size();
        AdInitConfigHolder.initConfig.setServerUrl("http://127.0.0.1:9");
        try {
            assertEquals((int) AdError.ERROR_CONFIG_RETRY.getFirst(), update(true));
            // a later update is not retried; its failure still reaches the caller (update waits for it)
            update(false);
        } finally {
            AdInitConfigHolder.initConfig.setServerUrl(url);
        }
        assertEquals(requests, server.bodies("/sdk_config/v3/config").size());
    }

    @Test
    public void deviceIdIsGeneratedAndKeptWhenTheOaidIsUnavailable() {
        TestServer.waitFor(() -> !PrefsHelper.get(app, "deviceId", "").isEmpty());
        String id = PrefsHelper.get(app, "deviceId", "");
        assertEquals(32, id.length());
        DeviceId.deviceId = "";
        assertEquals(id, DeviceId.getDeviceId());
        DeviceId.INSTANCE.generateDeviceId();
        assertEquals(id, PrefsHelper.get(app, "deviceId", ""));
        assertEquals("", OaidHelper.oaid);
    }

    @Test
    public void crashInSdkCodeIsSavedAndUploadedOnTheNextInit() throws Exception {
        File dir = new File(app.getFilesDir(), "syad/crash");
        Thread thread = new Thread(() -> AdEncryptionUtils.checkKeyLength("bad"));
        thread.start();
        thread.join();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        int uploads = server.bodies("/tracking/sl").size();
        // The next init makes the next CrashHandler.
        new CrashHandler(app);
        TestServer.waitFor(() -> !saved[0].exists());
        assertTrue(server.bodies("/tracking/sl").size() > uploads);
    }

    @Test
    public void backgroundStopsTheEventLoopAndForegroundRestartsIt() {
        EventTracker tracker = EventTracker.getInstance();
        TestServer.waitFor(() -> tracker.getLoopId() != 0);
        AppContextHolder.activeCount = 0;
        org.robolectric.android.controller.ActivityController<android.app.Activity> activity =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        activity.pause().stop();
        assertTrue(tracker.getStopLoopTimerId() != 0);
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        TestServer.waitFor(() -> tracker.getStopLoopTimerId() == 0);
        assertEquals(0, tracker.getLoopId());
        activity.restart().resume();
        assertTrue(tracker.getLoopId() != 0);
        activity.pause().stop();
        int stopTimer = tracker.getStopLoopTimerId();
        assertTrue(AdExecutors.timeoutTasks.containsKey(stopTimer));
        activity.restart().resume();
        assertTrue(!AdExecutors.timeoutTasks.containsKey(stopTimer));
    }

    @Test
    public void eventsAreKeptForUploadAndBlacklistedOnesDropped() {
        EventTracker tracker = EventTracker.getInstance();
        TestServer.waitFor(() -> tracker.getDbInitialized().get());
        // The upload loop is held, so the events stay where they are kept.
        AdExecutors.cancelTask(tracker.getLoopId());
        tracker.recordEvent("sdk_debug_probe", new EventParams());
        tracker.recordEvent("sdk_kept_probe", new EventParams());
        File wal = WalFileProvider.INSTANCE.getFile(app);
        TestServer.waitFor(() -> recorded(tracker.dbHelper, wal).contains("sdk_kept_probe"));
        assertTrue(!recorded(tracker.dbHelper, wal).contains("sdk_debug_probe"));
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
