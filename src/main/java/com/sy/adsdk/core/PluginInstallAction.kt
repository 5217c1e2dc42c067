package com.sy.adsdk.core

import android.text.TextUtils

/**
 * 插件安装动作
 * 用于安装新版本的插件
 *
 * @param pluginHost 插件主机
 */
class PluginInstallAction(
    private val pluginHost: PluginQueryRequest
) : (Int, String) -> Unit {

    /**
     * 安装新版本的插件
     * @param version 新版本号
     * @param filePath 插件文件路径
     */
    override fun invoke(version: Int, filePath: String) {
        // 检查是否允许加载插件
        val owner = pluginHost.owner
        // When plugins are disabled, this returns before any owner state is touched.
        if (!FeatureFlags.isPluginAllowed(owner.context)) {
            return
        }
        // 检查版本号
        if (owner.loadedVersion != 0 || version == 0) return
        try {
            if (TextUtils.isEmpty(filePath)) return
            // hostVersion is written before the package is read or checked, so it keeps the new
            // value even when a later check returns.
            val context = owner.context ?: return
            // 更新宿主版本号
            owner.hostVersion = version

            // 获取插件信息
            val pkgInfo =
                owner.readPluginPackage(context, filePath, false) ?: return
            // The file must parse as valid and report exactly the requested version, or nothing is
            // loaded.
            if (!pkgInfo.isValid() || pkgInfo.versionCode != version) {
                return
            }
            val finalPath =
                owner.resolvePluginPath(context, pkgInfo.filePath, pkgInfo)
            val dexDirPath = owner.getDexDir(finalPath)
            // 加载新版本的插件
            val loadInfo = owner.loadPlugin(
                context,
                finalPath,
                dexDirPath,
                version,
                4,
                false
            )
            // 加载不成功则返回，不进行版本切换操作
            if (!loadInfo.loaded) {
                // A failed load leaves the current client, class loader and stored prefs
                // unchanged.
                return
            }

            // 新版本的下载好后，进行版本切换
            try {
                // 如果旧版本的plugclient不为空，则调用UnInit释放对象
                val oldPlugClient = owner.pluginClient
                // The old client is released before it is replaced. If unInit throws, the switch
                // stops with the old client still assigned.
                if (oldPlugClient != null) {
                    oldPlugClient.unInit()
                }
                // This is assigned even when null, clearing any previous client.
                owner.pluginClient = loadInfo.client
                if (loadInfo.client != null) {
                    // 调用插件的onReady函数
                    loadInfo.client!!.onReady()
                }
                // 将新加载的插件classloader赋值到对象中，供插件使用
                owner.pluginClassLoader = loadInfo.dexLoader
                // 插件的resource
                owner.resourceHolder = loadInfo.resources
                // 更新插件对象中插件的版本号为newVersion
                owner.loadedVersion = loadInfo.version
                // 更新存储的插件版本为loadInfo.nVersion
                PrefsHelper.put(context, owner.bizKey + "_plugin_version", loadInfo.version, "sp_sy_adsdk_plugin", true)
                // 更新存储的插件apk路径为loadInfo.strPluginPath
                PrefsHelper.put(
                    context,
                    owner.bizKey + "_plugin_path",
                    loadInfo.pluginPath,
                    "sp_sy_adsdk_plugin",
                    true
                )
                // The version, path and dex path all go under the bizKey prefix in the same prefs
                // file.
                PrefsHelper.put(
                    context,
                    owner.bizKey + "_plugin_dex_path",
                    loadInfo.dexPath,
                    "sp_sy_adsdk_plugin",
                    true
                )
                // A null component map keeps the previous one instead of clearing it.
                if (loadInfo.activityMap != null) {
                    // 更新插件对象中的loadInfo.activityMap Activity列表，供插件使用
                    owner.pluginActivities = loadInfo.activityMap!!
                }
                if (loadInfo.serviceMap != null) {
                    // 更新插件对象中的loadInfo.serviceMap Service列表，供插件使用
                    owner.pluginServices = loadInfo.serviceMap!!
                }
                if (loadInfo.receiverMap != null) {
                    // 更新插件对象中的loadInfo.receiverMap Receiver列表，供插件使用
                    owner.pluginReceivers = loadInfo.receiverMap!!
                }
                if (loadInfo.providerMap != null) {
                    // 更新插件对象中的loadInfo.providerMap Provider列表，供插件使用
                    owner.pluginProviders = loadInfo.providerMap!!
                }

                // 若允许更新, 则保留当前版本号和文件路径
                if (FeatureFlags.isUpdateAllowed(context)) {
                    // The newest file info is saved only after the switch succeeds and updates are
                    // allowed.
                    owner.saveNewestInfo(context, filePath, version, true)
                }
            } catch (e: Throwable) {
                // A throw here can leave the owner partly switched, with only some fields updated.
                Logger.logThrowable(e)
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
    }
}
