package com.sy.adsdk.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.sy.adsdk.core.download.SYDownloadTask;

/**
 * One row of the DownloadRecord table (columns as DownloadDbManager creates them).
 */
public final class DownloadRecord {
    public static final String tableName = "DownloadRecord";

    public String downloadId = "";
    public String url = "";
    public String appName = "";
    public String appIcon = "";
    public String appPkgName = "";
    public String appVersion = "";
    public String destFilePath = "";
    public int status;
    public long downloadedBytes;
    public long totalBytes;
    public long createTime;
    public long lastModified;
    public String checksum = "";
    public int priority;
    public int retryCount;
    public int allowNetType;
    public int notificationId;
    public String requestId = "";
    public String suffixType = "";

    public static DownloadRecord fromTask(SYDownloadTask task) {
        DownloadRecord r = new DownloadRecord();
        r.downloadId = task.getDownloadId();
        r.url = task.getUrl();
        r.appName = task.getAppName();
        r.appIcon = task.getAppIcon();
        r.appPkgName = task.getAppPkgName();
        r.appVersion = task.getAppVersion();
        r.destFilePath = task.getFilePath();
        r.status = task.getStatus();
        r.downloadedBytes = task.getDownloadedBytes();
        r.totalBytes = task.getTotalBytes();
        r.createTime = task.getCreateTime();
        r.lastModified = System.currentTimeMillis();
        r.priority = task.getPriority();
        r.allowNetType = task.getAllowNetType();
        r.notificationId = task.getNotificationId();
        r.requestId = task.getRequestId();
        r.suffixType = task.getSuffixType();
        return r;
    }

    public static DownloadRecord fromCursor(Cursor c) {
        DownloadRecord r = new DownloadRecord();
        r.downloadId = c.getString(c.getColumnIndexOrThrow("downloadId"));
        r.url = c.getString(c.getColumnIndexOrThrow("downloadUrl"));
        r.appName = c.getString(c.getColumnIndexOrThrow("appName"));
        r.appIcon = c.getString(c.getColumnIndexOrThrow("appIcon"));
        r.appPkgName = c.getString(c.getColumnIndexOrThrow("appPkgName"));
        r.appVersion = c.getString(c.getColumnIndexOrThrow("appVersion"));
        r.destFilePath = c.getString(c.getColumnIndexOrThrow("destFilePath"));
        r.status = c.getInt(c.getColumnIndexOrThrow("status"));
        r.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("downloadedBytes"));
        r.totalBytes = c.getLong(c.getColumnIndexOrThrow("totalBytes"));
        r.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
        r.lastModified = c.getLong(c.getColumnIndexOrThrow("lastModified"));
        r.checksum = c.getString(c.getColumnIndexOrThrow("checksum"));
        r.priority = c.getInt(c.getColumnIndexOrThrow("priority"));
        r.retryCount = c.getInt(c.getColumnIndexOrThrow("retryCount"));
        r.allowNetType = c.getInt(c.getColumnIndexOrThrow("allowNetType"));
        r.notificationId = c.getInt(c.getColumnIndexOrThrow("notificationId"));
        r.requestId = c.getString(c.getColumnIndexOrThrow("requestId"));
        r.suffixType = c.getString(c.getColumnIndexOrThrow("suffixType"));
        return r;
    }

    public ContentValues toInsertValues() {
        ContentValues v = toUpdateValues();
        v.put("downloadId", downloadId);
        v.put("downloadUrl", url);
        v.put("appName", appName);
        v.put("appIcon", appIcon);
        v.put("appPkgName", appPkgName);
        v.put("appVersion", appVersion);
        v.put("destFilePath", destFilePath);
        v.put("createTime", createTime);
        v.put("checksum", checksum);
        v.put("priority", priority);
        v.put("retryCount", retryCount);
        v.put("allowNetType", allowNetType);
        v.put("notificationId", notificationId);
        v.put("requestId", requestId);
        v.put("suffixType", suffixType);
        return v;
    }

    public ContentValues toUpdateValues() {
        ContentValues v = new ContentValues();
        v.put("status", status);
        v.put("downloadedBytes", downloadedBytes);
        v.put("totalBytes", totalBytes);
        v.put("lastModified", lastModified);
        return v;
    }

    public SYDownloadTask toDownloadTask() {
        SYDownloadTask t = new SYDownloadTask();
        t.setDownloadId(downloadId);
        t.setUrl(url);
        t.setAppName(appName);
        t.setAppIcon(appIcon);
        t.setAppPkgName(appPkgName);
        t.setAppVersion(appVersion);
        t.setFilePath(destFilePath);
        t.setStatus(status);
        t.setDownloadedBytes(downloadedBytes);
        t.setTotalBytes(totalBytes);
        t.setCreateTime(createTime);
        t.setPriority(priority);
        t.setAllowNetType(allowNetType);
        t.setNotificationId(notificationId);
        t.setRequestId(requestId);
        t.setSuffixType(suffixType);
        return t;
    }

    @Override
    public String toString() {
        return "DownloadRecord(downloadId=" + downloadId + ", url=" + url + ", appPkgName=" + appPkgName + ", status=" + status
                + ", downloadedBytes=" + downloadedBytes + ", totalBytes=" + totalBytes + ", destFilePath=" + destFilePath + ")";
    }
}
