/*
 * Passes download-progress broadcasts and system package add/remove broadcasts on to listeners,
 * each stored under a string key. The key is a task's uniqueKey or, for install callbacks, a
 * package name. init registers both receivers on the context held by AppContextHolder, and destroy
 * unregisters them. register and unRegister change listenerMap under the instance lock. The update
 * methods send status, progress or failure to every listener stored under the task's key. Tasks
 * reported as downloading are also remembered by URL, so getDownloadTask can find them later.
 */
package com.sy.adsdk.core.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import com.sy.adsdk.core.AppInfoProvider
import com.sy.adsdk.core.InstallRecordStore
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.AppContextHolder
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class SYDownloadNotifier private constructor() {

    /**
     * Each key maps to a plain ArrayList that register creates; a key with no list means no
     * listener is told anything for it.
     */
    @Volatile
    var listenerMap = ConcurrentHashMap<String, MutableList<SYDownloadListenerInner>>()

    var downloadReceiver: SYDownloadReceiver? = null
    var packageReceiver: PackageReceiver? = null

    /**
     * The WeakHashMap holds its URL keys weakly, so an entry can vanish once nothing else
     * references that URL string.
     */
    private var taskByUrl: WeakHashMap<String, SYDownloadTask> = WeakHashMap()

    /**
     * On ADDED, an install is recorded only for packages in watchedPackages, and only once. On
     * REMOVED, the install record and the cached package info are cleared, then SYDownloadManager
     * is told.
     */
    inner class PackageReceiver() : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Logger.instance.log("intent.action=${intent.action}")

            if(TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.action)){
                // The data URI has the package scheme, and its scheme-specific part is the package
                // name; the !! throws if the intent carries no data.
                val packageName = intent.data!!.getSchemeSpecificPart()
                val store=InstallRecordStore.instance
                if(context!=null && InstallRecordStore.watchedPackages.contains(packageName)){
                    // A repeated ADDED broadcast for an already recorded package does not persist
                    // the store again.
                    if(!InstallRecordStore.installedPackages.containsKey(packageName)){
                        InstallRecordStore.installedPackages.put(packageName, true)
                        store.persist(context)
                    }
                }
            }else if(TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, intent.action)){
                val packageName = intent.data!!.getSchemeSpecificPart()
                val store=InstallRecordStore.instance
                if(context!=null){
                    if(InstallRecordStore.installedPackages.containsKey(packageName)){
                        InstallRecordStore.installedPackages.remove(packageName)
                        store.persist(context)
                    }

                    val infoProvider = AppInfoProvider.instance
                    try {
                        // Any throwable from clearing the cache is swallowed, so onAppUnInstalled
                        // below still runs.
                        if(packageName!=null && AppInfoProvider.packageInfoCache.containsKey(packageName)){
                            AppInfoProvider.packageInfoCache.remove(packageName)
                        }
                    } catch (e: Throwable) {
                    }
                }

                // This runs even when context is null.
                SYDownloadManager.instance.onAppUnInstalled(packageName)
            }
        }
    }

    /**
     * Nothing is registered when AppContextHolder has no context, and any throwable raised during
     * registration is only logged.
     */
    fun init(){
        val context= AppContextHolder.instance.getContext()
        if(context!=null){
            Logger.instance.log("registerLocalBroadcast")
            try {
                downloadReceiver= SYDownloadReceiver()
                val filter = IntentFilter()
                filter.addAction("com.sy.adsdk.download.notify_progress")
                filter.addAction("com.sy.adsdk.download.notify_status")
                filter.addAction("com.sy.adsdk.download.will_install_pkg")
                filter.addAction("com.sy.adsdk.download.notify_fail")

                // From API 33 the call takes an export flag; RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps away. On every level, senders must also hold the
                // PERMISSION_HELPER permission.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(
                        downloadReceiver,
                        filter,
                        SYDownloadReceiver.PERMISSION_HELPER.permission,
                        null,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    context.registerReceiver(
                        downloadReceiver,
                        filter,
                        SYDownloadReceiver.PERMISSION_HELPER.permission,
                        null
                    )
                }

                packageReceiver= PackageReceiver()
                val packageFilter=IntentFilter()
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
                packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
                // Package broadcasts carry a package: URI, and without this scheme the filter
                // would match none of them.
                packageFilter.addDataScheme("package")
                context.registerReceiver(packageReceiver,packageFilter)
            } catch (e: Throwable) {
                Logger.instance.logError(e)
            }
        }
    }

    /**
     * Both receivers must have been registered by init on the same context, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    fun destroy(context: Context){
        context.unregisterReceiver(downloadReceiver)
        context.unregisterReceiver(packageReceiver)
    }

    companion object {
        /**
         * The getter is named instance for Java callers, and getInstance gives them a second entry
         * point.
         */
        @get:JvmName("instance")
        val instance: SYDownloadNotifier by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SYDownloadNotifier()
        }

        @JvmStatic
        fun getInstance(): SYDownloadNotifier = instance
    }

    //安装成功
    fun onAppInstalled(pkgName:String, requestId:String){
        Logger.instance.log("通知回调，安装成功 pkgName=${pkgName}, requestId=${requestId}")
        Logger.instance.log("mNotifyMap=${listenerMap}")
        // SYDownloadManager is told first; only the listeners stored under the package name, not
        // under a task key, then get onInstalled.
        SYDownloadManager.instance.onAppInstalled(pkgName)
        if (listenerMap.containsKey(pkgName)) {
            val iterator = listenerMap[pkgName]
            iterator?.forEach {
                it.onInstalled(requestId)
            }
        }
    }


    @Synchronized
    fun register(key: String, listener: SYDownloadListenerInner) {
        // Listeners are created lazily per key, and registering the same listener twice leaves one
        // entry.
        var listenerList =  listenerMap[key]
        if(listenerList==null){
            listenerList=ArrayList()
            listenerMap.put(key,listenerList)
        }
        if(!listenerList.contains(listener))
            listenerList.add(listener)
    }

    @Synchronized
    fun unRegister(key: String, listener: SYDownloadListenerInner) {
        if(listenerMap.containsKey(key)){
            val listenerList = listenerMap[key]
            if(listenerList!=null){
                listenerList.remove(listener)

                // The key is dropped once its last listener leaves, so the containsKey checks in
                // the notify methods skip it.
                if(listenerList.isEmpty())
                    listenerMap.remove(key)
            }
        }
    }

    fun getDownloadTask(url:String):SYDownloadTask?{
        return taskByUrl.get(url)
    }

    fun updateDownloadStatus(task: SYDownloadTask?, status:Int){
        if(task==null)
            return
        // This runs even when no listener is registered for the key.
        SYDownloadManager.instance.tryUpdatePreQueryInfo(task)
        Logger.instance.log("updateDownloadStatus, key=${task.uniqueKey}, status=${status}")
        Logger.instance.log("mNotifyMap = $listenerMap");
        if (listenerMap.containsKey(task.uniqueKey)) {
            val listener = listenerMap[task.uniqueKey]
            listener?.forEach {
                // Each listener gets the callback that matches the status, and other statuses are
                // ignored. taskByUrl changes only inside this loop, so it is left alone when the
                // key has no listeners. For example, two listeners with STATUS_DOWNLOADING each
                // get onDownloadStart, and the URL is stored twice with the same task.
                when (status){
                    SYDownloadManager.STATUS_DOWNLOADING -> {
                        it.onDownloadStart(task)
                        taskByUrl.put(task.url, task)
                    }
                    SYDownloadManager.STATUS_PAUSED -> {
                        it.onDownloadPaused(task)
                    }
                    SYDownloadManager.STATUS_COMPLETED -> {
                        it.onDownloadCompleted(task)
                    }
                    SYDownloadManager.STATUS_FAILED -> {
                        // A failure only forgets the URL here; listeners hear of failures through
                        // downloadFail.
                        taskByUrl.remove(task.url)
                    }
                    SYDownloadManager.STATUS_INSTALL_START -> {
                        it.onInstallStart(task.requestId)
                    }
                }
            }
        }
    }

    fun updateDownloadProgress(task: SYDownloadTask?, totalBytes:Long, downloadedBytes:Long){
        if(task==null)
            return
        val listener=listenerMap[task.uniqueKey];
        listener?.forEach {
            // The listener receives downloadedBytes before totalBytes, the reverse of this
            // method's parameter order.
            it.onDownloadUpdate(task, downloadedBytes, totalBytes)
        }
    }

    fun downloadFail(task:SYDownloadTask?, errorCode:Int, errorMsg:String?){
        if(task==null)
            return
        val listener=listenerMap[task.uniqueKey];
        listener?.forEach {
            it.onDownloadFailed(task, errorCode, errorMsg)
        }
    }
}
