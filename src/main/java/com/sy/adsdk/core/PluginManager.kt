/*
 * A singleton registry of plugins keyed by bizKey. loadPlugin builds a PluginManager2 from
 * SdkInitParams on a worker thread, registers it and installs it. Load results go to the caller's
 * callback and to every listener added through addBizListener for that key. Configuration changes
 * push the new configuration into each plugin's resources, and backgrounding the app makes each
 * plugin that has a context check for updates.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.res.Configuration
import com.sy.adsdk.api.internal.IAppLifecycle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object PluginManager {
    @JvmField
    val instance = this

    @JvmField
    var loaded = false
    /**
     * An entry is stored before installPlugin runs. From then on, loadPlugin for that key returns
     * at once, even while the install is still in progress.
     */
    val plugins: MutableMap<String, PluginManager2> = ConcurrentHashMap()

    /**
     * The lists are CopyOnWriteArrayList, so they can be iterated during a notification while new
     * listeners are added.
     */
    val bizListeners: MutableMap<String, MutableList<PluginListener>> = ConcurrentHashMap()

    /**
     * This runs on first access to the object and registers both app-wide listeners once per
     * process.
     */
    init {
        val configListener = object : AppContextHolder.ConfigurationListener {
            override fun onConfigurationChanged(newConfig: Configuration) {
                try {
                    plugins.forEach { (bizKey, plugin) ->
                        val context = plugin.context ?: return@forEach
                        val res = plugin.resourceHolder?.resources ?: return@forEach
                        res.updateConfiguration(newConfig, context.resources.displayMetrics)
                    }
                } catch (t: Throwable) {
                    Logger.logThrowable(t)
                }
            }

            override fun onLowMemory() {

            }
        }
        AppContextHolder.configListeners.add(configListener)
        AppContextHolder.instance.addLifecycle(object : IAppLifecycle.Wrapper() {
            override fun onAppBackground(activityClear: Int, duration: Long) {
                super.onAppBackground(activityClear, duration)
                try {
                    plugins.forEach { (bizKey, plugin) ->
                        if (plugin.context == null) return@forEach
                        // Only plugins whose context has been set are asked to check for updates.
                        plugin.checkPluginUpdate()
                    }
                } catch (t: Throwable) {
                    Logger.logThrowable(t)
                }
            }
        })
    }

    /**
     * The lock covers only the duplicate check and the hand-off to the worker pool. The worker
     * body runs later, outside the lock.
     */
    @Synchronized
    fun loadPlugin(context: Context, config: SdkInitParams, callback: ((Boolean, PluginManager2?) -> Unit)?) {
        if (plugins.containsKey(config.bizKey)) {
            if (Logger.enabled) {
                Logger.log("multi load plugin ${config.bizKey}")
            }
            return
        }
        AdExecutors.runOnWorkPool {
            if (Logger.enabled) {
                Logger.log("plugin load start config = $config")
            }
            val st = System.currentTimeMillis()
            try {
                val plugin = PluginManager2()
                plugin.bizKey = config.bizKey
                plugin.internalVersionCode = config.version
                plugin.entryClassName = config.entry
                plugin.initConfig = config.config
                plugin.supportMinVersion = config.mode
                plugin.builtin = config.enabled
                // This listener fans each outcome out to the caller's callback first, then to the
                // biz listeners for the key.
                plugin.listener = object : PluginListener {
                    override fun onLoadSuccess(plugin2: PluginManager2?) {
                        callback?.invoke(true, plugin2)
                        bizListeners[config.bizKey]?.forEach { it.onLoadSuccess(plugin2) }
                    }

                    override fun onLoadFailed(plugin2: PluginManager2?, error: Throwable?) {
                        callback?.invoke(false, plugin2)
                        bizListeners[config.bizKey]?.forEach { it.onLoadFailed(plugin2, error) }
                    }
                }
                plugins[config.bizKey] = plugin
                plugin.installPlugin(context)
            } catch (t: Throwable) {
                Logger.logThrowable(t)
                // When setup or install throws, only the caller's callback hears of it, with false
                // and null; biz listeners are not told.
                callback?.invoke(false, null)
            }
            if (Logger.enabled) {
                Logger.log("plugin load finish cost=${System.currentTimeMillis() - st}")
            }
        }
    }

    fun getPlugin(bizKey: String) = plugins[bizKey]

    @Synchronized
    fun addBizListener(bizKey: String, listener: PluginListener) {
        // getOrPut runs under the lock, so concurrent first registrations for a key end up on one
        // list.
        bizListeners.getOrPut(bizKey) { CopyOnWriteArrayList() }.add(listener)
    }
}
