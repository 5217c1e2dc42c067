package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadManager
import android.content.Context
import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask

/**
 * The running download of one task, kept in SYDownloadProcessor.activeWorks under its download id
 * so that pauseDownload can reach its downloader.
 */
class ActiveWork(@JvmField val currentTask: SYDownloadTask) {
    var context: Context? = null
    var started = false
    var filePath: String? = null
    var downloader: FileDownloader? = null

    /**
     * A download that could not start: reported as failed (status 5 and the failure broadcast),
     * and its slot freed.
     */
    fun fail(t: Throwable) {
        Logger.logThrowable(t)
        val processor = SYDownloadProcessor.instance
        processor.runningTasks.remove(currentTask.downloadId)
        processor.activeWorks.remove(currentTask.downloadId)
        processor.updateDownloadStatus(currentTask, SYDownloadManager.STATUS_FAILED)
        processor.broadcastDownloadFailure(currentTask, -1, t.toString())
    }
}
