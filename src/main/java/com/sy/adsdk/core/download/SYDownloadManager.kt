/*
 * Provides a process-wide facade over the download pipeline. It configures SYDownloadProcessor and
 * SYDownloadNotifier, binds SYDownloadService inside the app's own package, and forwards start,
 * pause, resume, query and install requests to the processor. Listeners are registered with the
 * notifier, keyed by package name for APK downloads and by URL for generic downloads. A one-entry
 * cache of the last package/version query lives in preQueryKey and preQueryTask, and
 * tryUpdatePreQueryInfo and the install and uninstall hooks keep it current. init supplies the
 * processor's config, and only the first call that completes without throwing takes effect.
 */
package com.sy.adsdk.core.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.text.TextUtils
import com.sy.adsdk.ISYDownloadProxy
import com.sy.adsdk.core.DensityUtil
import com.sy.adsdk.core.DownloadConfig
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.StartDownloadAction
import java.io.File

internal class SYDownloadManager private constructor() {

    companion object {

        const val NET_TYPE_WIFI = 0
        const val NET_TYPE_MOBILE = 1
        const val NET_TYPE_ALL = 2

        const val PRIORITY_LOW = 1
        const val PRIORITY_NORMAL = 5
        const val PRIORITY_HIGH = 10

        const val STATUS_PENDING = 1
        const val STATUS_DOWNLOADING = 2
        const val STATUS_PAUSED = 3
        const val STATUS_COMPLETED = 4
        const val STATUS_FAILED = 5
        const val STATUS_INSTALL_START = 6
        const val STATUS_INSTALLED = 7

        const val DOWNLOAD_TYPE_APK = "apk"

        const val MAX_RUNNING_TASKS = 5

        /**
         * Exposed under the JVM name "instance" so Java callers see a static-like accessor next to
         * getInstance().
         */
        @get:JvmName("instance")
        val instance: SYDownloadManager get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): SYDownloadManager = instance

