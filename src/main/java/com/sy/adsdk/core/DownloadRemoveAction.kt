/*
 * Removes a download's id from both processor maps, then calls processNextTask.
 */
package com.sy.adsdk.core


class DownloadRemoveAction(val task: DownloadStarter) : () -> Unit {
	override fun invoke() {
		task.processor.runningTasks.remove(task.task.downloadId)
		task.processor.activeWorks.remove(task.task.downloadId)
		task.processor.processNextTask()
	}
}
