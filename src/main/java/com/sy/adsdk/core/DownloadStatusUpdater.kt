/*
 * Keeps an AdxClickButton's label in step with an app download. Invoked as a function with the
 * queried task, it shows that task's status or, with no task, the ad's configured button text. As
 * a download listener it maps each later event to a status constant, and progress updates leave
 * the label unchanged.
 */
package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadManager
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadTask

/**
 * 下载状态更新器: the button's text follows the queried task and then each download event.
 */
class DownloadStatusUpdater(
    private val source: AdConfigExt,
    private val button: AdxClickButton
) : (SYDownloadTask?) -> Unit, SYDownloadListenerInner {

    /**
     * A null task means nothing is downloading, so the label falls back to source.getButtonText().
     */
    override fun invoke(task: SYDownloadTask?) {
        if (task != null) {
            button.setDownloadText(task.status)
        } else {
            button.text = source.getButtonText()
        }
    }

    override fun onDownloadStart(task: SYDownloadTask) = button.setDownloadText(SYDownloadManager.STATUS_DOWNLOADING)

    override fun onDownloadUpdate(task: SYDownloadTask, downloadedBytes: Long, totalBytes: Long) = Unit

    override fun onDownloadPaused(task: SYDownloadTask) = button.setDownloadText(SYDownloadManager.STATUS_PAUSED)

    override fun onDownloadFailed(task: SYDownloadTask, errorCode: Int, errorMsg: String?) = button.setDownloadText(SYDownloadManager.STATUS_FAILED)

    override fun onDownloadCompleted(task: SYDownloadTask) = button.setDownloadText(SYDownloadManager.STATUS_COMPLETED)

    override fun onInstallStart(requestId: String) = button.setDownloadText(SYDownloadManager.STATUS_INSTALL_START)

    override fun onInstalled(requestId: String) = button.setDownloadText(SYDownloadManager.STATUS_INSTALLED)
}