        /**
         * SYNCHRONIZED lazy creates exactly one manager even if several threads touch it first at
         * the same time.
         */
        private val instanceLazy: Lazy<SYDownloadManager> =
                lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SYDownloadManager() }
    }

    /**
     * Non-null once binding has been requested; bindDownloadService uses it as its guard against
     * binding twice.
     */
    private var serviceConnection: ServiceConnection? = null


    /**
     * Set when the service connects: either the in-process implementation or a binder proxy. Reset
     * to null on disconnect.
     */
    private var downloadProxy: ISYDownloadProxy? = null

    private var initialized = false

    fun init(context: Context, config: DownloadConfig) {
        if (initialized) {
            return
        }
        try {
            SYDownloadProcessor.instance.config = config
            SYDownloadNotifier.instance.init()
            DensityUtil.measureTime(StartDownloadAction(context), "SYDownloadProcessor init ")
            bindDownloadService(context)
            // Set only after every step succeeds, so a throw leaves the flag false and a later
            // init call retries the whole sequence.
            initialized = true
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }


    /**
     * The listener is keyed by package name, so unRegisterDownloadListener must be given the same
     * package name to remove it.
     */
    fun startDownloadApk(task: SYDownloadTask, listener: SYDownloadListenerInner? = null) {
        Logger.instance.log("startDownloadApk task=$task, mDownloadProxy=${downloadProxy}")
        SYDownloadProcessor.instance.processor().startDownload(task)
        if (listener != null) {
            SYDownloadNotifier.instance.register(task.appPkgName, listener)
        }
    }

    fun pauseDownloadApk(task: SYDownloadTask) {
        SYDownloadProcessor.instance.processor().pauseDownload(task.downloadId)
    }

    /**
     * Resuming goes through refreshRecord with the task's downloadId rather than through a
     * separate resume call.
     */
    fun resumeDownloadApk(task: SYDownloadTask) {
        SYDownloadProcessor.instance.processor().refreshRecord(task.downloadId)
    }

    fun queryApkDownloadInfo(
        pkgName: String?,
        versionName: String?,
        callback: SYDownloadQueryCallback? = null
    ) {
        var delivered = false
        try {
            Logger.instance.log("main queryApkDownloadInfo pkgName=$pkgName, version=$versionName")
            Logger.instance.log("mDownloadProxy=${downloadProxy}")
            // Cache key joins package and version with an underscore; for example, "com.a" and
            // "1.2" give "com.a_1.2", and a null version gives "com.a_null".
            val nKey = "${pkgName}_${versionName}"
            // A repeated query for the same key is answered from memory without asking the
            // processor.
            val result: SYDownloadTask? = if (TextUtils.equals(preQueryKey, nKey)) {
                Logger.instance.log("main queryApkDownloadInfo use memory result")
                preQueryTask
            } else {
                val temp =
                    SYDownloadProcessor.instance.processor().queryApkDownloadInfo(pkgName, versionName)
                // Cache fields are written only after the processor query returns, so a throwing
                // query leaves the previous cache entry intact.
                preQueryTask = temp
                preQueryKey = nKey
                temp
            }
            Logger.instance.log("main queryApkDownloadInfo result=$result")
            // If anything above throws, the callback receives a null result instead.
            delivered = true
            callback?.onQueryResult(result)
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            if (!delivered) {
                callback?.onQueryResult(null)
            }
        }
    }

    private var preQueryKey: String? = ""

    private var preQueryTask: SYDownloadTask? = null

    fun registerDownloadListener(pkgName: String?, listener: SYDownloadListenerInner?) {
        if (TextUtils.isEmpty(pkgName) || listener == null) {
            return
        }
        SYDownloadNotifier.instance.register(pkgName!!, listener)
    }

    fun unRegisterDownloadListener(pkgName: String?, listener: SYDownloadListenerInner?) {
        if (TextUtils.isEmpty(pkgName) || listener == null) {
            return
        }
        SYDownloadNotifier.instance.unRegister(pkgName!!, listener)
    }

    /**
     * Only replaces the cached task when its package/version key matches the last query, so later
     * cached queries return this fresher task.
     */
    fun tryUpdatePreQueryInfo(task: SYDownloadTask) {
        val queryKey = "${task.appPkgName}_${task.appVersion}"
        if (TextUtils.equals(queryKey, preQueryKey)) {
            preQueryTask = task
        }
    }

    fun onAppUnInstalled(pkgName: String) {
        val lastKey = preQueryKey
        if (lastKey.isNullOrEmpty()) {
            return
        }
        // Matching is by substring; for example, pkgName "com.a" also clears a cached key
        // "com.ab_2.0". Clearing forces the next query back to the processor.
        if (lastKey.contains(pkgName)) {
            preQueryKey = null
            preQueryTask = null
        }
    }

    fun onAppInstalled(pkgName: String) {
        val lastKey = preQueryKey
        if (lastKey.isNullOrEmpty()) {
            return
        }
        if (lastKey.contains(pkgName)) {
            // The cached entry is kept but marked installed, so a repeat query for the same key
            // reports STATUS_INSTALLED without a processor call.
            preQueryTask?.status = STATUS_INSTALLED
        }
    }



    fun startDownload(task: SYDownloadTask, listener: SYDownloadListenerInner? = null) {
        Logger.instance.log("mDownloadProxy=${downloadProxy}")
        SYDownloadProcessor.instance.processor().startDownload(task)
        if (listener != null) {
            // Unlike startDownloadApk, the listener here is keyed by the task URL.
            SYDownloadNotifier.instance.register(task.url, listener)
        }
    }


    /**
     * Prefers the notifier's in-memory task, but only while its file still exists on disk.
     * Otherwise it falls back to the processor's record for the URL.
     */
    fun queryDownloadInfo(url: String): SYDownloadTask? {
        val task = SYDownloadNotifier.instance.getDownloadTask(url)
        if (task != null && File(task.filePath).exists()) {
            return task
        }
        return SYDownloadProcessor.instance.processor().queryDownloadInfo(url)
    }

    fun installApk(task: SYDownloadTask) {
        SYDownloadProcessor.instance.processor().broadcastStatusWhenReady(task)
    }

    /**
     * Binding is asynchronous: downloadProxy stays null until onServiceConnected runs.
     */
    private fun bindDownloadService(context: Context) {
        if (serviceConnection != null) {
            return
        }
        val startTime = System.currentTimeMillis()
        Logger.instance.log("bindService start ts=$startTime")
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(className: ComponentName?) {
                Logger.instance.log("onServiceDisconnected")
                downloadProxy = null
                bindDownloadService(context)
            }

            override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                Logger.instance.log("bindService end cost=${System.currentTimeMillis() - startTime}")
                // A null binder yields a null proxy.
                downloadProxy = if (service == null) {
                    null
                } else {
                    // Use the local implementation when the service runs in this process
                    val localInterface: IInterface? =
                        service.queryLocalInterface("com.sy.adsdk.ISYDownloadProxy")
                    if (localInterface is ISYDownloadProxy) {
                        localInterface
                    } else {
                        // The service runs in another process, so calls are marshalled through the
                        // generated binder proxy.
                        ISYDownloadProxy.DownloadServiceStub.Proxy(service)
                    }
                }
            }
        }
        val intent = Intent(context, SYDownloadService::class.java)
        // Restricting the intent to the app's own package keeps the bind from resolving to another
        // app's service.
        intent.setPackage(context.packageName)
        // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
        // while bound.
        context.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }
}
