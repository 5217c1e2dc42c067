package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadProcessor

/**
 * Frees the task's slot in both maps, then starts the next task.
 */
class DownloadRemoveAction(val task: DownloadStarter) : () -> Unit {
	override fun invoke() {
		task.processor.runningTasks.remove(task.task.downloadId)
		task.processor.activeWorks.remove(task.task.downloadId)
		SYDownloadProcessor.processNextTask(task.processor)
	}
}
