package com.sy.adsdk.core

import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.core.download.SYDownloadTask

/**
 * 下载状态更新器
 */
class DownloadStatusUpdater(
    private val source: AdConfigExt,
    private val button: AdxClickButton
) : (SYDownloadTask?) -> Unit {

    /**
     * Without a task the button shows the configured button text instead of a download status.
     */
    override fun invoke(task: SYDownloadTask?) {
        if (task != null) {
            button.setDownloadText(task.status)
        } else {
            button.text = source.getButtonText()
        }
    }
}
