/*
 * Installs and loads an ad plugin APK for one bizKey, choosing between a downloaded package, the
 * copy recorded in preferences by an earlier load, and a package read from the app's assets.
 * installPlugin drives the flow: it reads the cached version and paths, looks for the newest
 * downloaded package, picks a candidate, writes its payload into a versioned install directory and
 * hands it to loadPlugin, falling back first to the previously installed copy and then to the
 * asset copy. loadPlugin extracts native libraries, builds a PluginClassLoader, creates the entry
 * class as an IAdPluginClient, loads resources and parses manifest components, and on success
 * writes the loaded version and paths back to preferences for the next start. Package files use
 * one container read by readPluginPackage: gzip data holding a 4-byte big-endian version, a
 * 16-byte digest, then the APK bytes. Periodic update queries and deletion of old install and
 * download directories run on the work pool after installation.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.plugin.IAdPluginClient
import com.sy.adsdk.plugin.runtime.PluginApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipFile
import kotlin.math.max
import kotlin.sequences.asSequence

/**
 * Holds the install state for a single bizKey; installPlugin must run first, since loadPlugin,
 * checkPluginUpdate and scheduleCleanup read the context, versions and paths it stores.
 */
class PluginManager2 {

    companion object{
        /**
         * One directory helper shared by every manager; the bizKey passed to it keeps each
         * manager's download directory separate.
         */
        val pluginDirHelper = PluginDirHelper()

        /**
         * Keeps the first keep entries of an already sorted array and recursively deletes the
         * rest, so the sort order decides what survives; for 5 entries and keep 3, indexes 3 and 4
         * are deleted. An error stops the loop and is only logged, leaving earlier deletions in
         * place.
         */
        fun deleteFilesFrom(manager: PluginManager2, list: Array<File>, keep: Int) {
            runCatching {
                if (list.size > keep) {
                    val subList = ArrayList<File>()
                    for (i in keep until list.size) {
                        subList.add(list[i])
                    }
                        val i = subList.iterator()
                    while (i.hasNext()) {
                        val file = i.next()
                        Logger.instance.log("plugin delete = ${file.absolutePath}")
                        file.deleteRecursively()
                    }
                }
            }.onFailure {
                Logger.instance.logThrowable(it)
            }
        }
    }

    /**
     * A decoded package: its embedded version, the APK payload and the path it was read from (an
     * asset name or a file path); isValid needs a positive version, a payload and a non-empty
     * path.
     */
    inner class PluginPackage {
        var versionCode: Int = 0
        var data: ByteArray? = null
        var filePath: String = ""
        fun isValid(): Boolean = versionCode > 0 && data != null && !TextUtils.isEmpty(filePath)
    }

    /**
     * Outcome of one loadPlugin call; it is filled whether or not initPlugin is set, while the
     * manager's own fields change only when it is. loaded starts false, so every early return
     * reports failure.
     */
    inner class LoadResult {
        var loaded: Boolean = false
        var dexLoader: PluginClassLoader? = null
        var version: Int = 0
        var resources: PluginPackageInfo? = null
        var client: IAdPluginClient? = null
        var pluginPath: String? = null
        var dexPath: String? = null
        var activityMap: HashMap<String, ActivityInfo>? = null
        var serviceMap: HashMap<String, ServiceInfo>? = null
        var receiverMap: HashMap<String, ActivityInfo>? = null
        var providerMap: HashMap<String, ProviderInfo>? = null
    }

    /**
     * Version of the asset package, compared with the installed and downloaded versions to decide
     * whether the asset copy is loaded.
     */
    internal var internalVersionCode: Int = 0
    @JvmField
    var resourceHolder: PluginPackageInfo? = null
    var initConfig: SYAdInitConfig? = null
    @Volatile
    var initialized: Boolean = false
    var pluginClient: IAdPluginClient? = null
    var context: Context? = null
    var listener: PluginListener? = null
    var newestPackage: PluginPackage? = null
    var hostVersion: Int = 0
    var installedVersion: Int = 0
    var installedPath: String = ""
    var installedDexPath: String = ""
    /**
     * When null, loadPlugin skips creating a plugin client and the load can still succeed.
     */
    var entryClassName: String? = ""
    /**
     * Only read by checkPluginUpdate, where true lets internalVersionCode raise the version sent
     * with the update query.
     */
    var builtin: Boolean = true
    /**
     * A positive value makes loadPlugin reject lower versions with code 1003; zero or less turns
     * the check off.
     */
    var supportMinVersion: Int = 0
    @JvmField
    var loadedVersion: Int = 0
    var pluginClassLoader: PluginClassLoader? = null
    @JvmField
    var bizKey: String = ""
    /**
     * Component maps filled by parsePluginComponents when its load flag is true, keyed by
     * component class name; a later load overwrites entries with the same name but nothing here
     * removes old ones.
     */
    var pluginActivities = HashMap<String, ActivityInfo>()
    var pluginServices = HashMap<String, ServiceInfo>()
    var pluginReceivers = HashMap<String, ActivityInfo>()
    var pluginProviders = HashMap<String, ProviderInfo>()
    val classLoader: ClassLoader?
        get() = pluginClassLoader
    val resources: Resources?
        get() = resourceHolder?.resources
    /**
     * Guards the onReady callback so notifyClientReady delivers it at most once after a client
     * exists.
     */
    val notifyReady = AtomicBoolean(false)


