/*
 * Runs plugin service classes inside this host-declared service. Each lifecycle call reads a
 * plugin key and a service class from the intent. obtainRecord then finds or creates a
 * ServiceRecord holding the plugin service instance and a started flag. Records sit in a
 * companion-object map shared by every StubService instance, so one plugin service instance serves
 * start, bind, rebind and unbind calls until it is removed. Configuration changes reach every
 * recorded service, and destroying the host destroys and clears all of them.
 */
package com.sy.adsdk.plugin.service

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.text.TextUtils
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PluginManager
import com.sy.adsdk.plugin.runtime.PluginService
import java.util.concurrent.ConcurrentHashMap

class StubService : Service() {

    companion object {
        /**
         * Keyed as pluginKey-serviceClass; for example, key "a" with class "b.S" gives "a-b.S".
         */
        val records = ConcurrentHashMap<String, ServiceRecord>()
    }

    /**
     * Returns the cached record if there is one. Otherwise it checks the plugin, the declared
     * service and the class loader, creates the instance, runs its onCreate and caches it. A
     * missing extra or any failure returns null.
     */
    fun obtainRecord(intent: Intent?): ServiceRecord? {
        if (intent == null) {
            return null
        }
        try {
            val pluginServiceName = intent.getStringExtra("plugin_service_name")
            val pluginKey = intent.getStringExtra("plugin_key")

            if (TextUtils.isEmpty(pluginServiceName) || TextUtils.isEmpty(pluginKey)) {
                return null
            }
            val key = "$pluginKey-$pluginServiceName"
            var record = records[key]
            if (null != record) {
                return record
            }
            // The record is built before the checks but stored only after the service's onCreate
            // returns, so a failed lookup or constructor leaves nothing in the map.
            record = ServiceRecord()

            val plugin = PluginManager.instance.getPlugin(pluginKey!!)
            if (plugin == null) {
                Logger.instance.log("not found plugin key=$pluginKey")
                return null
            }
            val serviceInfo = plugin.pluginServices[pluginServiceName!!]
            if (serviceInfo == null) {
                Logger.instance.log("not found serverInfo key=$pluginKey")
                return null
            }
            val pluginClassLoader = plugin.pluginClassLoader
            if (pluginClassLoader == null) {
                Logger.instance.log("not found pluginClassLoader key=$pluginKey")
                return null
            }

            record.key = key

            //实例化插件service
            val service = pluginClassLoader.loadClass(pluginServiceName).newInstance()
                    as PluginService

            service.onCreate()
            record.service = service
            records[key] = record
            return record
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
        return null
    }

    override fun onBind(intent: Intent?): IBinder? {
        try {
            val record = obtainRecord(intent)
            Logger.instance.log("onStart record=$record")
            // A null record means the extras were missing or the plugin service could not be
            // created, and no binder is returned.
            if (record?.service == null) {
                return null
            }
            return record.service?.onBind(intent)
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }

        return null
    }

    /**
     * Every recorded service gets the change, whether it was started or only bound.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        records.forEach { entry ->
            val service = entry.value.service
            service?.onConfigurationChanged(newConfig)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Destroys every plugin service and empties the shared map, so the next intent creates fresh
     * instances.
     */
    override fun onDestroy() {
        records.forEach { entry ->
            val service = entry.value.service
            service?.onDestroy()
        }
        records.clear()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * With no record it returns before super.onRebind; otherwise the plugin's onRebind runs first
     * and then the host's.
     */
    override fun onRebind(intent: Intent?) {
        try {
            val record = obtainRecord(intent)
            Logger.instance.log("onStart record=$record")
            if (record?.service == null) {
                return
            }
            record.service?.onRebind(intent)
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
        super.onRebind(intent)
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        if (intent == null) {
            return
        }
        try {
            val record = obtainRecord(intent)
            Logger.instance.log("onStart record=$record")
            if (record?.service == null) {
                return
            }
            // Marking the record as started keeps a later onUnbind from destroying this service.
            record.started = true
            record.service?.onStart(intent, startId)
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
    }

    /**
     * Returns the plugin service's own start mode; without a record the host's default result is
     * used.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val record = obtainRecord(intent)
            Logger.instance.log("onStart record=$record")
            if (record?.service == null) {
                return super.onStartCommand(intent, flags, startId)
            }
            record.started = true
            return record.service!!.onStartCommand(intent, flags, startId);
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        try {
            val record = obtainRecord(intent)
            Logger.instance.log("onStart record=$record")
            if (record?.service == null) {
                return super.onUnbind(intent)
            }
            val unbind = record.service?.onUnbind(intent)
            // A service that was only bound, never started, gets onCallStop and onDestroy on
            // unbind and loses its record, so the next intent builds a new instance. A started
            // service stays in the map.
            if (!record.started) {
                record.service?.onCallStop()
                record.service?.onDestroy()
                records.remove(record.key)
            }
            return unbind!!
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
        }
        return super.onUnbind(intent)
    }

    override fun stopService(intent: Intent?): Boolean {
        return super.stopService(intent)
    }

    /**
     * key repeats the map key so that onUnbind can remove the record; started is set by onStart
     * and onStartCommand.
     */
    inner class ServiceRecord {
        var service: PluginService? = null
        var started = false
        var key = ""//pluginKey-ServiceCls
    }

}
