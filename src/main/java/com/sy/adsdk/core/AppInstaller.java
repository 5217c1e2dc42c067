/*
 * Opens the system package installer for a downloaded APK, and first stores a record about the
 * download under the APK's package name so it can be read back later. install parses the archive
 * for its package name and first signature, writes the joined record to the sp_ad_install
 * preferences, then fires a view intent from buildInstallIntent. getInstallInfo splits the stored
 * record back into an InstallInfo. The record is written before the installer opens.
 */
package com.sy.adsdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.sy.adsdk.core.AdFileProvider;
import com.sy.adsdk.core.download.SYDownloadTask;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 负责触发系统安装 UI，并在安装前把安装信息写入 SP（sp_ad_install）。
 */
public final class AppInstaller {

    public static final AppInstaller INSTANCE = new AppInstaller();

    /**
     * 触发安装。返回是否成功触发（true 表示已写入信息并启动安装界面）。
     */
    public static boolean install(@Nullable Context activity, @NotNull SYDownloadTask task, @Nullable Function0<Unit> callback) {

        boolean success = false;
        File file = new File(task.getFilePath());
        if (file.exists() && activity != null) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo packageInfo;
                // On API 33 and above the flags-object form is required; 64 is the same bit as the
                // GET_SIGNATURES flag used below, so both branches ask for signatures.
                if (Build.VERSION.SDK_INT >= 33) {
                    packageInfo = pm.getPackageArchiveInfo(task.getFilePath(), PackageManager.PackageInfoFlags.of(64));
                } else {
                    packageInfo = pm.getPackageArchiveInfo(task.getFilePath(), PackageManager.GET_SIGNATURES);
                }
                // An archive the package manager cannot parse yields null, and the method gives up
                // before writing anything.
                if (packageInfo == null) return false;
                String pkgName = packageInfo.packageName;
                Signature[] sigs = packageInfo.signatures;
                String signature = "";
                // An unsigned archive leaves the field empty; only the first signer is recorded.
                if (sigs != null && sigs.length != 0) {
                    signature = sigs[0].toCharsString();
                }

                String uuid = task.getDownloadId();

                // Fields are joined with "_" and read back by position, splitting on the first four
                // "_", so only the file path, the last field, may itself contain "_".
                String info = uuid + "_" + signature + "_" + task.getNotificationId() + "_" + task.getRequestId() + "_" + task.getFilePath();

                // 写入安装信息到 SP，格式：downloadId_签名_通知ID_requestId_文件路径
                PrefsHelper.put(activity, "will_install_app_info_" + pkgName, info, "sp_ad_install", false);

                Intent intent = buildInstallIntent(activity, file);
                intent.putExtra("install_uuid", uuid);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier matching pending
                // intent and replaces its extras, so the latest install_uuid is the one delivered.
                PendingIntent pi = PendingIntent.getActivity(activity, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pi.send();
                // The callback runs only after the launch was sent; a throwing callback is caught
                // below, logged and reported as false even though the install screen opened.
                if (callback != null) {
                    callback.invoke();
                }

                success = true;
            } catch (Throwable e) {
                Logger.INSTANCE.logThrowable(e);
            }
        }

        return success;
    }

    public static final class InstallInfo {
        @NotNull
        public String downloadId = "";
        @NotNull
        public String signature = "";
        public int notificationId;
        @NotNull
        public String requestId = "";
        @NotNull
        public String filePath = "";
    }

    @Nullable
    public static InstallInfo getInstallInfo(@Nullable Context context, @NotNull String packageName) {
        try {
            String info = (String) PrefsHelper.INSTANCE.get(context, "will_install_app_info_" + packageName, "", "sp_ad_install");
            if (info != null && StringsKt.contains(info, "_", false)) {
                // Limit 5 keeps later underscores in the path, e.g. "d1_sig_7_r9_/x/a_b.apk" gives
                // d1, sig, 7, r9 and /x/a_b.apk; a record with fewer parts throws on get and ends
                // as null.
                List parts = StringsKt.split(info, new String[]{"_"}, false, 5);
                InstallInfo install = new InstallInfo();
                String downloadId = (String) parts.get(0);
                install.downloadId = downloadId;
                String signature = (String) parts.get(1);
                install.signature = signature;
                // A non-numeric notification field becomes 0.
                Integer notificationId = StringsKt.toIntOrNull((String) parts.get(2));
                install.notificationId = notificationId != null ? notificationId : 0;
                String requestId = (String) parts.get(3);
                install.requestId = requestId;
                String filePath = (String) parts.get(4);
                install.filePath = filePath;
                return install;
            }
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

        return null;
    }


    @NotNull
    public static Intent buildInstallIntent(@NotNull Context context, @NotNull File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags comes first because it replaces all flags; the later addFlags keeps the read
        // grant the installer needs for the file-provider content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = AdFileProvider.getPathStrategy(context, context.getPackageName() + ".sysdkFileProvider").getUriForFile(file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        return intent;
    }
}
