package com.sy.adsdk.core.download

/**
 * Download and install events of one task, registered with SYDownloadManager under the task's
 * unique key (the package name for APK tasks).
 */
interface SYDownloadListenerInner {
    fun onDownloadStart(task: SYDownloadTask)

    fun onDownloadUpdate(task: SYDownloadTask, downloadedBytes: Long, totalBytes: Long)

    fun onDownloadPaused(task: SYDownloadTask)

    fun onDownloadFailed(task: SYDownloadTask, errorCode: Int, errorMsg: String?)

    fun onDownloadCompleted(task: SYDownloadTask)

    fun onInstallStart(requestId: String) {}

    fun onInstalled(requestId: String) {}
}
