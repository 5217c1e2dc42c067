package com.sy.adsdk.core.download

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.sy.adsdk.IDownloadProxy
import com.sy.adsdk.core.DensityUtil
import com.sy.adsdk.core.DownloadDbManager
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.AppContextHolder

class SYDownloadService : Service(){
    private val binder= DownloadBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        DensityUtil.measureTime({
            AppContextHolder.instance.init(applicationContext as Application, false)
            SYDownloadProcessor.instance.initialize(this)
        }, "SYDownloadService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        SYDownloadProcessor.instance.let {
            // Marks the processor uninitialized and drops all in-memory tasks, queued items and
            // active work.
            it.inited=false
            it.runningTasks.clear()
            it.activeWorks.clear()
            it.taskQueue.items.clear()

            //关闭数据库连接
            val dbManager = DownloadDbManager.instance
            dbManager.readableDb?.close()
            dbManager.writableDb?.close()
            dbManager.dbHelper?.close()
            // Cleared only after the handles are closed.
            dbManager.initialized = false

            it.notificationHelper?.let { helper->
                helper.iconCache.clear()
                helper.notificationBuilders.clear()
            }


            it.context?.unregisterReceiver(it.packageReceiver)
            it.context?.unregisterReceiver(it.notificationReceiver)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY has the system recreate the service after it is killed, possibly with a
        // null intent; the intent is not read here.
        return START_STICKY
    }

    inner class DownloadBinder: IDownloadProxy.DownloadServiceStub(){
        override fun queryTask(pkgName: String?, version: String?): SYDownloadTask? {
            return SYDownloadProcessor.instance.queryApkDownloadInfo(pkgName, version)
        }

        override fun onTaskInfo(info: SYDownloadTask?) {
            Logger.instance.log("receiver info=$info")
            // A null task from the caller is ignored rather than started.
            if(info==null)
                return
            SYDownloadProcessor.instance.startDownload(info)
        }

        override fun getTaskById(downloadId: String?): SYDownloadTask? {
            return SYDownloadProcessor.instance.queryDownloadInfo(downloadId)
        }

        override fun removeTask(downloadId: String?) {
            SYDownloadProcessor.instance.refreshRecord(downloadId)
        }

        /**
         * Null tasks are ignored; non-null ones go to broadcastStatusWhenReady, not startDownload.
         */
        override fun enqueueTask(info: SYDownloadTask?) {
            if(info!=null)
                SYDownloadProcessor.instance.broadcastStatusWhenReady(info)
        }

        override fun pauseDownload(downloadId: String?) {
            Logger.instance.log("receiver pauseDownload downloadId=${downloadId}")
            SYDownloadProcessor.instance.pauseDownload(downloadId)
        }
    }
}