    /**
     * Set by installPlugin before its first update check; checkPluginUpdate returns early while it
     * is false.
     */
    val allowCheckUpdate = AtomicBoolean(false)
    /**
     * 30*60*1000 = 1,800,000 ms, so update queries run at most once every 30 minutes.
     */
    var checkIntervalMillis: Int = 30*60*1000
    var lastCheckTime: Long = 0L

    val loading = AtomicBoolean(false)

    /**
     * Needs both an initialized plugin client and PluginManager.loaded; if either is missing it
     * returns without effect and can be called again later.
     */
    fun notifyClientReady() {
        if (Logger.enabled)
            Logger.instance.log("plugin onNotifyClientReady mNotifyReady=${notifyReady.toString()}, SdkReady=${PluginManager.loaded}")
        if (!notifyReady.get() && PluginManager.loaded) {
            pluginClient?.let {
                notifyReady.compareAndSet(false, true)
                it.onReady()
            }
        }
    }

    /**
     * Returns a "dex" directory beside the APK, e.g. .../plugin_12/plugin.apk gives
     * .../plugin_12/dex. An empty path, a missing parent or an error yields "", which loadPlugin
     * replaces with the app's private dex directory.
     */
    fun getDexDir(path: String): String {
        try{
            if (!TextUtils.isEmpty(path)) {
                val apkFile = File(path)
                if (apkFile.parentFile != null && apkFile.parentFile.exists()) {
                    val dexDir = File(apkFile.parentFile, "dex")
                    return dexDir.absolutePath
                }
            }
        }catch (th:Throwable){
            Logger.instance.logThrowable(th)
        }
        return ""
    }

