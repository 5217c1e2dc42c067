package com.sy.adsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import app.turbo.TestServer;

import com.sy.adsdk.R;
import com.sy.adsdk.adx.dialog.AdDownloadDetailDialog;
import com.sy.adsdk.adx.ui.activity.AdxDpActivity;
import com.sy.adsdk.core.download.SYDownloadListenerInner;
import com.sy.adsdk.core.download.SYDownloadManager;
import com.sy.adsdk.core.download.SYDownloadTask;
import com.sy.adsdk.ui.activity.AdLPageActivity;
import com.sy.adsdk.ui.dialog.AdComplianceDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stubs.adserver.AdServer;

/** A click on a shown ad, as AdClickHandler.handleClick gets it: landing page, deep link, download. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private static final String PKG = "com.example.turbogame";
    private static AdServer server;
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SYDownloadListenerInner listener = new SYDownloadListenerInner() {
        public void onDownloadStart(SYDownloadTask task) { events.add("start"); }
        public void onDownloadUpdate(SYDownloadTask task, long downloaded, long total) { events.add("update " + downloaded + "/" + total); }
        public void onDownloadPaused(SYDownloadTask task) { events.add("paused"); }
        public void onDownloadFailed(SYDownloadTask task, int code, String msg) { events.add("failed " + code + " " + msg); }
        public void onDownloadCompleted(SYDownloadTask task) { events.add("completed"); }
        public void onInstallStart(String requestId) { events.add("installStart " + requestId); }
        public void onInstalled(String requestId) { events.add("installed " + requestId); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startAdServer();
    }

    private static String url(String path) {
        return "http://127.0.0.1:18660" + path;
    }

    private static boolean got(String path) {
        return !server.bodies(path).isEmpty();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.awaitSdk();
        app = RuntimeEnvironment.getApplication();
        DownloadProcess.fresh(app);
        AdConfigManager.Companion.getInstance().setEblPb(false);
        server.chunkSize = 64 * 1024;
        server.chunkDelayMs = 0;
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        DownloadProcess.end();
    }

    private static AdItem ad(int actionType, JSONObject extra) throws Exception {
        AdItem item = new AdItem();
        item.extraInfo = new ExtraInfo(extra.put("action_type", actionType));
        item.requestId = "req-" + actionType;
        item.trackUrls = new AdsTrackUrls();
        return item;
    }

    private static boolean click(AdClickHandler handler, Application app) {
        boolean[] result = new boolean[1];
        handler.handleClick(app, ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        return result[0];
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
    public void landingPageAdOpensItsPageWithHeaderAndBackOrCloseFinish() throws Exception {
        AdItem item = AdRequestTest.request("1001", 2).ads.get(0);
        AdClickHandler handler = new AdClickHandler();
        handler.bindAdData(item, null);
        assertTrue(click(handler, app));

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdLPageActivity.class.getName(), page.getComponent().getClassName());
        AdLPageActivity activity = Robolectric.buildActivity(AdLPageActivity.class, page).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.webView);
        assertEquals(url("/files/landing.html"), web.getLastLoadedUrl());
        assertEquals("1001", web.getLastAdditionalHttpHeaders().get("X-Ad-Slot"));
        assertEquals("TurboAd", activity.webView.getSettings().getUserAgentString());
        activity.findViewById(R.id.syad_iv_back).performClick();
        assertTrue(activity.isFinishing());

        AdLPageActivity again = Robolectric.buildActivity(AdLPageActivity.class, page).setup().get();
        again.findViewById(R.id.syad_iv_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void deepLinkAdOpensTheLinkOrFallsBackToTheLandingPage() throws Exception {
        ComponentName target = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("turbo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);

        AdItem item = AdRequestTest.request("1002", 4).ads.get(0);
        AdClickHandler handler = new AdClickHandler();
        handler.bindAdData(item, null);
        List<String> results = new ArrayList<>();
        assertTrue(handler.openDpPage(app, item.getDeepLink(), (ok, code) -> {
            results.add(ok + " " + code);
            return Unit.INSTANCE;
        }));
        Intent dp = shadowOf(app).getNextStartedActivity();
        ActivityController<AdxDpActivity> opened = Robolectric.buildActivity(AdxDpActivity.class, dp).create().start().resume();
        assertEquals("turbo://ad/1002", shadowOf(app).getNextStartedActivity().getDataString());
        opened.pause().stop();
        assertEquals(Collections.singletonList("true 1003"), results);
        assertTrue(item.successReported);
        waitFor(() -> got("/track/deep_link"));

        AdItem broken = AdRequestTest.request("1002", 4).ads.get(0);
        broken.extraInfo.json.put("deep_link", "nolink://x"); // a link that nothing on the device opens
        AdClickHandler brokenHandler = new AdClickHandler();
        brokenHandler.bindAdData(broken, null);
        AdClickHandler.DpOpenAfterPromptCallback fallback = new AdClickHandler.DpOpenAfterPromptCallback(brokenHandler, app, broken);
        brokenHandler.openDpPage(app, broken.getDeepLink(), (ok, code) -> {
            results.add(ok + " " + code);
            fallback.invoke(ok, code);
            return Unit.INSTANCE;
        });
        Robolectric.buildActivity(AdxDpActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals("false 1001", results.get(1));
        assertTrue(broken.failReported);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdLPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url("/files/landing.html"), page.getStringExtra("landingpage"));
        waitFor(() -> got("/track/deep_link_fail"));

        AdItem noLink = AdRequestTest.request("1002", 4).ads.get(0);
        noLink.extraInfo.json.put("deep_link", "");
        AdClickHandler noLinkHandler = new AdClickHandler();
        noLinkHandler.bindAdData(noLink, null);
        assertTrue(click(noLinkHandler, app));
        assertEquals(AdLPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadAdDownloadsPausesResumesInstallsAndReportsInstalled() throws Exception {
        File apk = new File(app.getFilesDir(), "syad/dld/" + PKG + ".apk");
        byte[] served = Files.readAllBytes(new File("target/adfiles/game.apk").toPath());
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        archive.signatures = new Signature[] {new Signature("0a0b0c")};
        // the device's package parser: what it reads from the downloaded file (Robolectric answers
        // it on the int-flags path, the one the SDK takes below API 33)
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        server.chunkSize = 10;
        server.chunkDelayMs = 60;

        AdItem item = AdRequestTest.request("1004", 5).ads.get(0);
        AdClickHandler handler = new AdClickHandler();
        handler.setDownloadListener(listener);
        List<SYDownloadTask> known = new ArrayList<>();
        handler.bindAdData(item, task -> {
            known.add(task);
            return Unit.INSTANCE;
        });
        assertEquals(Collections.singletonList(null), known);

        assertTrue(click(handler, app));
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("update")));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        DownloadRecord record = DownloadDbManager.Companion.getInstance().findByPkgName(PKG);
        // the notification's pause button
        app.sendBroadcast(new Intent("action_change_download_status").setPackage(app.getPackageName())
                .putExtra("task_download_id", record.downloadId));
        waitFor(() -> events.contains("paused"));
        assertEquals(3, DownloadDbManager.Companion.getInstance().findByPkgName(PKG).status);
        long kept = apk.length();
        assertTrue(kept > 0 && kept < served.length);

        click(handler, app); // paused: resumes
        waitFor(() -> events.lastIndexOf("start") > events.indexOf("paused"));
        waitFor(() -> events.get(events.size() - 1).startsWith("update"));
        click(handler, app); // downloading: pauses
        waitFor(() -> events.lastIndexOf("paused") > events.indexOf("paused"));
        assertTrue(apk.length() > kept && apk.length() < served.length);

        server.chunkDelayMs = 0;
        click(handler, app); // paused: resumes to the end, then the installer
        waitFor(() -> events.contains("installStart req-1004"));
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
        waitFor(() -> events.contains("installed req-1004"));
        assertNull(DownloadDbManager.Companion.getInstance().findByPkgName(PKG));
    }

    @Test
    public void downloadTheServerDoesNotHaveReportsItsFailure() throws Exception {
        AdItem item = ad(2, new JSONObject());
        item.appInfo = new AppBean();
        item.appInfo.packageName = "com.sy.demo.gone";
        item.appInfo.versionName = "1.0";
        item.appInfo.downloadUrl = url("/files/gone.apk");
        AdClickHandler handler = new AdClickHandler();
        handler.setDownloadListener(listener);
        handler.bindAdData(item, null);
        click(handler, app);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("failed 404")));
        assertEquals(SYDownloadManager.STATUS_FAILED, DownloadDbManager.Companion.getInstance().findByPkgName("com.sy.demo.gone").status);
    }

    @Test
    public void downloadAdClickedInItsViewSendsTheDownloadTrackUrlsOnce() throws Exception {
        File apk = new File(app.getFilesDir(), "syad/dld/" + PKG + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        AdItem item = AdRequestTest.request("1004", 5).ads.get(0);
        int starts = server.bodies("/track/download_start").size();
        BaseAdView view = new BaseAdView(app, null, 0);
        view.setAd(new AbstractBiddingAd(item) { });

        view.handleAdClick(1);
        waitFor(() -> got("/track/download_finish") && item.downloadFinishReported);
        assertEquals(starts + 1, server.bodies("/track/download_start").size());
        assertTrue(item.downloadStartReported);
        assertTrue(item.isShowReported && item.isClicked); // a click without a show reports the show first
        assertEquals(4, DownloadDbManager.Companion.getInstance().findByPkgName(PKG).status);
    }

    private static String text(AdDownloadDetailDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void complianceLineOpensTheDetailDialogWhoseButtonDownloadsAndWhoseLinksOpenTheirPages() throws Exception {
        server.chunkSize = 10;
        server.chunkDelayMs = 60;
        RewardVideoAdTest.Events shown = RewardVideoAdTest.load();
        RewardVideoView view = RewardVideoAdTest.show(shown);
        view.getComplianceView().performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        AdDownloadDetailDialog dialog = Robolectric.buildActivity(AdDownloadDetailDialog.class, detail).setup().get();
        assertEquals("Turbo Game", text(dialog, R.id.syad_tv_ad_name));
        assertEquals("版本号：1.0", text(dialog, R.id.syad_tv_info));
        assertEquals("开发者：Example", text(dialog, R.id.syad_tv_developer));

        NativeAdTest.tap(dialog.getDownloadButton());
        waitFor(() -> "下载中".contentEquals(dialog.getDownloadButton().getText()) && got("/files/game.apk"));
        assertTrue(shown.seen.contains("click"));
        NativeAdTest.tap(dialog.getDownloadButton());
        waitFor(() -> "继续下载".contentEquals(dialog.getDownloadButton().getText()));
        assertEquals("继续下载", view.getOpenButton().getText().toString());

        dialog.findViewById(R.id.syad_tv_permission).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdComplianceDialog.class.getName(), page.getComponent().getClassName());
        AdComplianceDialog compliance = Robolectric.buildActivity(AdComplianceDialog.class, page).setup().get();
        WebView web = compliance.findViewById(R.id.syad_webview);
        assertEquals(url("/files/app.html#permission"), shadowOf(web).getLastLoadedUrl());
    }
}
