package com.sy.adsdk.core

/**
 * Told how a plugin's install and load end; PluginManager hands the outcome on to the load
 * callback and to the listeners added for the plugin's bizKey.
 */
interface PluginListener {
    fun onInstallStart() {}

    fun onLoadSuccess(plugin: PluginManager2?) {}

    fun onLoadFailed(plugin: PluginManager2?, error: Throwable?) {}
}