    /**
     * initialized is set only after the whole attempt finishes without throwing, so an exception
     * leaves the manager able to try again.
     */
    fun installPlugin(ctx: Context) {
        if(initialized) return
        val cost = System.currentTimeMillis()
        try{
            val log = Logger.instance
            listener?.onInstallStart()
            context = ctx
            val pluginContext =  PluginContextCache.provider.wrapContext(ctx, bizKey)
            if (pluginContext is PluginApplication) {
                val application: PluginApplication = pluginContext
            }
            // These three keys are written by loadPlugin after a successful primary load; when
            // absent the version is 0 and the paths are empty.
            val cacheVersionCode = PrefsHelper.get(ctx, "${bizKey}_plugin_version", 0, "") as Int?
            val installedVersion = cacheVersionCode ?: 0
            val cachePluginPath = PrefsHelper.get(ctx, "${bizKey}_plugin_path", "", "") as String?
            var pluginPath = cachePluginPath ?: ""
            val cacheDexPath = PrefsHelper.get(ctx, "${bizKey}_plugin_dex_path", "", "") as String?
            var dexPath = cacheDexPath ?: ""
            // Stored before loading because the fallback step and the statistics in loadPlugin
            // read these fields.
            this.installedVersion = installedVersion
            this.installedPath = pluginPath
            this.installedDexPath = dexPath

            val begin = System.currentTimeMillis()
            // May set newestPackage from the download directory, which the version choice below
            // depends on.
            checkNewDownloadedPlugin(ctx, installedVersion)
            if (Logger.enabled)
                log.log("checkNewestDownloadPlugin cost=${System.currentTimeMillis()-begin}")

            if (Logger.enabled)
                log.log("install internalVersionCode=$internalVersionCode, installedVersion=$installedVersion, installedPath=$pluginPath, newVersion=${newestPackage?.versionCode ?: 0}, ignore=false,builtin=$builtin")

            // The check is queued right away; checkPluginUpdate itself still waits for
            // PluginManager.loaded and the interval.
            allowCheckUpdate.compareAndSet(false, true)
            AdExecutors.runOnWorkPool {
                checkPluginUpdate()
            }

            var loadVersion = installedVersion
            var loadType: Int
            var version: Int
            var newPluginPath = ""
            // loadType 2 means a downloaded package, 1 the asset copy and 0 the cached install.
            // Example: internal 5, installed 7, downloaded 9 gives type 2 and writes version 9;
            // downloaded 6 with installed 7 gives type 0 and keeps the cached path; no valid
            // download, internal 8 and installed 7 gives type 1.
            if(newestPackage != null && newestPackage!!.isValid() && newestPackage!!.versionCode > internalVersionCode){ //url plg
                if(newestPackage!!.versionCode > installedVersion){ // 需要更新
                    version = newestPackage!!.versionCode
                    loadType = 2
                    newPluginPath = resolvePluginPath(ctx, newestPackage!!.filePath, newestPackage)
                }else{
                    version = 0
                    loadType = 0
                }
            }else if(internalVersionCode > installedVersion){ // builtin plg
                version = internalVersionCode
                loadType = 1
                newPluginPath = resolveNewestPluginPath(ctx)
            }else{
                version = 0
                loadType = 0
            }
            // An empty newPluginPath means no new copy was written, so the cached path stays and
            // the load counts as type 0.
            if(!TextUtils.isEmpty(newPluginPath)){
                dexPath = getDexDir(newPluginPath)
                pluginPath = newPluginPath
                loadVersion = version
            }else{
                loadType = 0
            }

            // Covers a first start or a deleted cache directory: the asset package is written out
            // again and loaded as the built-in version.
            if (TextUtils.isEmpty(pluginPath) || !File(pluginPath).exists()) {
                log.log("install pluginPath=$pluginPath 不存在或者为空，使用内置插件兜底")
                pluginPath = resolveNewestPluginPath(ctx)
                dexPath = getDexDir(pluginPath)
                loadVersion = internalVersionCode
                loadType = 1
            }
            //先安装较新插件
            var result = loadPlugin(ctx, pluginPath, dexPath, loadVersion, loadType, true)

            // First fallback: reload the cached install, but only when a different version was
            // tried and a nonzero version was ever installed.
            if(!result.loaded){
                if(loadVersion != installedVersion && installedVersion != 0){
                    log.log("install ${loadVersion}插件加载失败，回退加载之前${installedVersion}")
                    loadType = 0
                    result = loadPlugin(ctx, installedPath, installedDexPath, installedVersion, 0, true)
                }
            }

            // Second fallback to the asset package; the test still uses loadVersion from the first
            // attempt, not the version tried in the first fallback.
            if(!result.loaded){
                if(loadVersion != internalVersionCode && internalVersionCode != 0){
                    log.log("install ${loadVersion}${internalVersionCode}")
                    pluginPath = resolveNewestPluginPath(ctx)
                    dexPath = getDexDir(pluginPath)
                    loadType = 1
                    result = loadPlugin(ctx, pluginPath, dexPath, internalVersionCode, loadType, true)
                }
            }

            if(result.loaded){
                listener?.onLoadSuccess(this)
            }else{
                listener?.onLoadFailed(this, null)
            }

            // Records the downloaded file as "version_success" so checkNewDownloadedPlugin can
            // skip it next time; success is true only when the downloaded package itself was the
            // one loaded.
            if(FeatureFlags.isUpdateAllowed(ctx) && newestPackage != null && !TextUtils.isEmpty(newestPackage?.filePath)){
                saveNewestInfo(ctx, newestPackage!!.filePath, newestPackage!!.versionCode, loadType == 2 && result.loaded)
            }

            initialized = true
        }catch (th:Throwable){
            Logger.instance.logThrowable(th)
            listener?.onLoadFailed(this, th)
        }finally {
            if (Logger.enabled)
                Logger.instance.log("install plugin total cost=${System.currentTimeMillis()-cost}")
            // Cleanup is queued in finally, so old directories are pruned after failures too.
            scheduleCleanup(ctx)
        }
    }

    /**
     * Builds filesDir/syad/plugin/install/<bizKey>/plugin_<version>/plugin.apk and creates missing
     * directories; writing the same version twice targets the same file.
     */
    fun getPluginFile(ctx: Context, version: Int): File {
        val installDir = File(ctx.filesDir, "syad" + "/plugin" + "/install/" + "${bizKey}/")
        if (!installDir.exists()) {
            installDir.mkdirs()
        }
        val versionDir = File(installDir, "plugin_${version}")
        if (!versionDir.exists()) {
            versionDir.mkdirs()
        }
        val targetFile = File(versionDir, "plugin.apk")
        return targetFile
    }

    /**
     * Replaces the APK for the package's version with its payload and returns the absolute path; a
     * null payload or any error returns "", which callers treat as nothing written.
     */
    fun writePluginFile(ctx: Context, manager: PluginPackage): String {
        try{
            val dataSource = manager.data
            if (dataSource != null) {
                val beginCopy = System.currentTimeMillis()
                val apkFile = getPluginFile(ctx, manager.versionCode)
                val absolutePath = apkFile.absolutePath
                val target = File(absolutePath)
                target.delete()
                if (!target.exists()) {
                    target.createNewFile()
                }
                target.writeBytes(dataSource)
                if (Logger.enabled)
                    Logger.instance.log("adplugin copy plugin cost=${System.currentTimeMillis() - beginCopy}")
                return apkFile.absolutePath
            } else {
                Logger.instance.log("copy plugin data empty")
            }
        }catch (th:Throwable){
            Logger.instance.logThrowable(th)
        }
        return ""
    }

