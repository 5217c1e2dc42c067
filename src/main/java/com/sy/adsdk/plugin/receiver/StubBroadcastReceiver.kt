/*
 * Forwards a broadcast received by this host-declared receiver to a receiver class inside a
 * plugin. The intent names the plugin key and the receiver class. The plugin is looked up and the
 * class is checked against the plugin's declared receivers. The class is then loaded through the
 * plugin's class loader and gets the same context and intent.
 */
package com.sy.adsdk.plugin.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PluginManager
import com.sy.adsdk.plugin.runtime.PluginReceiver

class StubBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        try {
            val pluginReceiverName = intent.getStringExtra("plugin_receiver_name")
            val pluginKey = intent.getStringExtra("plugin_key")
            Logger.instance.log("pluginKey=$pluginKey, pluginReceiverName=$pluginReceiverName")
            // A missing extra reads as null, which isEmpty also counts as empty; passing this
            // check is what makes the later !! assertions hold.
            if (TextUtils.isEmpty(pluginKey) || TextUtils.isEmpty(pluginReceiverName)) {
                return
            }

            val plugin = PluginManager.instance.getPlugin(pluginKey!!)
            if (plugin == null) {
                Logger.instance.log("not found plugin key=$pluginKey")
                return
            }
            // Only receiver names declared by the plugin in pluginReceivers get through; any other
            // class name stops here.
            val receiverInfo = plugin.pluginReceivers[pluginReceiverName!!]
            if (receiverInfo == null) {
                Logger.instance.log("not found receiverInfo key=$pluginKey")
                return
            }
            val pluginClassLoader = plugin.pluginClassLoader
            if (pluginClassLoader == null) {
                Logger.instance.log("not found pluginClassLoader key=$pluginKey")
                return
            }
            // A new instance is built for every broadcast, so none of its state survives between
            // deliveries. The class needs a no-argument constructor and must extend
            // PluginReceiver, or the outer catch logs the failure.
            val pluginReceiver =
                pluginClassLoader.loadClass(pluginReceiverName).newInstance() as PluginReceiver
            pluginReceiver.onReceive(context, intent)
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

}
