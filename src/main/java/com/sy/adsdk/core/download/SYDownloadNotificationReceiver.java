/*
 * Reacts to the change-download-status broadcast. It looks up the stored download record for the
 * id in the intent and rebuilds it as a task. It then pauses a running download, refreshes a
 * paused or failed one, or rebroadcasts the status of a completed one.
 */
package com.sy.adsdk.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sy.adsdk.core.DownloadDbManager;
import com.sy.adsdk.core.DownloadRecord;
import com.sy.adsdk.core.Logger;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class SYDownloadNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(@Nullable Context context, @Nullable Intent intent) {
		if (context == null || intent == null || !"action_change_download_status".equals(intent.getAction())) {
			return;
		}
		String downloadId = intent.getStringExtra("task_download_id");
		Logger.INSTANCE.log("NotificationReceiver downloadId=" + downloadId);

		SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
		instance.getClass();
		SYDownloadTask task = null;
		// With an empty or missing id no lookup happens, the task stays null and the broadcast is
		// ignored.
		if (!TextUtils.isEmpty(downloadId)) {
			DownloadDbManager dbInstance = DownloadDbManager.Companion.getInstance();
			DownloadRecord record = dbInstance.findByDownloadId(downloadId);
			Logger.INSTANCE.log("queryDownloadInfoById record=" + record);

			if (record != null) {
				// A record whose file is missing although bytes were downloaded is dropped
				if (!new File(record.destFilePath).exists() && (new File(record.destFilePath).exists() || record.downloadedBytes != 0)) {
					DownloadDbManager.Companion.getInstance().deleteRecord(record.downloadId);
				} else {
					task = record.toDownloadTask();
				}
			}
		}
		// A null task, or any status other than the four handled here, leaves the download
		// untouched.
		if (task != null) {
			if (task.getStatus() == SYDownloadManager.STATUS_DOWNLOADING) {
				SYDownloadProcessor.Companion.getInstance().pauseDownload(downloadId);
			} else if (task.getStatus() == SYDownloadManager.STATUS_PAUSED
					|| task.getStatus() == SYDownloadManager.STATUS_FAILED) {
				SYDownloadProcessor.Companion.getInstance().refreshRecord(downloadId);
			} else if (task.getStatus() == SYDownloadManager.STATUS_COMPLETED) {
				SYDownloadProcessor.Companion.getInstance().broadcastStatusWhenReady(task);
			}
		}

	}
}