    /**
     * Reads the asset whose name is bizKey and writes it to the install directory of the version
     * embedded in it, which may differ from internalVersionCode.
     */
    fun resolveNewestPluginPath(ctx: Context): String {
        val pkgName = this.bizKey
        try{
            val pkg = readPluginPackage(ctx, pkgName, true)
            if (pkg != null) {
                return writePluginFile(ctx, pkg)
            }
        }catch (th:Throwable){
            Logger.instance.logThrowable(th)
        }
        return ""
    }

    /**
     * 检查下载目录中最新的插件，提取插件版本
     *
     */
    fun checkNewDownloadedPlugin(ctx: Context, cacheVersion:Int) {
        // Whatever comes first after sorting with FileNameComparator3 is taken as the newest
        // download; an unreadable or empty directory leaves newestFile null and newestPackage
        // untouched.
        var newestFile: File? = null
        try{ //提取下载文件夹的插件文件
            val listFiles = pluginDirHelper.getPluginDir(ctx, bizKey).listFiles()
            if(listFiles != null){
                if (listFiles.size > 1) {
                    listFiles.sortWith(FileNameComparator3())
                }
                if(listFiles.isNotEmpty()){
                    newestFile = listFiles[0]
                }
            }
        }catch (th:Throwable){
            Logger.instance.logThrowable(th)
        }
        if(newestFile != null){
            // The skip test runs only when updates are allowed; otherwise the newest file is
            // always decoded.
            if(FeatureFlags.isUpdateAllowed(ctx)){
                var isSkip = false
                try{
                    val infoCacheId = "${bizKey}_${newestFile.absolutePath}_info"
                    val cacheInfo = PrefsHelper.get(ctx, infoCacheId, "", "") as String?
                    if(cacheInfo != null){
                        if (Logger.enabled)
                            Logger.instance.log("newest plg cache info=$cacheInfo，cacheVersion=$cacheVersion")
                        // Info has the form "<version>_<success>". With cacheVersion 7: "9_false"
                        // is not skipped, "9_true" is skipped, and "7_false" is skipped because 7
                        // is not newer.
                        if(cacheInfo.contains("_")){
                            val parts = cacheInfo.split("_")
                            val cacheVersionCode = parts[0].toIntOrNull() ?: 0
                            val ignore = parts[1].toBoolean()
                            if(cacheVersionCode <= cacheVersion || ignore){
                                isSkip = true
                            }
                        }
                    }
                }catch (th:Throwable){
                    Logger.instance.logThrowable(th)
                }
                if (isSkip){
                    return
                }
            }
            // A failed decode returns null and clears newestPackage, so installPlugin then ignores
            // the download.
            this.newestPackage = readPluginPackage(ctx, newestFile.absolutePath, fromAsset = false)
            if (Logger.enabled) {
                Logger.instance.log("check new dld plugin file=$newestFile")
                Logger.instance.log("check new dld plugin version=${newestPackage?.versionCode}")
            }
        }
    }

    /**
     * Decompresses the whole input, splits it into version, digest and payload, and returns a
     * package only when the stored digest matches one computed over the payload. Read errors,
     * decompression errors and data shorter than 20 bytes throw inside the try and come back as
     * null.
     */
    fun readPluginPackage(ctx: Context, path: String, fromAsset: Boolean): PluginPackage? {
        val startTime = System.currentTimeMillis()
        return try {
            val inputStream: InputStream = if (fromAsset) {
                // 从 assets 读取
                ctx.assets.open(path) // path 是 assets 中的相对路径
            } else {
                // 从文件路径读取
                val file = File(path)
                FileInputStream(file)
            }
            inputStream.use { stream ->
                val allBytes = stream.readBytes()
                val data = AdEncryptionUtils.gzipDecompress(allBytes)
                // 前 4 位是插件版本，大端序 Int
                val versionBytes = data.copyOfRange(0, 4)
                // The 0xFF mask stops bytes of 0x80 or more from sign-extending; bytes 00 00 01 02
                // give 1*256+2 = 258.
                val versionCode =
                    ((versionBytes[0].toInt() and 0xFF) shl 24) or ((versionBytes[1].toInt() and 0xFF) shl 16) or ((versionBytes[2].toInt() and 0xFF) shl 8) or (versionBytes[3].toInt() and 0xFF)

                // 4~20 位是插件数据的 md5 (16 字节)
                val md5Bytes = data.copyOfRange(4, 20)
                val md5Str = AdEncryptionUtils.bytesToHex(md5Bytes)
                // 20 后面是插件数据的 byte[]
                val pluginData = data.copyOfRange(20, data.size)

                // 计算插件数据的 md5 对比
                val calcMd5Str = try {
                    val md = java.security.MessageDigest.getInstance("")
                    md.update(pluginData)
                    val digest = md.digest()
                    AdEncryptionUtils.bytesToHex(digest)
                } catch (throwable: Exception) {
                    Logger.instance.logThrowable(throwable)
                    null
                }
                if (Logger.enabled)
                    Logger.instance.log("plugin version=$versionCode$md5Str, dataMd5=$calcMd5Str, cost=${System.currentTimeMillis() - startTime}")

                // A failed digest computation leaves calcMd5Str null, which also fails this
                // comparison and rejects the package.
                if (md5Str != calcMd5Str) { // 等于 null 或者不等于
                    null
                } else {
                    val holder = PluginPackage()
                    holder.versionCode = versionCode
                    holder.data = pluginData
                    // The source path is kept so saveNewestInfo can key its record by the
                    // downloaded file.
                    holder.filePath = path
                    holder
                }
            }
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            null
        }
    }

