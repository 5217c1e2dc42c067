package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sy.adsdk.R;
import com.sy.adsdk.adx.dialog.AdDownloadDetailDialog;
import com.sy.adsdk.core.download.SYDownloadManager;
import com.sy.adsdk.core.download.SYDownloadProcessor;
import com.sy.adsdk.core.download.SYDownloadTask;
import com.sy.adsdk.core.permission.AdPermissionActivity;
import com.sy.adsdk.ui.dialog.AdComplianceDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The download part's screens (detail sheet, compliance page, notification permission) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPartsTest {
    private Application app;

    @After
    public void tearDown() {
        DownloadProcess.end();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadProcess.fresh(app);
    }

    private static SYDownloadTask task(String pkg, String version) {
        SYDownloadTask task = new SYDownloadTask();
        task.setUrl("http://127.0.0.1:18660/files/" + pkg + ".apk");
        task.setAppPkgName(pkg);
        task.setAppVersion(version);
        task.setAppName("Turbo Game");
        return task;
    }

    @Test
    public void detailSheetShowsTheAppOpensItsComplianceLinksAndHandsTheDownloadClickOn() throws Exception {
        AdItem item = new AdItem();
        item.extraInfo = new ExtraInfo(new JSONObject().put("action_type", 2));
        item.appInfo = new AppBean();
        item.appInfo.appName = "Turbo Game";
        item.appInfo.versionName = "1.0";
        item.appInfo.recordNumber = "ICP-1";
        item.appInfo.developer = "Example";
        item.appInfo.privacyUrl = "http://127.0.0.1:18660/files/privacy.html";
        List<String> clicks = new ArrayList<>();
        int key = AdRegistry.instance.register((result, code) -> clicks.add(result + " " + code));
        AdRegistry.adMap.put(key, item);

        AdDownloadDetailDialog sheet = Robolectric.buildActivity(AdDownloadDetailDialog.class,
                new Intent(app, AdDownloadDetailDialog.class).putExtra("get_info_key", key)).setup().get();
        assertEquals("Turbo Game", ((TextView) sheet.findViewById(R.id.syad_tv_ad_name)).getText().toString());
        assertEquals("版本号：1.0｜备案号：ICP-1", ((TextView) sheet.findViewById(R.id.syad_tv_info)).getText().toString());
        sheet.downloadButton.click();
        assertEquals(List.of("null 0"), clicks);

        sheet.findViewById(R.id.syad_tv_function).performClick(); // no function page: nothing opens
        assertNull(shadowOf(app).peekNextStartedActivity());
        sheet.findViewById(R.id.syad_tv_privacy).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("App隐私", page.getStringExtra("title"));
        AdComplianceDialog compliance = Robolectric.buildActivity(AdComplianceDialog.class, page).setup().get();
        assertEquals(item.appInfo.privacyUrl, shadowOf((WebView) compliance.findViewById(R.id.syad_webview)).getLastLoadedUrl());
        compliance.findViewById(R.id.syad_iv_close).performClick();
        assertTrue(compliance.isFinishing());
    }

    @Test
    public void progressNotificationWaitsForTheNotificationPermission() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        SYDownloadTask task = task("com.example.turbogame", "1.0");
        task.convertToInsertRecord();
        SYDownloadProcessor.getInstance().getNotificationHelper().startDownloadNotification(task);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("notify", ask.getStringExtra("type"));
        AdPermissionActivity activity = Robolectric.buildActivity(AdPermissionActivity.class, ask).setup().get();
        activity.onRequestPermissionsResult(10000, new String[] {android.Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void queryAnswersFromTheRecordOrTheInstalledApps() throws Exception {
        SYDownloadProcessor processor = SYDownloadProcessor.getInstance();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(SYDownloadManager.STATUS_INSTALLED, processor.queryApkDownloadInfo("com.example.installed", "1.0").getStatus());
        assertNull(processor.queryApkDownloadInfo("com.example.unknown", "1.0"));

        // a record not started yet answers as it is; another version drops it
        SYDownloadTask task = task("com.example.turbogame", "1.0");
        DownloadDbManager.Companion.getInstance().replaceOrInsert(task.convertToInsertRecord());
        assertEquals(task.getDownloadId(), processor.queryApkDownloadInfo("com.example.turbogame", "1.0").getDownloadId());
        Files.write(new File(task.getFilePath()).toPath(), new byte[] {1}); // started
        assertNull(processor.queryApkDownloadInfo("com.example.turbogame", "2.0"));
        assertNull(DownloadDbManager.Companion.getInstance().findByPkgName("com.example.turbogame"));
    }

    @Test
    public void recordsStayReadableAfterAnInsert() {
        DownloadDbManager db = DownloadDbManager.Companion.getInstance();
        DownloadRecord first = task("com.example.a", "1.0").convertToInsertRecord();
        DownloadRecord second = task("com.example.b", "1.0").convertToInsertRecord();
        db.replaceOrInsert(first);
        db.replaceOrInsert(second);
        assertNotNull(db.findByDownloadId(first.downloadId));
        assertEquals("com.example.b", db.findByUrl(second.url).appPkgName);
    }

    @Test
    public void queueStartsHigherPriorityFirstThenTheOlderTask() {
        DownloadQueue queue = new DownloadQueue();
        SYDownloadTask older = task("com.example.a", "1.0");
        older.setCreateTime(1);
        SYDownloadTask newer = task("com.example.b", "1.0");
        newer.setCreateTime(2);
        SYDownloadTask urgent = task("com.example.c", "1.0");
        urgent.setCreateTime(3);
        urgent.setPriority(SYDownloadManager.PRIORITY_HIGH);
        queue.enqueue(newer);
        queue.enqueue(urgent);
        queue.enqueue(older);
        assertEquals(urgent, queue.pending.poll());
        assertEquals(older, queue.pending.poll());
        assertEquals(newer, queue.pending.poll());
    }

    @Test
    public void fileProviderSharesOnlyItsFolders() {
        AdFileProvider.PathStrategy paths = AdFileProvider.getPathStrategy(app, "app.turbo.sysdkFileProvider");
        File apk = new File(app.getFilesDir(), "syad/dld/com.example.a.apk");
        assertEquals(apk.getAbsolutePath(), paths.getFileForUri(paths.getUriForFile(apk)).getAbsolutePath());
        try {
            paths.getUriForFile(new File(app.getFilesDir(), "other/secret.txt"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
