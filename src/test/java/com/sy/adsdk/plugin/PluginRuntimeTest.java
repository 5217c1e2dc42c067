package com.sy.adsdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.turbo.TestServer;

import com.google.gson.JsonObject;
import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.internal.AdEventParamsProxy;
import com.sy.adsdk.api.internal.IHostService;
import com.sy.adsdk.core.AdInitConfigHolder;
import com.sy.adsdk.core.AppContextHolder;
import com.sy.adsdk.core.DeviceId;
import com.sy.adsdk.core.EventParams;
import com.sy.adsdk.core.EventTracker;
import com.sy.adsdk.core.FeedbackDialog;
import com.sy.adsdk.core.HostServiceImpl;
import com.sy.adsdk.core.PluginManager;
import com.sy.adsdk.core.PluginManager2;
import com.sy.adsdk.core.PrefsHelper;
import com.sy.adsdk.core.SdkInitParams;
import com.sy.adsdk.core.StartTask;
import com.sy.adsdk.plugin.activity.StubActivity;
import com.sy.adsdk.plugin.activity.StubLandscapeActivity;
import com.sy.adsdk.plugin.activity.StubSingleTopActivity;
import com.sy.adsdk.plugin.activity.StubTranslucentActivity;
import com.sy.adsdk.plugin.entry.AdSdkPluginClient;
import com.sy.adsdk.plugin.entry.StandInReceiver;
import com.sy.adsdk.plugin.entry.StandInService;
import com.sy.adsdk.plugin.receiver.StubBroadcastReceiver;
import com.sy.adsdk.plugin.runtime.PluginContext;
import com.sy.adsdk.plugin.runtime.PluginService;
import com.sy.adsdk.plugin.service.StubService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PluginRuntimeTest {
    static final String ENTRY = "com.sy.adsdk.plugin.entry.AdSdkPluginClient";
    static final File PACKAGE_FILE = new File("target/plugin/syadv2.apk");
    static AdServer server;
    Application app;
    SYAdInitConfig config;
    String deviceId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    /**
     * Behind the app's start. The events' content is kept encrypted (README: hidden keys); with the
     * database held as not open yet, the SDK keeps them as recorded in a waiting list.
     */
    @Before
    public void setUp() {
        app = TestServer.awaitSdk();
        config = AdInitConfigHolder.initConfig;
        deviceId = DeviceId.getDeviceId();
        AppContextHolder.activeCount = 0;
        EventTracker.instance.getDbInitialized().set(false);
    }

    /** The events a test left waiting are not left to the next test. */
    @After
    public void tearDown() {
        EventTracker.instance.getDbInitialized().set(true);
        EventTracker.instance.getPendingNoDb().clear();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Loads the plugin under bizKey as the SDK's init does, then runs what its start runs. */
    PluginManager2 load(String bizKey, AtomicReference<Boolean> loaded) throws InterruptedException {
        SdkInitParams params = new SdkInitParams();
        params.bizKey = bizKey;
        params.entry = ENTRY;
        params.mode = 25121900;
        params.version = 26030200;
        params.config = config;
        PluginManager.INSTANCE.loadPlugin(app, params, (ok, plugin) -> {
            loaded.set(ok);
            return Unit.INSTANCE;
        });
        waitFor(() -> loaded.get() != null);
        PluginManager.loaded = true;
        StartTask.INSTANCE.invoke();
        return PluginManager.instance.getPlugin(bizKey);
    }

    /** The package as a former start left it installed, with the SDK's records of it. */
    void installCopy(String bizKey, int version) throws Exception {
        File apk = new File(app.getFilesDir(), "syad/plugin/install/" + bizKey + "/plugin_" + version + "/plugin.apk");
        apk.getParentFile().mkdirs();
        Files.copy(PACKAGE_FILE.toPath(), apk.toPath());
        PrefsHelper.put(app, bizKey + "_plugin_version", version, "", false);
        PrefsHelper.put(app, bizKey + "_plugin_path", apk.getAbsolutePath(), "", false);
    }

    static JsonObject record(int version, boolean withFile) {
        JsonObject record = new JsonObject();
        record.addProperty("version", version);
        if (withFile) {
            record.addProperty("file", PACKAGE_FILE.getPath());
        }
        return record;
    }

    /** The event as the SDK recorded it, in the tracker's waiting list. */
    static EventParams recorded(String eventId, String bizKey) throws InterruptedException {
        AtomicReference<EventParams> found = new AtomicReference<>();
        waitFor(() -> {
            for (EventParams params : EventTracker.instance.getPendingNoDb()) {
                if (eventId.equals(params.eventId) && (bizKey == null
                        || params.extras != null && bizKey.equals(params.extras.get("plgbizkey")))) {
                    found.set(params);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The plugin loaded from its installed copy; the SDK keeps a loaded plugin for the run. */
    AdSdkPluginClient installedPlugin() throws Exception {
        PluginManager2 plugin = PluginManager.instance.getPlugin("plgok");
        if (plugin == null) {
            installCopy("plgok", 26030300);
            plugin = load("plgok", new AtomicReference<>());
        }
        return (AdSdkPluginClient) plugin.getPluginClient();
    }

    static Intent pluginIntent(String key, String name, String value) {
        return new Intent().putExtra(key, name).putExtra("plugin_key", "plgok").putExtra("plg_bizkey", "plgok").putExtra("text", value);
    }

    @Test
    public void startQueriesThePluginAndDownloadsItsPackage() throws Exception {
        server.plugins.put("plgdld", record(26030300, true));
        PluginManager2 plugin = load("plgdld", new AtomicReference<>());

        waitFor(() -> plugin.getHostVersion() == 26030300);
        JSONObject query = new JSONObject(server.bodies("/sdk_config/v3/plugin").get(server.bodies("/sdk_config/v3/plugin").size() - 1));
        assertEquals("plgdld", query.getString("plugin_type"));
        assertEquals(26030200, query.getInt("plugin_version"));
        File downloaded = new File(app.getFilesDir(), "syad/plugin/dld/plgdld/26030300_plgdld.apk");
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(downloaded))) {
            assertEquals(20 + PACKAGE_FILE.length(), in.readAllBytes().length);
        }
        assertEquals(26030300, (int) recorded("sdk_plg_dld_suc", "plgdld").extras.get("plgver"));
    }

    @Test
    public void answerWithoutUrlIsReportedAsPluginUrlEmpty() throws Exception {
        server.plugins.put("plgnourl", record(26030300, false));
        load("plgnourl", new AtomicReference<>());

        assertEquals((int) AdError.ERROR_PLUGIN_URL_EMPTY.getFirst(), recorded("sdk_plg_query_fail", "plgnourl").errorCode);
        assertFalse(new File(app.getFilesDir(), "syad/plugin/dld/plgnourl").exists());
    }

    @Test
    public void installedCopyIsLoadedAndHandedTheHostService() throws Exception {
        AdSdkPluginClient client = installedPlugin();
        PluginManager2 plugin = PluginManager.instance.getPlugin("plgok");

        assertTrue(client.hostService instanceof HostServiceImpl);
        assertEquals(server.secret, client.config.getAppSecret());
        assertEquals(2370, client.sdkVersionCode);
        assertTrue(client.pluginPath.endsWith("syad/plugin/install/plgok/plugin_26030300/plugin.apk"));
        assertTrue(client.ready);
        assertEquals("Ad plugin stand-in", client.resources.getString(
                client.resources.getIdentifier("plugin_label", "string", "com.sy.adsdk.plugin.entry")));
        assertEquals(26030300, plugin.loadedVersion);
        assertTrue(plugin.getPluginServices().containsKey("com.sy.adsdk.plugin.entry.StandInService"));
    }

    @Test
    public void everyNativeLibraryOfAnAbiIsExtracted() throws Exception {
        File apk = new File(app.getFilesDir(), "syad/plugin/install/plglibs/plugin.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String lib : new String[]{"lib/x86_64/liba.so", "lib/x86_64/libb.so"}) {
                zip.putNextEntry(new ZipEntry(lib));
                zip.write(lib.getBytes());
            }
        }
        installedPlugin();
        File libs = new File(PluginManager.instance.getPlugin("plgok").extractNativeLibs(apk.getPath()), "x86_64");

        assertEquals(List.of("liba.so", "libb.so"), List.of(libs.list()).stream().sorted().toList());
    }

    @Test
    public void installedCopyBelowTheMinimumVersionIsNotLoaded() throws Exception {
        installCopy("plgold", 25000000);
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        PluginManager2 plugin = load("plgold", loaded);

        assertFalse(loaded.get());
        assertEquals(null, plugin.getPluginClient());
    }

    @Test
    public void pluginReachesTheHostThroughTheHostService() throws Exception {
        IHostService host = installedPlugin().hostService;
        AdEventParamsProxy event = new AdEventParamsProxy();
        event.setSlotId("1001");
        host.reportEvent("sdk_plg_show", event);
        assertEquals("1001", recorded("sdk_plg_show", null).slotId);

        assertEquals(deviceId, host.getDeviceId());
        assertEquals("2.3.7.0", host.getHostSDKVersion());

        int configRequests = server.bodies("/sdk_config/v3/config").size();
        host.requestUpdateAdConfig();
        waitFor(() -> server.bodies("/sdk_config/v3/config").size() > configRequests);

        assertFalse(host.isAppOnForeground());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(host.isAppOnForeground());
        host.startPluginActivity(activity, pluginIntent("plg_activity_cls", "com.sy.adsdk.plugin.entry.StandInActivity", "hello"), false, 0, false);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StubActivity.class.getName(), started.getComponent().getClassName());
        Activity container = Robolectric.buildActivity(StubActivity.class, started).setup().get();
        assertFalse(container.isFinishing());
        assertEquals("hello", ((TextView) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        host.showFeedback(activity, "req-1", "1001", "ad-1", new HashMap<>(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Context wrapped = host.wrapperContext(activity, "plgok");
        assertTrue(wrapped instanceof PluginContext);
        assertSame(installedPlugin().resources, wrapped.getResources());
    }

    @Test
    public void pluginActivityStartsInTheStubMatchingItsMode() throws Exception {
        IHostService host = installedPlugin().hostService;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = pluginIntent("plg_activity_cls", "com.sy.adsdk.plugin.entry.StandInActivity", "x");
        host.startPluginActivity(activity, intent, true, 0, false);
        assertEquals(StubLandscapeActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        host.startPluginActivity(activity, intent, false, Intent.FLAG_ACTIVITY_SINGLE_TOP, false);
        assertEquals(StubSingleTopActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        host.startPluginActivity(activity, intent, false, 0, true);
        assertEquals(StubTranslucentActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent unknown = pluginIntent("plg_activity_cls", "com.sy.adsdk.plugin.entry.Missing", "x");
        unknown.setClass(app, StubActivity.class);
        assertTrue(Robolectric.buildActivity(StubActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void stubServiceAndReceiverForwardToThePluginClassesTheyName() throws Exception {
        installedPlugin();
        Intent start = pluginIntent("plugin_service_name", "com.sy.adsdk.plugin.entry.StandInService", "s");
        Robolectric.buildService(StubService.class, start).create().startCommand(0, 1);
        assertTrue(StandInService.started.contains(start));

        Intent broadcast = pluginIntent("plugin_receiver_name", "com.sy.adsdk.plugin.entry.StandInReceiver", "r");
        new StubBroadcastReceiver().onReceive(app, broadcast);
        assertTrue(StandInReceiver.received.contains(broadcast));

        // Only receivers that the plugin's manifest declares are handed the broadcast.
        int received = StandInReceiver.received.size();
        new StubBroadcastReceiver().onReceive(app, pluginIntent("plugin_receiver_name", "com.sy.adsdk.plugin.entry.StandInService", "r"));
        assertEquals(received, StandInReceiver.received.size());
    }

    /** A plugin service whose onStartCommand throws. */
    public static class FailingService extends PluginService {
        static final List<String> calls = new ArrayList<>();

        public void onCreate() { calls.add("create"); }
        public void onStart(Intent intent, int startId) { calls.add("start"); }
        public int onStartCommand(Intent intent, int flags, int startId) { throw new IllegalStateException("failed"); }
    }

    @Test
    public void stubServiceFallsBackToThePluginServicesOnStartWhenOnStartCommandThrows() throws Exception {
        installedPlugin();
        PluginManager2 plugin = PluginManager.instance.getPlugin("plgok");
        plugin.getPluginServices().put(FailingService.class.getName(), plugin.getPluginServices().get("com.sy.adsdk.plugin.entry.StandInService"));
        Robolectric.buildService(StubService.class, pluginIntent("plugin_service_name", FailingService.class.getName(), "s")).create().startCommand(0, 1);
        assertEquals(List.of("create", "start"), FailingService.calls);
    }
}