    /**
     * Uses the already decoded package when given; otherwise decodes the file again. Either way it
     * returns the written APK path or "".
     */
    fun resolvePluginPath(ctx: Context, pluginPath: String, loadPlugin: PluginPackage?):String{
        if(loadPlugin != null){
            return writePluginFile(ctx, loadPlugin)
        }else{
            try{
                val pkg = readPluginPackage(ctx, pluginPath, false)
                if (pkg != null) {
                    return writePluginFile(ctx, pkg)
                }
            }catch (th:Throwable){
                Logger.instance.logThrowable(th)
            }
        }
        return ""
    }

    /**
     * Shares the manager's monitor with checkPluginUpdate. Failures are reported with code 1003
     * for a version below supportMinVersion, 1001 for a missing file and 1002 for any exception.
     * With initPlugin true the class loader, client, resources, component maps, loadedVersion and
     * preferences are updated on the manager; with false only the returned result is filled.
     */
    @Synchronized
    fun loadPlugin(ctx: Context, pluginPath: String, dexPathParam: String, version: Int,loadType: Int, initPlugin: Boolean): LoadResult {
        val start = System.currentTimeMillis()
        if (loading.get()) {
            loading.compareAndSet(true, false)
            return LoadResult()
        }

        try {
            loading.compareAndSet(false, true)
            PluginStats.reporter.reportLoadStart(bizKey, version, installedVersion, newestPackage?.versionCode ?: 0, internalVersionCode, supportMinVersion, loadType)
            if (Logger.enabled)
                Logger.instance.log("loadPlugin start path=$pluginPath, dexPath=$dexPathParam, version=$version, type=${loadType}, supportMinVersion=${supportMinVersion}")
            // Example: supportMinVersion 10 rejects version 9, while supportMinVersion 0 accepts
            // every version.
            if(supportMinVersion > 0 && version < supportMinVersion){
                val cost = System.currentTimeMillis() - start
                PluginStats.reporter.reportLoadFail(
                    bizKey,
                    version,
                    installedVersion,
                    newestPackage?.versionCode ?: 0,
                    internalVersionCode,
                    supportMinVersion,
                    1003,
                    cost,
                    null,
                    loadType
                )
                return LoadResult()
            }

            val pluginFile = File(pluginPath)
            if (TextUtils.isEmpty(pluginPath) || !pluginFile.exists()) {
                PluginStats.reporter.reportLoadFail(
                    bizKey,
                    version,
                    installedVersion,
                    newestPackage?.versionCode ?: 0,
                    internalVersionCode,
                    supportMinVersion,
                    1001,
                    System.currentTimeMillis() - start,
                    null,
                    loadType
                )
                val loadResult = LoadResult()
                loadResult.loaded = false
                return loadResult
            }
            try{
                // Marking the APK read-only is attempted before loading; if it fails, loading goes
                // on.
                pluginFile.setReadOnly()
            }catch (th:Throwable){
                Logger.instance.logThrowable(th)
            }

            // Libraries go under a libs directory beside the APK, and the library path handed to
            // the class loader is the subdirectory for the device's first supported ABI.
            val pluginDir = extractNativeLibs(pluginPath)
            val abi = Build.SUPPORTED_ABIS[0]
            val nativeDir = File(pluginDir, abi)
            if (Logger.enabled) {
               Logger.instance .log("loadPlugin so file=${nativeDir.absolutePath}")
                Logger.instance.log("loadPlugin so extract cost=${System.currentTimeMillis() - start}")
            }

            var stepStart = System.currentTimeMillis()
            var dexPath = dexPathParam
            // An empty dex path, e.g. from getDexDir failing, falls back to the app-private "dex"
            // directory.
            if (TextUtils.isEmpty(dexPath)) {
                val dexSourceDir = ctx.getDir("dex", Context.MODE_PRIVATE)
                dexPath = dexSourceDir.absolutePath
            }
            val dexDir = File(dexPath)
            if (!dexDir.exists()) {
                dexDir.mkdirs()
            }
            if (Logger.enabled)
                Logger.instance.log("loadPlugin optimizedDir=$dexPath")
            // The host class loader is the parent, so classes not found in the plugin resolve
            // through the app.
            val loader = PluginClassLoader(
                pluginFile.absolutePath,
                dexPath,
                nativeDir.absolutePath,
                ctx.classLoader
            )
            if (Logger.enabled)
                Logger.instance.log("loadPlugin dexLoader=$loader")
            val loadResult = LoadResult()
            loadResult.dexLoader = loader
            // Assigned before the entry class is created, so the manager's classLoader already
            // returns the new loader while the client initializes.
            if (initPlugin) {
                pluginClassLoader = loader
            }
            val entry = entryClassName
            if (entry != null) {
                val clazz = loader.loadClass(entry)
                if (Logger.enabled)
                    Logger.instance.log("pluginEntry=$clazz")
                // newInstance needs a public no-argument constructor; an object that is not an
                // IAdPluginClient is dropped without failing the load.
                val pluginObj = clazz.newInstance()
                if (pluginObj is IAdPluginClient) {
                    loadResult.client = pluginObj
                    if (initPlugin) {
                        pluginClient = pluginObj
                    }
                    val sdkVersionCode = try {
                        "2.3.7.0".replace(".", "").toIntOrNull() ?: 0
                    } catch (th: Throwable) {
                        Logger.instance.logThrowable(th)
                        0
                    }
                    pluginObj.init(
                        ctx,
                        initConfig,
                        sdkVersionCode,
                        pluginPath,
                        HostServiceImpl()
                    )
                    if (initPlugin)
                        notifyClientReady()
                }
            }
            if (Logger.enabled)
                Logger.instance.log("loadPlugin dex load cost=${System.currentTimeMillis() - stepStart}")

            stepStart = System.currentTimeMillis()
            // Resources are built from the same APK; errors from handing them to the client are
            // ignored so they cannot fail the load.
            val pluginPackageInfo = PluginPackageInfo(File(pluginPath).absolutePath, ctx)
            loadResult.resources = pluginPackageInfo
            if (initPlugin) {
                resourceHolder = pluginPackageInfo
            }
            try{
                loadResult.client?.setPluginResource(pluginPackageInfo.resources)
            }catch (th:Throwable){}
            if (Logger.enabled)
                Logger.instance.log("loadPlugin resource load cost=${System.currentTimeMillis() - stepStart}")

            stepStart = System.currentTimeMillis()
            // With initPlugin true the components go into the manager's maps, so the maps passed
            // to this callback are empty.
            parsePluginComponents(pluginPath, ctx, initPlugin) { activities: HashMap<String, ActivityInfo> ,services: HashMap<String, ServiceInfo>,receivers: HashMap<String, ActivityInfo>,providers: HashMap<String, ProviderInfo>->
                loadResult.activityMap = activities
                loadResult.serviceMap = services
                loadResult.receiverMap = receivers
                loadResult.providerMap = providers
            }

            // Only a primary load is persisted, and it becomes the installed version installPlugin
            // reads on the next start.
            if (initPlugin) {
                PrefsHelper.put(ctx, "${bizKey}_plugin_version", version, "", true)
                PrefsHelper.put(ctx, "${bizKey}_plugin_path", pluginPath, "", true)
                PrefsHelper.put(ctx, "${bizKey}_plugin_dex_path", dexPath, "", true)
            }

            val cost = System.currentTimeMillis() - start
            if (Logger.enabled) {
                Logger.instance.log("loadPlugin parse manifest cost=${System.currentTimeMillis() - stepStart}")
                Logger.instance.log("loadPlugin end total cost = ${System.currentTimeMillis() - start}")
            }
            loadResult.version = version
            if (initPlugin) {
                loadedVersion = version
            }

            // Success event carrying the same version fields as the start and fail reports, plus
            // the load cost.
            val params = EventParams()
            params.cost = cost
            params.putExtra("", bizKey)
            params.putExtra("plgver", version)
            params.putExtra("plgcachever", installedVersion)
            params.putExtra("plgnewver", newestPackage?.versionCode ?: 0)
            params.putExtra("plginternalver", internalVersionCode)
            params.putExtra("plgminver", supportMinVersion)
            params.putExtra("plgfrom", loadType)
            EventTracker.instance.recordEvent("", params)

            loadResult.loaded = true
            loadResult.pluginPath = pluginPath
            loadResult.dexPath = dexPath
            return loadResult
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            val params = EventParams()
            params.errorCode = 1002
            params.cost = System.currentTimeMillis() - start
            params.msg = throwable.stackTraceToString()
            params.putExtra("", bizKey)
            params.putExtra("plgver", version)
            params.putExtra("plgcachever", installedVersion)
            params.putExtra("plgnewver", newestPackage?.versionCode ?: 0)
            params.putExtra("plginternalver", internalVersionCode)
            params.putExtra("plgminver", supportMinVersion)
            params.putExtra("plgfrom", loadType)
            EventTracker.instance.recordEvent("sdk_plg_load_fail", params)
            val loadResult = LoadResult()
            loadResult.loaded = false
            return loadResult
        }finally {
            loading.compareAndSet(true, false)
        }
    }

