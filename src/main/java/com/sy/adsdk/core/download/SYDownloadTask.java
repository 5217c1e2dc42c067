package com.sy.adsdk.core.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.sy.adsdk.core.AppContextHolder;
import com.sy.adsdk.core.DownloadRecord;

import java.io.File;
import java.util.UUID;

/**
 * One download, handed between the manager, the processor and the listeners (in broadcasts, as a
 * Parcelable). Status codes are SYDownloadManager's STATUS_* values.
 */
public class SYDownloadTask implements Parcelable {
    private String downloadId = "";
    private String url = "";
    private String appName = "";
    private String appIcon = "";
    private String appPkgName = "";
    private String appVersion = "";
    private String filePath = "";
    private int status = SYDownloadManager.STATUS_PENDING;
    private long downloadedBytes;
    private long totalBytes;
    private int priority = SYDownloadManager.PRIORITY_NORMAL;
    private int allowNetType = SYDownloadManager.NET_TYPE_ALL;
    private int notificationId;
    private String requestId = "";
    private String suffixType = SYDownloadManager.DOWNLOAD_TYPE_APK;
    private long createTime;

    public SYDownloadTask() {
    }

    public boolean isDownloadApk() {
        return SYDownloadManager.DOWNLOAD_TYPE_APK.equals(suffixType);
    }

    /**
     * The key listeners are registered under: the package name for APK tasks, else the URL.
     */
    public String getUniqueKey() {
        return isDownloadApk() ? appPkgName : url;
    }

    /**
     * Gives a new task its id, file in the SDK's download folder and notification id, and returns
     * the record to insert for it.
     */
    public DownloadRecord convertToInsertRecord() {
        if (downloadId == null || downloadId.isEmpty()) {
            downloadId = UUID.randomUUID().toString();
        }
        if (filePath == null || filePath.isEmpty()) {
            File dir = new File(AppContextHolder.instance.getContext().getFilesDir(), "syad/dld");
            filePath = new File(dir, isDownloadApk() ? appPkgName + ".apk" : downloadId).getAbsolutePath();
        }
        if (notificationId == 0) {
            notificationId = downloadId.hashCode() & 0x7fffffff;
        }
        createTime = System.currentTimeMillis();
        return DownloadRecord.fromTask(this);
    }

    public String getDownloadId() { return downloadId; }
    public void setDownloadId(String downloadId) { this.downloadId = downloadId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppIcon() { return appIcon; }
    public void setAppIcon(String appIcon) { this.appIcon = appIcon; }
    public String getAppPkgName() { return appPkgName; }
    public void setAppPkgName(String appPkgName) { this.appPkgName = appPkgName; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getDownloadedBytes() { return downloadedBytes; }
    public void setDownloadedBytes(long downloadedBytes) { this.downloadedBytes = downloadedBytes; }
    public long getTotalBytes() { return totalBytes; }
    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getAllowNetType() { return allowNetType; }
    public void setAllowNetType(int allowNetType) { this.allowNetType = allowNetType; }
    public int getNotificationId() { return notificationId; }
    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getSuffixType() { return suffixType; }
    public void setSuffixType(String suffixType) { this.suffixType = suffixType; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(downloadId);
        parcel.writeString(url);
        parcel.writeString(appName);
        parcel.writeString(appIcon);
        parcel.writeString(appPkgName);
        parcel.writeString(appVersion);
        parcel.writeString(filePath);
        parcel.writeInt(status);
        parcel.writeLong(downloadedBytes);
        parcel.writeLong(totalBytes);
        parcel.writeInt(priority);
        parcel.writeInt(allowNetType);
        parcel.writeInt(notificationId);
        parcel.writeString(requestId);
        parcel.writeString(suffixType);
        parcel.writeLong(createTime);
    }

    public static final Creator<SYDownloadTask> CREATOR = new Creator<SYDownloadTask>() {
        @Override
        public SYDownloadTask createFromParcel(Parcel parcel) {
            SYDownloadTask task = new SYDownloadTask();
            task.downloadId = parcel.readString();
            task.url = parcel.readString();
            task.appName = parcel.readString();
            task.appIcon = parcel.readString();
            task.appPkgName = parcel.readString();
            task.appVersion = parcel.readString();
            task.filePath = parcel.readString();
            task.status = parcel.readInt();
            task.downloadedBytes = parcel.readLong();
            task.totalBytes = parcel.readLong();
            task.priority = parcel.readInt();
            task.allowNetType = parcel.readInt();
            task.notificationId = parcel.readInt();
            task.requestId = parcel.readString();
            task.suffixType = parcel.readString();
            task.createTime = parcel.readLong();
            return task;
        }

        @Override
        public SYDownloadTask[] newArray(int size) {
            return new SYDownloadTask[size];
        }
    };

    @Override
    public String toString() {
        return "SYDownloadTask(downloadId=" + downloadId + ", url=" + url + ", appPkgName=" + appPkgName
                + ", status=" + status + ", downloadedBytes=" + downloadedBytes + ", totalBytes=" + totalBytes + ")";
    }
}
