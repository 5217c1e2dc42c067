/*
 * Routes download broadcasts to the notifier singleton by action. Progress updates, status
 * changes, install-ready packages and failures each map to one notifier call, using the extras
 * read from the intent. A nested companion builds the permission name for the download broadcasts,
 * prefixed with the host package when the app context is known.
 */
package com.sy.adsdk.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.sy.adsdk.core.AppContextHolder;
import com.sy.adsdk.core.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SYDownloadReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion();
    /** The companion as the Kotlin callers reach it. */
    public static final Companion PERMISSION_HELPER = Companion;

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // A null context is tolerated because no branch uses it; only a null intent stops the
        // handler.
        if (intent == null) return;
        Logger.INSTANCE.log("action="+intent.getAction());
        // Download progress update
        if (TextUtils.equals("com.sy.adsdk.download.notify_progress", intent.getAction())) {
            // On Android 13 (TIRAMISU) and later the typed getParcelableExtra is used, and older
            // versions use the untyped one; an absent extra gives a null task, which is passed on
            // as is.
            SYDownloadTask task = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra("downloadTask", SYDownloadTask.class) : intent.getParcelableExtra("downloadTask");
            // Missing byte counts default to 0.
            long totalBytes = intent.getLongExtra("totalBytes", 0);
            long downloadedBytes = intent.getLongExtra("downloadedBytes", 0);
            SYDownloadNotifier.Companion.getInstance().updateDownloadProgress(task, totalBytes, downloadedBytes);
            return;
        }
        // Download status update
        if (TextUtils.equals("com.sy.adsdk.download.notify_status", intent.getAction())) {
            SYDownloadTask task = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra("downloadTask", SYDownloadTask.class) : intent.getParcelableExtra("downloadTask");
            // A missing status extra defaults to 0.
            int status = intent.getIntExtra("status", 0);
            SYDownloadNotifier.Companion.getInstance().updateDownloadStatus(task, status);
            return;
        }
        // Package install callback
        if (TextUtils.equals("com.sy.adsdk.download.will_install_pkg", intent.getAction())) {
            String pkg = intent.getStringExtra("installed_pkg");
            String requestId = intent.getStringExtra("requestId");
            // A missing request id becomes an empty string, but a missing package name means no
            // install callback at all.
            requestId = requestId == null ? "" : requestId;
            if (pkg != null) {
                SYDownloadNotifier.Companion.getInstance().onAppInstalled(pkg, requestId);
            }
        } else if (TextUtils.equals("com.sy.adsdk.download.notify_fail", intent.getAction())) {
            SYDownloadTask task = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getParcelableExtra("downloadTask", SYDownloadTask.class) : intent.getParcelableExtra("downloadTask");
            // A missing error code defaults to 0, and the message may be null.
            int errorCode = intent.getIntExtra("errorCode", 0);
            String errorMsg = intent.getStringExtra("errorMsg");
            SYDownloadNotifier.Companion.getInstance().downloadFail(task, errorCode, errorMsg);
        }
    }

    public static final class Companion {

        /**
         * Permission for the download broadcasts, prefixed with the host package when a context is available.
         */
        @NotNull
        public final String getPermission() {
            Context context = AppContextHolder.INSTANCE.getContext();
            // For example, with host package com.example.app the result is
            // com.example.app.download.PRIVATE_BROADCAST_PERMISSION; without a context the fixed
            // com.sy.adsdk prefix is used instead.
            return context != null ? context.getPackageName()+".download.PRIVATE_BROADCAST_PERMISSION" : "com.sy.adsdk.download.PRIVATE_BROADCAST_PERMISSION";
        }
    }

}
