/*
 * Runs one download task when invoked. It first registers an ActiveWork for the task in the
 * processor's activeWorks map, keyed by downloadId. When a URL and a context are present, it
 * checks the network and starts a resuming FileDownloader, whose callback receives the work and
 * the removal action.
 */
package com.sy.adsdk.core

import android.accounts.NetworkErrorException
import android.text.TextUtils
import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask

class DownloadStarter(
    val processor: SYDownloadProcessor,
    val task: SYDownloadTask
) : () -> Unit {
   private fun newActiveWork(task: SYDownloadTask): ActiveWork {
       val work = ActiveWork(task)
       processor.activeWorks[task.downloadId] = work
       work.context = AppContextHolder.instance.getContext()
       return work
   }

   private fun removeActiveWork(task: SYDownloadTask) {
       processor.activeWorks.remove(task.downloadId)
   }

    override fun invoke() {
        // Registered before any check, so the entry exists even when the task is then rejected or
        // fails.
        val work = newActiveWork(task)
        val removeIt: () -> Unit = DownloadRemoveAction(this)
        try {
            Logger.log("start context=${work.context}")
            // An empty URL or a missing context skips the download and only runs the removal
            // action; no failure is reported in that case.
            if (!TextUtils.isEmpty(task.url) && work.context != null) {
                work.started = true
                // A path already set on the work is kept; otherwise the task's path is used.
                if (TextUtils.isEmpty(work.filePath)) {
                    work.filePath = task.filePath
                }
                Logger.log("开始下载。url=${task.url}")
                Logger.log("开始下载，本地存储文件=${work.filePath}")

//                判断网路状态
                if (!NetworkChecker.hasUsableNetwork(work.context!!, task.allowNetType)) {
                    Logger.log("网络不允许，下载失败, allowNetType=${task.allowNetType}")
                    work.fail(NetworkErrorException())
                } else {
                    Logger.log("开始下载")
                    if (task.isDownloadApk) {
                        SYDownloadProcessor.instance.notificationHelper?.startDownloadNotification(task)
                    }
                    val fileDownloader = FileDownloader(task.url)
                    work.downloader = fileDownloader

                    // Resumes by offset: with downloadedBytes = 1024 the header is "bytes=1024-",
                    // asking the server for byte 1024 through the end.
                    fileDownloader.addHeader("Range", "bytes=" + task.downloadedBytes + "-")

                    val callback = DownloadTaskCallback(work, removeIt)
                    fileDownloader.download(work.filePath, DownloadWork(callback))
                }
            } else {
                removeIt()
            }
        } catch (t: Throwable) {
            // Any throwable thrown while starting, including from the notification helper or the
            // downloader, is reported as a failure of the work.
            work.fail(t)
        }
    }
}
