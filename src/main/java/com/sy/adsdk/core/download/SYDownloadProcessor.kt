/*
 * Runs the SDK's file downloads as a process-wide singleton: it keeps the download database in
 * step with the cache files, limits how many tasks run at once and reports progress and status by
 * broadcasts and a progress notification. initialize must run first, because it opens the
 * database, repairs stale records, trims the cache and registers the package and notification
 * receivers. startDownload and refreshRecord put tasks on the worker pool and into taskQueue, and
 * processNextTask moves them into runningTasks and hands each one to a DownloadStarter. Progress,
 * status and failure updates write the task row by downloadId and then broadcast to this app's own
 * package. For APK tasks they also redraw the notification. PackageReceiver ends the flow by
 * clearing the record, the cache file and the notification once an install whose signature matches
 * is seen.
 */
package com.sy.adsdk.core.download

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import com.sy.adsdk.R
import com.sy.adsdk.core.ActiveWork
import com.sy.adsdk.core.AdExecutors
import com.sy.adsdk.core.AppInfoProvider
import com.sy.adsdk.core.AppInstaller
import com.sy.adsdk.core.DensityUtil
import com.sy.adsdk.core.DownloadConfig
import com.sy.adsdk.core.DownloadDbManager
import com.sy.adsdk.core.DownloadNotifier
import com.sy.adsdk.core.DownloadQueue
import com.sy.adsdk.core.DownloadRecord
import com.sy.adsdk.core.DownloadStarter
import com.sy.adsdk.core.DownloadTaskRunner
import com.sy.adsdk.core.FileModifiedComparator
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.AppContextHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap

// 下载处理

class SYDownloadProcessor {
    /**
     * The lazy instance is built at most once, under a lock, so every thread shares one processor
     * together with its queue, running-task map and receivers; the JvmName lets Java callers use
     * it as instance().
     */
    companion object {
        // 单例
        @get:JvmName("instance")
        val instance: SYDownloadProcessor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SYDownloadProcessor() }

