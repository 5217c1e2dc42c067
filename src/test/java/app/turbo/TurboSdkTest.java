package app.turbo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.ATSDK;
import com.anythink.network.baidu.BaiduATInitManager;
import com.anythink.network.ks.KSATInitManager;
import com.anythink.network.sigmob.SigmobATInitManager;
import com.anythink.network.toutiao.TTATInitManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import ads.PermissionUtil;
import stubs.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TurboSdkTest {
    static AppServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void firstLaunchFetchesInitThenNextLaunchStartsFromCache() throws Exception {
        // The app's start has asked the server; its answer is handled on the main looper.
        ATSDK.appId = null;
        SharedPreferences prefs = TestServer.awaitInit(app);
        assertEquals("a6001", ATSDK.appId);
        assertTrue(ATSDK.started);
        assertEquals("b1002", new JSONObject(prefs.getString(ApiConfig.placementKey, null)).getString("home_cp"));
        String deviceId = ApiConfig.getDeviceUuid(app);
        TestServer.waitFor(() -> server.bodies("/device").stream().anyMatch(b -> b.contains(deviceId)));
        List<String> devices = server.bodies("/device");
        JSONObject device = new JSONObject(devices.get(devices.size() - 1));
        assertEquals("turbo", device.getString("appid"));
        assertEquals(app.getPackageName(), device.getString("appPackage"));
        assertEquals("1.0", device.getString("appVersionName"));

        ATSDK.appId = null;
        ATSDK.started = false;
        TurboSdk.init(app, "turbo");
        assertEquals("a6001", ATSDK.appId);
        assertTrue(ATSDK.started);
    }

    @Test
    public void malformedInitAnswerKeepsCachedValues() {
        SharedPreferences prefs = TestServer.awaitInit(app);
        String answer = server.answers.get("init");
        server.answers.put("init", "{\"aid\":\"a7001\",\"rd\":\"http://127.0.0.1:1/\"}");
        TurboLog.debugEnabled = true;
        try {
            TurboSdk.init(app, "turbo");
            TestServer.waitFor(() -> ShadowLog.getLogsForTag(TurboLog.tag).stream().anyMatch(l -> l.msg.equals("initError")));
        } finally {
            TurboLog.debugEnabled = false;
            server.answers.put("init", answer);
        }
        assertEquals("a6001", prefs.getString(ApiConfig.appIdKey, null));
        assertEquals("a6001", AppState.appId);
        assertEquals("http://127.0.0.1:18650/", ApiConfig.baseUrl);
    }

    @Test
    public void customControllersFollowTheFetchedFlag() {
        TTATInitManager.getInstance().customController = null;
        KSATInitManager.getInstance().customController = null;
        BaiduATInitManager.getInstance().configBuilder = null;
        SigmobATInitManager.getInstance().customController = null;
        GlobalSetting.enableCollectAppInstallStatus = true;
        TurboSdk.configureCustomControllers(app, "turbo");
        assertNull(TTATInitManager.getInstance().customController);

        SharedPreferences prefs = app.getSharedPreferences("collectPerSetting", Context.MODE_PRIVATE);
        TestServer.waitFor(() -> prefs.getInt(ApiConfig.cpPerKey, 0) == 1);
        assertTrue(server.bodies("/permission/turbo/1").size() > 0);
        TurboSdk.configureCustomControllers(app, "turbo");
        assertFalse(TTATInitManager.getInstance().customController.isCanUseLocation());
        assertFalse(KSATInitManager.getInstance().customController.getKsCustomeController().canReadInstalledPackages());
        assertFalse(GlobalSetting.enableCollectAppInstallStatus);
        assertEquals("false", BaiduATInitManager.getInstance().configBuilder.extraParams.get("pk_change_rc"));
        assertFalse(SigmobATInitManager.getInstance().customController.isCanUseOaid());
    }

    @Test
    public void channelsAndUserGroupReachTheSdk() {
        TurboSdk.setChannel("store");
        TurboSdk.setSubChannel("store-2");
        assertEquals("store", ATSDK.channel);
        assertEquals("store-2", ATSDK.customMap.get("appSubChannel"));

        SharedPreferences prefs = app.getSharedPreferences("group", Context.MODE_PRIVATE);
        TurboSdk.applyUserGroup(prefs);
        String group = (String) ATSDK.customMap.get("group");
        int number = Integer.parseInt(group);
        assertTrue(number >= 1 && number <= 100);
        ATSDK.customMap.clear();
        TurboSdk.applyUserGroup(prefs);
        assertEquals(group, ATSDK.customMap.get("group"));
    }

    @Test
    public void launcherStartAsksForPermissionsOnce() {
        PermissionUtil.pendingCheck = true;
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(PermissionUtil.PERMISSIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
