/*
 * A callback that makes the processor broadcast the given download task's status each time it is
 * invoked.
 */
package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask

internal class DownloadTaskRunner(
    private val processor: SYDownloadProcessor,
    status: Int,
    private val task: SYDownloadTask,
) : ()->Unit {
    override fun invoke() {
        processor.broadcastDownloadStatus(task)
    }
}