        /**
         * A static accessor for Java callers that returns the same lazy singleton.
         */
        @JvmStatic
        fun getInstance(): SYDownloadProcessor = instance
    }

    // The manager reaches the processor through this (it runs in this process).
    fun processor(): SYDownloadProcessor = this

    // 应用上下文
    var context: Context? = null
    // 下载配置
    var config: DownloadConfig? = null
    // 通知辅助
    var notificationHelper: DownloadNotifier? = null

    // app安装的广播接收者
    var packageReceiver: PackageReceiver? = null
    // 通知栏下载状态改变广播
    var notificationReceiver: SYDownloadNotificationReceiver? = null

    /**
     * Set to true only at the end of initialize, so a second call returns early and does not
     * register the receivers twice.
     */
    var inited = false
    /**
     * The steps run in a fixed order: database setup and record repair, then the context and
     * notifier, then the cache directories, then cache trimming, then receiver registration.
     * Trimming reads instance.config, so config has to be assigned before this call or trimming is
     * skipped. Each later step catches its own Throwable, so a failure in one does not stop the
     * rest, and inited still becomes true.
     */
    fun initialize(context: Context) {
        Logger.log("DownloadProcessor init inited=${inited}")
        if (inited) {
            Logger.log("multi init DownloadProcessor")
            return
        }
        // 确保数据库已经初始化
        val db = DownloadDbManager.instance
        // The database is opened and repaired only once per process, even if a separate flag in
        // the database manager was already set by other code.
        if (!db.inited) {
            db.inited = true
            val dbHelper = com.sy.adsdk.core.DbHelper(context)
            db.writableDb = dbHelper.writableDatabase
            db.readableDb = dbHelper.readableDatabase
            db.dbHelper = dbHelper
            // 读取全部下载记录
            val records = ArrayList<DownloadRecord>()
            // Every row of the DownloadRecord table is loaded into memory, and each row becomes a
            // DownloadRecord.
            db.readableDb?.let { readableDb ->
                readableDb.query("DownloadRecord", null, null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        records.add(DownloadRecord.fromCursor(cursor))
                    }
                }
            }
            Logger.log("checkRecord list.size=${records.size}")
            // Rows are sorted into two groups. Records whose cache file is gone are deleted.
            // Records left in the downloading state by an earlier run are marked paused, because
            // no worker is running them now.
            if (records.isNotEmpty()) {
                // 缓存文件已不存在的记录
                val missingRecords = ArrayList<DownloadRecord>()
                // 下载中的记录改为暂停
                val interruptedRecords = ArrayList<DownloadRecord>()
                for (record in records) {
                    val file = File(record.destFilePath)
                    Logger.log("checkRecord record=${record}")
                    // A missing file always wins: such a record is deleted even if its status is
                    // downloading, and it is never marked paused.
                    if (!file.exists()) {
                        missingRecords.add(record)
                        continue
                    }
                    if (record.status == SYDownloadManager.STATUS_DOWNLOADING) {
                        record.status = SYDownloadManager.STATUS_PAUSED
                        interruptedRecords.add(record)
                    }
                }
                // The deletes and the status updates happen in one transaction, so either all of
                // them are saved or none are. endTransaction in the finally block rolls back if
                // setTransactionSuccessful was not reached.
                try {
                    db.writableDb?.let { writableDb ->
                        writableDb.beginTransaction()
                        val missingIds = ArrayList<String>()
                        for (record in missingRecords) {
                            missingIds.add(record.downloadId)
                        }
                        // One "?" placeholder is made for each missing id. For two ids this gives
                        // "downloadId in (?,?)", with the ids bound as arguments.
                        val whereClause = "downloadId in (" + missingIds.joinToString(",") { "?" } + ")"
                        writableDb.delete("DownloadRecord", whereClause, missingIds.toTypedArray())
                        // Only the status column changes here; toUpdateValues carries the new
                        // paused status for each record.
                        for (record in interruptedRecords) {
                            writableDb.update("DownloadRecord", record.toUpdateValues(), "downloadId=?", arrayOf(record.downloadId))
                        }
                        writableDb.setTransactionSuccessful()
                    }
                } catch (e: Throwable) {
                    Logger.logThrowable(e)
                } finally {
                    db.writableDb?.endTransaction()
                }
            }
        }
        // 设置应用上下文
        this.context = context
        // 初始化通知辅助
        notificationHelper = DownloadNotifier(context)
        // 创建广告相关目录
        try {
            // This is the internal cache directory for finished downloads. It is the same
            // directory that the trimming step below scans.
            val rootFile = File(context.filesDir, "syad" + "/dld")
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            // 创建临时下载的缓存区目录
            val tempRootFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ad_downloads")
            // A scratch directory under the app's external Downloads folder. Errors while creating
            // either directory are ignored.
            if (!tempRootFile.exists()) {
                tempRootFile.mkdirs()
            }
        } catch (e: Throwable) {
        }

        // 清理超出缓存上限的旧文件
        try {
            val rootFile = File(context.filesDir, "syad" + "/dld")
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }
            // Files are ordered by FileModifiedComparator, and that order decides which files are
            // kept: files are kept starting from the front of the list.
            val allFiles = rootFile.listFiles()?.sortedWith(FileModifiedComparator()) ?: emptyList()
            if (allFiles.isNotEmpty()) {
                val maxCacheSize = instance.config?.maxCacheSize ?: 0L
                // A null config or a maxCacheSize of 0 turns trimming off completely.
                if (maxCacheSize != 0L) {
                    var sumSize = 0L
                    val reservedFiles = allFiles.toMutableList()
                    val toDeleteFiles = mutableListOf<File>()
                    // Sizes are added in sorted order until the running total reaches the limit,
                    // and each file added counts as kept. Example: with a limit of 100 and files
                    // of 40, 50, 30 and 20 bytes, the total goes 40, 90, 120. The 20-byte file is
                    // reached when the total is already 120 or more, so it is not kept. The last
                    // kept file can push the total past the limit.
                    allFiles.forEach {
                        if (sumSize >= maxCacheSize) {
                            return@forEach
                        }
                        sumSize += it.length()
                        toDeleteFiles.add(it)
                    }

                    // 只保留要删除的文件列表
                    reservedFiles.removeAll(toDeleteFiles)
                    // 删除文件
                    val toDeleteFilePaths = mutableListOf<String>()
                    // After the kept files are removed from the list, reservedFiles holds the
                    // files that were not kept. Those files are deleted, and their paths are
                    // passed to deleteRecords so the database stays in step.
                    reservedFiles.forEach {
                        toDeleteFilePaths.add(it.absolutePath)
                        it.delete()
                    }
                    // 同步缓存数据库
                    DownloadDbManager.instance.deleteRecords(toDeleteFilePaths)
                }
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }

        // 注册广播接收者
        try {
            // 注册app安装的广播接收者
            val intentFilter = IntentFilter().apply {
                // Installs, removals and replacements are all registered, but onReceive acts only
                // on installs and replacements.
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                // The "package" scheme is needed because package broadcasts carry the package name
                // as data, and without it the filter would match none of them.
                addDataScheme("package")
            }
            packageReceiver = PackageReceiver()
            // The receiver is held in a field so the same instance can be reached later.
            context.registerReceiver(packageReceiver, intentFilter)
            // 注册通知栏进度条状态改变广播接收者
            val filterUpdateDownloadStatus = IntentFilter().apply {
                addAction("action_change_download_status")
            }
            notificationReceiver = SYDownloadNotificationReceiver()

            // On API 33 and above the app-defined status action is registered with
            // RECEIVER_NOT_EXPORTED, so only broadcasts from inside this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(notificationReceiver, filterUpdateDownloadStatus, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(notificationReceiver, filterUpdateDownloadStatus)
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
        inited = true
    }

    // 下载队列
    val taskQueue = DownloadQueue()
    // 当前任务列表
    val runningTasks = ConcurrentHashMap<String, SYDownloadTask>()

    /**
     * 查询下载信息
     * 记录对应的缓存文件已不存在且已有下载进度时，删除该记录
     */
    fun queryDownloadInfo(uri: String?): SYDownloadTask? {
        // A null or empty URI returns null without touching the database.
        if (uri.isNullOrEmpty()) {
            return null
        }
        val db = DownloadDbManager.instance
        val record = db.findByUrl(uri)
        Logger.log("queryDownloadInfo record=${record}")
        record?.let {
            // In practice this test is true only when the file is missing and some bytes were
            // already counted. A missing file with zero progress still counts as a valid,
            // not-yet-started record.
            if (!File(record.destFilePath).exists() && (File(record.destFilePath).exists() || record.downloadedBytes != 0L)) {
                // 数据库里记录的文件不存在，删除记录
                db.deleteRecord(it.downloadId)
                return null
            }
            return it.toDownloadTask()
        }
        return null
    }

    // 刷新任务：在工作线程中按下载id重新开始下载
    fun refreshRecord(downloadId: String?) {
        if (downloadId.isNullOrEmpty()) {
            return
        }
        // The lookup runs on the worker pool. startDownload then posts its own job to the same
        // pool.
        AdExecutors.runOnWorkPool {
            val db = DownloadDbManager.instance
            val record = db.findByDownloadId(downloadId)
            record?.let {
                startDownload(it.toDownloadTask())
            }
        }
    }

    // 处理下一个任务
    fun processNextTask() {
        Logger.log("processNextTask")
        // 同时最多下载5个任务
        if (runningTasks.size < 5) {
            // 获取下一个任务
            val nextTask = synchronized(taskQueue) {
                // The poll happens under the queue's monitor, so two threads cannot take the same
                // pending task. An empty queue returns null and nothing starts.
                taskQueue.pending.poll()
            }
            nextTask?.let { task ->
                runningTasks[task.downloadId] = task
                // The task is placed in runningTasks before the starter is posted, so the next
                // size check already counts it. For example, with 4 tasks running one more may
                // start, and with 5 running the next one waits in the queue.
                AdExecutors.runOnWorkPool(DownloadStarter(this, task))
            }
        }
    }

    /**
     * 开始下载
     *
     * 1. 有下载id时直接进入队列
     * 2. 否则判断数据库中是否有该任务的记录，并校验缓存文件
     * 3. 没有记录时插入新记录并进入队列
     */
    fun startDownload(task: SYDownloadTask) {
        // The whole decision runs on the worker pool, so callers on the main thread do not block
        // on database queries.
        AdExecutors.runOnWorkPool {
            val db = DownloadDbManager.instance
            // 如果有下载id，直接进入队列
            if (!TextUtils.isEmpty(task.downloadId)) {
                // A task that already has an id skips the database check. It is queued only if the
                // queue does not already hold that id, so calling twice does not queue it twice.
                if (!taskQueue.contains(task.downloadId)) {
                    taskQueue.enqueue(task)
                    processNextTask()
                }
                return@runOnWorkPool
            }
            // APK tasks are matched by package name and other tasks by URL, so one app has at most
            // one record that counts, whatever URL it was fetched from.
            val record = if (task.isDownloadApk()) {
                db.findByPkgName(task.appPkgName)
            } else {
                db.findByUrl(task.url)
            }
            Logger.log("startDownload record=${record}")
            record?.let {
                // 判断文件是否存在
                val file = File(it.destFilePath)
                // 如果任务已经完成且文件存在
                if (it.status == SYDownloadManager.STATUS_COMPLETED && file.exists()) {
                    Logger.log("目标文件大小：${file.length()}, 数据库记录：${it.totalBytes}")
                    // 通过文件大小校验下载的文件
                    if (file.length() == it.totalBytes) {
                        // 文件存在，不需要下载
                        return@runOnWorkPool
                    }
                    // 删除缓存记录
                    db.deleteRecord(it.downloadId)
                    // A completed file whose length differs from totalBytes is treated as corrupt.
                    // Both the record and the file are removed, and the task is downloaded again
                    // as new.
                    file.delete()
                    // null hands on to the new-task branch below, which inserts a fresh record
                    return@let null
                } else if (!file.exists()) {
                    // 文件可能被删除掉了，那么删除数据库缓存
                    db.deleteRecord(it.downloadId)
                    // A record whose file is gone is dropped, and the request starts over as a new
                    // task.
                    return@let null
                }
                // 判断任务是否在队列中，如果不在队列中，则添加到队列中
                if (!taskQueue.contains(it.downloadId)) {
                    // The resumed task is rebuilt from the stored record, not from the caller's
                    // task, so the saved progress and id are used.
                    taskQueue.enqueue(it.toDownloadTask())
                    processNextTask()
                }
            } ?: let {
                // 数据库都没有这个记录，直接当成新任务
                val insertRecord = task.convertToInsertRecord()
                // An insert returns -1 when there is no writable database or when it throws, so a
                // failed insert follows the same path as a rejected one.
                val insert = DownloadDbManager.instance.writableDb?.let { writableDb ->
                    try {
                        writableDb.insert("DownloadRecord", null, insertRecord.toInsertValues())
                    } catch (e: Throwable) {
                        Logger.logThrowable(e)
                        -1L
                    }
                } ?: -1L
                Logger.log("startDownload insert result id=${insert}")
                // A task is queued only when its row was stored, so later progress updates by
                // downloadId have a row to update.
                if (insert > 0) {
                    // 添加到队列中
                    taskQueue.enqueue(task)
                }
                // processNextTask is called even when the insert failed, so any task already
                // waiting in the queue can still start.
                processNextTask()
            }
        }
    }

    // 查询app数据库记录和本地安装情况
    // 1. 没有下载记录时，根据包名判断设备上是否已安装
    // 2. 根据版本号和缓存文件判断本地是否下载过
    fun queryApkDownloadInfo(pkgName: String?, versionName: String?): SYDownloadTask? {
        Logger.log("dldprocess queryApkDownloadInfo pkgName=${pkgName}, versionName=${versionName}")
        // An empty package name returns null, not an installed task.
        if (pkgName.isNullOrEmpty()) {
            return null
        }
        val db = DownloadDbManager.instance
        val record = db.findByPkgName(pkgName)
        // 没有下载记录
        if (record == null) {
            // With no record, an app already on the device gets a new task marked installed that
            // carries the version asked for. Otherwise the result is null, meaning nothing is
            // known about it.
            if (AppInfoProvider.instance.isPackageInstalled(AppContextHolder.instance.context, pkgName)) {
                val task = SYDownloadTask()
                task.appPkgName = pkgName
                task.status = SYDownloadManager.STATUS_INSTALLED
                task.appVersion = versionName ?: ""
                return task
            }
            return null
        }
        // 版本号相同且缓存文件存在
        if (TextUtils.equals(record.appVersion, versionName) && File(record.destFilePath).exists()) {
            // 设备上已安装时标记为已安装并删除记录
            if ((record.status == SYDownloadManager.STATUS_COMPLETED || record.status == SYDownloadManager.STATUS_INSTALL_START)
                && AppInfoProvider.instance.isPackageInstalled(AppContextHolder.instance.context, record.appPkgName)) {
                // The returned task shows installed, but its record is deleted, so later queries
                // fall through to the no-record branch.
                record.status = SYDownloadManager.STATUS_INSTALLED
                db.deleteRecord(record.downloadId)
            }
            return record.toDownloadTask()
        }
        // A missing file with zero bytes downloaded is a task that has not started yet, so it is
        // returned as it is.
        if (!File(record.destFilePath).exists() && record.downloadedBytes == 0L) {
            // 文件还没开始下载
            return record.toDownloadTask()
        }
        // In every other case (another version, or a missing file that had progress) the record is
        // deleted and null is returned, so the caller starts fresh.
        db.deleteRecord(record.downloadId)
        return null
    }

    // 通知下载进度
    fun updateDownloadProgress(task: SYDownloadTask, totalBytes: Long, downloadedBytes: Long) {
        // 更新数据库
        val db = DownloadDbManager.instance
        val downloadId = task.downloadId
        // Only the byte counts are written here, matched by downloadId. Status changes go through
        // updateDownloadStatus.
        db.writableDb?.let {
            try {
                val values = ContentValues().apply {
                    put("downloadedBytes", downloadedBytes)
                    put("totalBytes", totalBytes)
                }
                // 直接使用 WHERE 子句进行更新
                it.update("DownloadRecord", values, "downloadId=?", arrayOf(downloadId))
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
        }
        //赋值
        task.downloadedBytes = downloadedBytes
        // 回调
        if (task.isDownloadApk()) {
            // Broadcasts and the notification are only sent for APK tasks; other tasks just save
            // their progress.
            context?.let {
                val intent = Intent().apply {
                    // 设置广播的数据和动作
                    action = "com.sy.adsdk.download.notify_progress"
                    // 创建要传递给接收器的数据 Bundle
                    val extras = Bundle().apply {
                        putParcelable("downloadTask", task)
                        putLong("totalBytes", totalBytes)
                        putLong("downloadedBytes", downloadedBytes)
                    }
                    // 将 Bundle 设置为 Intent 的附加数据
                    putExtras(extras)
                    // 设置广播的接收器
                    setPackage(it.packageName)
                }
                // setPackage keeps the broadcast inside this app, and the permission argument
                // means that only receivers holding that permission get it.
                it.sendBroadcast(intent, SYDownloadReceiver.PERMISSION_HELPER.permission)
                notificationHelper?.let { notificationHelper ->
                    try {
                        // A notification is redrawn only if a builder is stored for the task's
                        // notificationId.
                        val notificationBuilders = notificationHelper.notificationBuilders
                        val downloadId = task.notificationId
                        // 存在通知且达到更新间隔
                        if (DensityUtil.containsKey(notificationBuilders, downloadId)
                            && System.currentTimeMillis() - notificationHelper.lastNotifyTime >= 500) {
                            // lastNotifyTime is one field shared by every task, so all progress
                            // redraws together are limited to one every 500 ms, and updates that
                            // come between them are dropped.
                            notificationHelper.lastNotifyTime = System.currentTimeMillis()
                            val builder = notificationBuilders[downloadId]
                            val progressView = notificationHelper.buildProgressView(task)
                            builder?.let {
                                // A progress update with equal byte counts is treated as done: the
                                // bar is hidden and tapping the notification opens the install
                                // intent.
                                if (totalBytes == downloadedBytes) {
                                    // 下载完成
                                    progressView.setTextViewText(R.id.syad_notify_tv_title, "下载完成：${task.appName}")
                                    progressView.setTextViewText(R.id.syad_notify_tv_progress, "下载完成，点击安装")
                                    progressView.setViewVisibility(R.id.syad_notify_progress_bar, View.INVISIBLE)
                                    // 安装的PendingIntent
                                    val pendingIntent = notificationHelper.createInstallIntent(task)
                                    // 设置通知的内容 Intent
                                    it.contentIntent = pendingIntent
                                } else {
                                    progressView.setTextViewText(R.id.syad_notify_tv_progress, "已完成：${notificationHelper.formatSize(downloadedBytes)}, 总大小：${notificationHelper.formatSize(totalBytes)}")
                                    val max = 100
                                    // The percentage is worked out in float and then truncated.
                                    // For example, 30 of 120 bytes gives 0.25 * 100, which is 25.
                                    progressView.setProgressBar(R.id.syad_notify_progress_bar, max, (1.0f * downloadedBytes / totalBytes * max).toInt(), false)
                                    progressView.setViewVisibility(R.id.syad_notify_progress_bar, View.VISIBLE)
                                }
                                it.setCustomContentView2(progressView)
                                // Posting again with the same notificationId replaces the existing
                                // notification instead of adding a second one.
                                notificationHelper.notificationManager.notify(task.notificationId, it.build())
                            }
                        }
                    } catch (e: Throwable) {
                        Logger.logThrowable(e)
                    }
                }
            }
        }
    }

    // 通知下载状态
    fun updateDownloadStatus(task: SYDownloadTask, status: Int) {
        // 更新数据库
        task.status = status
        val db = DownloadDbManager.instance
        val downloadId = task.downloadId
        // The new status is set on the task object first and then saved by downloadId, so the
        // broadcast below carries the updated task.
        db.writableDb?.let {
            try {
                val values = ContentValues().apply {
                    put("status", status)
                }
                // 直接使用 WHERE 子句进行更新
                it.update("DownloadRecord", values, "downloadId=?", arrayOf(downloadId))
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
        }
        if (task.isDownloadApk()) {
            context?.let {
                Logger.log("notifyUpdateDownloadStatus status=${status}")
                val intent = Intent().apply {
                    // 设置广播的数据和动作
                    action = "com.sy.adsdk.download.notify_status"
                    // 创建要传递给接收器的数据 Bundle
                    val extras = Bundle().apply {
                        putParcelable("downloadTask", task)
                        putInt("status", status)
                    }
                    // 将 Bundle 设置为 Intent 的附加数据
                    putExtras(extras)
                    // 设置广播的接收器
                    setPackage(it.packageName)
                }
                context?.sendBroadcast(intent, SYDownloadReceiver.PERMISSION_HELPER.permission)
                // INSTALL_START is broadcast but leaves the notification as it is.
                if (status != SYDownloadManager.STATUS_INSTALL_START) {
                    // 更新通知栏显示
                    notificationHelper?.let { notificationHelper ->
                        val downloadId = task.notificationId
                        // The stored builder is only used as a check that this task shows a
                        // notification. A new builder from createBuilder is then filled in and
                        // posted under the same id.
                        if (DensityUtil.containsKey(notificationHelper.notificationBuilders, downloadId)) {
                            Logger.log("updateDownloadStatus notificationId=${task.notificationId}, status=${status}")
                            try {
                                // Only paused, failed and completed change the text; any other
                                // status just hides the progress bar.
                                val builder = notificationHelper.createBuilder(task)
                                val progressView = notificationHelper.buildProgressView(task)
                                when (status) {
                                    // 下载被暂停
                                    SYDownloadManager.STATUS_PAUSED -> {
                                        progressView.setTextViewText(R.id.syad_notify_tv_title, "暂停下载：${task.appName}")
                                        progressView.setTextViewText(R.id.syad_notify_tv_progress, "已暂停")
                                        progressView.setTextColor(R.id.syad_notify_tv_action, notificationHelper.context.resources.getColor(R.color.syad_color_white))
                                        progressView.setTextViewText(R.id.syad_notify_tv_action, "继续")
                                        progressView.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                    }

                                    // 下载失败
                                    SYDownloadManager.STATUS_FAILED -> {
                                        progressView.setTextViewText(R.id.syad_notify_tv_title, "下载失败：${task.appName}")
                                        progressView.setTextViewText(R.id.syad_notify_tv_progress, "下载失败")
                                        progressView.setTextColor(R.id.syad_notify_tv_action, notificationHelper.context.resources.getColor(R.color.syad_color_white))
                                        progressView.setTextViewText(R.id.syad_notify_tv_action, "继续")
                                        progressView.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                    }

                                    // 下载完成
                                    SYDownloadManager.STATUS_COMPLETED -> {
                                        progressView.setTextViewText(R.id.syad_notify_tv_title, "下载完成：${task.appName}")
                                        progressView.setTextViewText(R.id.syad_notify_tv_progress, "下载完成，点击安装")
                                        progressView.setTextColor(R.id.syad_notify_tv_action, notificationHelper.context.resources.getColor(R.color.syad_color_white))
                                        progressView.setTextViewText(R.id.syad_notify_tv_action, "安装")
                                        progressView.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                    }
                                }
                                // The bar is hidden for every status that reaches this point,
                                // because none of them shows live progress.
                                progressView.setViewVisibility(R.id.syad_notify_progress_bar, View.INVISIBLE)
                                // 将自定义视图设置到通知中
                                builder.setCustomContentView2(progressView)
                                notificationHelper.notificationManager.notify(task.notificationId, builder.build())
                            } catch (e: Throwable) {
                                Logger.logThrowable(e)
                            }
                        }
                    }
                }

                // Reaching completed starts the install at once. DownloadTaskRunner is built with
                // this processor, the status and the task, and is passed to the installer.
                if (status == SYDownloadManager.STATUS_COMPLETED) {
                    // 直接安装
                    AppInstaller.install(it, task, DownloadTaskRunner(this, status, task))
                }
            }
        }
    }

    // 广播下载失败
    fun broadcastDownloadFailure(task: SYDownloadTask, errorCode: Int, errorMsg: String?) {
        // Failures are reported only for APK tasks, with errorCode and errorMsg sent as they were
        // given.
        if (task.isDownloadApk()) {
            context?.let {
                val intent = Intent().apply {
                    // 设置广播的数据和动作
                    action = "com.sy.adsdk.download.notify_fail"
                    // 创建要传递给接收器的数据 Bundle
                    val extras = Bundle().apply {
                        putParcelable("downloadTask", task)
                        putInt("errorCode", errorCode)
                        putString("errorMsg", errorMsg)
                    }
                    // 将 Bundle 设置为 Intent 的附加数据
                    putExtras(extras)
                    // 设置广播的接收器
                    setPackage(it.packageName)
                }
                // The broadcast is limited in the same way as the progress and status broadcasts:
                // to this app's package and to receivers holding the helper permission.
                context?.sendBroadcast(intent, SYDownloadReceiver.PERMISSION_HELPER.permission)
            }
        }
    }

    // 回调监听, 用于下载过程中按url回调字节块
    var progressListeners = ConcurrentHashMap<String, (Long, ByteArray) -> Unit>()

    /**
     * Chunks go to the listener registered for that exact URL; if there is none, the chunk is
     * dropped.
     */
    fun dispatchChunk(url: String, offset: Long, content: ByteArray) {
        progressListeners[url]?.invoke(offset, content)
    }

    // 正在下载的downloader
    val activeWorks = ConcurrentHashMap<String, ActiveWork>()

    // 暂停下载
    fun pauseDownload(downloadId: String?) {
        if (downloadId.isNullOrEmpty()) {
            return
        }
        Logger.log("pauseDownload downloadId=${downloadId}, activeWorks=${activeWorks}")
        // A pause only has an effect on an id found in activeWorks; queued or unknown ids are
        // ignored.
        if (!activeWorks.containsKey(downloadId)) {
            return
        }
        // compareAndSet only changes the flag from false to true, so repeated pause calls leave it
        // set and do not change it back.
        val downloadTask = activeWorks[downloadId]
        downloadTask?.downloader?.let { downloader ->
            downloader.mPauseDownload.compareAndSet(false, true)
            Logger.log("pauseDownload mPauseDownload=${downloader.mPauseDownload.get()}")
        }
    }

    /**
     * This always sends INSTALL_START, whatever the task's status is, and it is not limited to APK
     * tasks.
     */
    fun broadcastDownloadStatus(task: SYDownloadTask) {
        // 广播下载状态
        val intent = Intent().apply {
            // 设置广播的数据和动作
            action = "com.sy.adsdk.download.notify_status"
            // 创建要传递给接收器的数据 Bundle
            val extras = Bundle().apply {
                putParcelable("downloadTask", task)
                putInt("status", SYDownloadManager.STATUS_INSTALL_START)
            }
            // 将 Bundle 设置为 Intent 的附加数据
            putExtras(extras)
            // 设置广播的接收器
            setPackage(context?.packageName)
        }
        context?.sendBroadcast(intent, SYDownloadReceiver.PERMISSION_HELPER.permission)
    }

    // 调用安装流程，回调时广播状态
    fun broadcastStatusWhenReady(task: SYDownloadTask) {
        context?.let {
            // broadcastDownloadStatus is passed to the installer as its callback, so the
            // INSTALL_START broadcast goes out when the installer invokes it.
            AppInstaller.install(it, task) { broadcastDownloadStatus(task) }
        }
    }

    /**
     * An inner class, so it can reach the processor's notificationHelper to cancel the install
     * notification.
     */
    inner class PackageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (context == null || intent == null)
                    return

                // Both a new install and a replacement count as an install. Removals reach this
                // method but change nothing.
                if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, intent.action)) {
                    // For package broadcasts the scheme-specific part of the data URI is the
                    // package name.
                    val installedPackageName = intent.data!!.schemeSpecificPart
                    val installId = intent.getStringExtra("install_uuid")
                    Logger.log("installedPackageName=$installedPackageName, installId=$installId")
                    val willInstallInfo = AppInstaller.getInstallInfo(context, installedPackageName)
                    Logger.log("willInstallInfo=$willInstallInfo")
                    // Only packages that have stored install info from AppInstaller are processed;
                    // every other install is ignored.
                    if (willInstallInfo != null) {
                        // 校验安装的app签名
                        val packageSignature = AppInfoProvider.instance.getSignature(context, installedPackageName)
                        Logger.log("安装app的签名：$packageSignature")
                        // The installed app's signature must be non-empty and equal to the
                        // signature stored with the install info. If it is not, no broadcast is
                        // sent and nothing is cleaned up.
                        if (!packageSignature.isNullOrEmpty()
                            && packageSignature == willInstallInfo.signature
                        ) {
                            // 广播app已安装
                            val intent = Intent().apply {
                                // 设置广播的数据和动作
                                action = "com.sy.adsdk.download.will_install_pkg"
                                // 设置广播的接收器
                                setPackage(context?.packageName)
                                // 创建要传递给接收器的数据 Bundle
                                val extras = Bundle().apply {
                                    putString("installed_pkg", installedPackageName)
                                    putString("requestId", willInstallInfo.requestId)
                                }
                                Logger.log("${installedPackageName}安装成功发送广告")
                                // 将 Bundle 设置为 Intent 的附加数据
                                putExtras(extras)
                            }

                            // The permission name is built from the host package name when
                            // AppContextHolder has a context, and otherwise falls back to the
                            // SDK's fixed name.
                            context?.sendBroadcast(
                                intent,
                                AppContextHolder.instance.context?.let { it.packageName + ".download.PRIVATE_BROADCAST_PERMISSION" }
                                    ?: "com.sy.adsdk.download.PRIVATE_BROADCAST_PERMISSION"
                            )
                            // 删除数据库中数据
                            val downloadId = willInstallInfo.downloadId
                            // After a matching install the record, the cache file and the
                            // notification are all removed, so the APK is not offered again.
                            DownloadDbManager.instance.deleteRecord(downloadId)
                            // 删除缓存文件
                            val filePath = willInstallInfo.filePath
                            val file = File(filePath)
                            if (file.exists()) {
                                file.delete()
                            }
                            // 清除通知显示
                            val notificationId = willInstallInfo.notificationId
                            // A notificationId of 0 is taken to mean there is no notification, so
                            // nothing is cancelled.
                            if (notificationId != 0) {
                                notificationHelper?.let {
                                    it.notificationManager.cancel(notificationId)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
        }
    }
}