    fun extractNativeLibs(pluginPath: String): String {
        val apkFile = File(pluginPath)
        val targetDir = apkFile.parentFile
        var libsDir: File? = null
        if(targetDir != null){
            libsDir = File(targetDir, "libs")
            if (!libsDir.exists()) {
                libsDir.mkdirs()
            } else {
                libsDir.listFiles()?.forEach {
                    it.delete()
                }
            }
        }
        if (Logger.enabled) {
            Logger.instance.log("libsDir path = ${libsDir?.absolutePath}")
        }
        if (libsDir == null) {
            return ""
        }
        val extractedAbis = HashSet<String>()
        ZipFile(pluginPath).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                val name = entry.name
                if (name.startsWith("lib/") && entry.name.endsWith("")) {
                    val abiSplit = entry.name.split("/")
                    val abi = abiSplit[1]
                    val abiDir = File(libsDir, abi)
                    if(!abiDir.exists()) {
                        abiDir.mkdirs()
                    }else if (abi !in extractedAbis){
                        abiDir.listFiles()?.forEach {file->
                            file.delete()
                        }
                    }
                    extractedAbis.add(abi)
                    val fileName = abiSplit[2]
                    val entryFile = File(abiDir, fileName)
                    zip.getInputStream(entry).use { source->
                        FileOutputStream(entryFile).use { tar->
                            source.copyTo(tar)
                        }
                    }
                }
            }
        }
        return libsDir.absolutePath
    }

    /**
     * Reads component info from the APK file without installing it; API 33 and later need the
     * PackageInfoFlags form. When parsing throws or returns null, success is never invoked.
     */
    fun parsePluginComponents(pluginPath: String, context: Context, load:Boolean,success:((
            activities: HashMap<String, ActivityInfo>,
            services: HashMap<String, ServiceInfo>,
            receivers: HashMap<String, ActivityInfo>,
            providers: HashMap<String, ProviderInfo>
    ) -> Unit)){
        val packageInfo = try{
            if(Build.VERSION.SDK_INT >= 33){
                context.packageManager.getPackageArchiveInfo(
                    pluginPath, PackageManager.PackageInfoFlags.of(
                        (PackageManager.GET_ACTIVITIES
                                or PackageManager.GET_SERVICES
                                or PackageManager.GET_PROVIDERS
                                or PackageManager.GET_RECEIVERS
                                or PackageManager.GET_META_DATA
                                ).toLong())
                )
            }else{
                context.packageManager.getPackageArchiveInfo(
                    pluginPath, (PackageManager.GET_ACTIVITIES
                            or PackageManager.GET_SERVICES
                            or PackageManager.GET_PROVIDERS
                            or PackageManager.GET_RECEIVERS
                            or PackageManager.GET_META_DATA)
                )
            }
        }catch (th:Throwable){
            null
        }
        if(packageInfo != null){
            val activityMaps = HashMap<String, ActivityInfo>()
            // Process names are shortened to the part after the colon, e.g. "com.app:remote" gives
            // "remote", and a name without a colon or an empty one becomes "main"; the same rule
            // follows for receivers, services and providers.
            packageInfo.activities?.forEach {
                if(!TextUtils.isEmpty(it.processName)){
                    if(it.processName.contains(":")){
                        val processArr = it.processName.split(":")
                                .dropLastWhile{it.isEmpty()}.toTypedArray()
                        it.processName = processArr[1]
                    }else{
                        it.processName = "main"
                    }
                }else{
                    it.processName = "main"
                }
                // load decides the target: the manager's shared maps or the local maps passed to
                // success.
                if(load){
                    pluginActivities[it.name] = it
                }else{
                    activityMaps[it.name] = it
                }
            }

            // Receivers are parsed as ActivityInfo, so they share the activity map type.
            val receiverMaps = HashMap<String, ActivityInfo>()
            packageInfo.receivers?.forEach {
                if(!TextUtils.isEmpty(it.processName)){
                    if(it.processName.contains(":")){
                        val processArr = it.processName.split(":")
                            .dropLastWhile{it.isEmpty()}.toTypedArray()
                        it.processName = processArr[1]
                    }else{
                        it.processName = "main"
                    }
                }else{
                    it.processName = "main"
                }
                if(load)
                    pluginReceivers[it.name] = it
                else
                    receiverMaps[it.name] = it
            }

            // Services follow the same process-name rule and map choice.
            val serviceMaps = HashMap<String, ServiceInfo>()
            packageInfo.services?.forEach {
                if(!TextUtils.isEmpty(it.processName)){
                    if(it.processName.contains(":")){
                        val processArr = it.processName.split(":")
                            .dropLastWhile{it.isEmpty()}.toTypedArray()
                        it.processName = processArr[1]
                    }else{
                        it.processName = "main"
                    }
                }else{
                    it.processName = "main"
                }
                if(load)
                    pluginServices[it.name] = it
                else
                    serviceMaps[it.name] = it
            }

            // Providers follow the same process-name rule and map choice.
            val providerMaps = HashMap<String, ProviderInfo>()
            packageInfo.providers?.forEach {
                if(!TextUtils.isEmpty(it.processName)){
                    if(it.processName.contains(":")){
                        val processArr = it.processName.split(":")
                            .dropLastWhile{it.isEmpty()}.toTypedArray()
                        it.processName = processArr[1]
                    }else{
                        it.processName = "main"
                    }
                }else{
                    it.processName = "main"
                }
                if(load)
                    pluginProviders[it.name] = it
                else
                    providerMaps[it.name] = it
            }

            // Invoked only after all four component types are parsed.
            success.invoke(activityMaps, serviceMaps, receiverMaps, providerMaps)
            if(Logger.enabled)
                Logger.instance.log("parse pluginActivities=${pluginActivities}")
        }
    }

    /**
     * Returns early unless a context exists, the plugin feature is allowed, PluginManager.loaded
     * is set, checks are allowed and the interval has passed. It then sends the highest known
     * version to PluginQueryRequest; e.g. builtin true, installed 7, internal 8, newest 9, host 0
     * gives 9.
     */
    @Synchronized
    fun checkPluginUpdate() {
        if(context == null) return
        //特性开关
        if(!FeatureFlags.isPluginAllowed(AppContextHolder.instance.getContext())){
            if(Logger.enabled)
                Logger.instance.log("plugin checkPluginUpdate not support")
            return
        }
        if(Logger.enabled)
            Logger.instance.log("plugin check mNotifyReady=${PluginManager.loaded}, mAllowCheckUpdateWhenReady=${allowCheckUpdate.get()}")
        if (!PluginManager.loaded) return
        if (!allowCheckUpdate.get()) {
            return
        }
        val newTime = System.currentTimeMillis()
        if (newTime - lastCheckTime < checkIntervalMillis) {
            return
        }
        // Updated before the query is queued, so a failed query still waits a full interval; the
        // initial 0 lets the first check through.
        lastCheckTime = newTime
        var version = if (builtin) max(installedVersion,internalVersionCode) else installedVersion
        version = max(version, newestPackage?.versionCode ?: 0)
        version = max(version, hostVersion)

        if (Logger.enabled) {
            Logger.instance.log("plugin check installedVersion=$installedVersion, internalVersionCode=$internalVersionCode, newVersion=${newestPackage?.versionCode}" + ",version=$version")
        }

        AdExecutors.runOnWorkPool(PluginQueryRequest(this, version))
    }

    /**
     * 清理老文件
     */
    fun scheduleCleanup(appContext: Context) {
        // Keeps three entries in the install directory after sorting with FileNameComparator, and
        // three in the download directory after sorting with FileNameComparator2; the comparators
        // decide which versions survive.
        AdExecutors.runOnWorkPool{
            try {
                val list = File(appContext.filesDir, "syad" + "/plugin" + "/install/" + bizKey + "/").listFiles()
                if (list != null) {
                    if (list.size > 1) {
                        list.sortWith(FileNameComparator())
                    }
                    PluginManager2.deleteFilesFrom(this@PluginManager2, list, 3)
                }

                // Same directory that PluginDirHelper.getPluginDir returns.
                val installDir = File(appContext.filesDir, "syad" + "/plugin" + "" + "${bizKey}/")
                if (!installDir.exists()) {
                    installDir.mkdirs()
                }

                val targetFiles = installDir.listFiles()
                if (targetFiles != null) {
                    if (targetFiles.size > 1) {
                        targetFiles.sortWith(FileNameComparator2())
                    }
                    PluginManager2.deleteFilesFrom(this@PluginManager2, targetFiles, 3)
                }
            } catch (th: Throwable) {
                Logger.instance.logThrowable(th)
            }
        }
    }

    /**
     * 缓存最新下载插件信息
     * 下次检查时判断是否可跳过
     *
     * @param ctx
     */
    fun saveNewestInfo(ctx: Context, filePath: String, ver: Int, success: Boolean) {
        // The key includes the file path, so a download stored under a new path starts without a
        // record.
        val infoCacheId = "${bizKey}_${filePath}_info"
        val info = "${ver}_$success"
        PrefsHelper.put(ctx, infoCacheId, info, "", true)
    }

    /**
     * Resolves and creates the per-bizKey download directory under filesDir.
     */
    class PluginDirHelper{

        fun getPluginDir(ctx: Context, bizKey: String): File {
            val pluginDir = File(ctx.filesDir, "syad" + "/plugin" + "" + "${bizKey}/")
            if (!pluginDir.exists()) {
                pluginDir.mkdirs()
            }
            return pluginDir
        }
    }

}
