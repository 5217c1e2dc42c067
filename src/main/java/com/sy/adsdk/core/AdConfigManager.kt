/*
 * Holds the SDK's shared ad configuration: slot and platform configs keyed by id, plus feature
 * flags that applyConfig copies from a ConfigEntity. Each flag is read inside its own try, so a
 * bad value falls back to that flag's default without stopping the flags after it. tryUpdateConfig
 * starts an asynchronous AdConfigLoader, and the updating flag lets only one load run at a time. A
 * first request sets pendingFirstUpdate, so the DeviceId callback registered in init can start a
 * second, non-first load later. Callers reach the single instance through getInstance.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import android.util.SparseArray

class AdConfigManager {
    /**
     * Set before a load starts and cleared in the loader's failure callback, when there is no init
     * config, or on an exception; while set, tryUpdateConfig returns at once.
     */
    private var updating: Boolean = false //防止并发
    /**
     * Set by the first tryUpdateConfig(first = true) call and only read by the DeviceId callback
     * in init.
     */
    private var pendingFirstUpdate = false

    /**
     * Stays null until addAdConfigs gets a non-empty list; a later config with the same id
     * replaces the earlier one.
     */
    var configsById: SparseArray<AdSlotConfig>? = null
        private set
    var pluginConfigsById: SparseArray<PlatformConfig>? = null
        private set

    fun addAdConfigs(configList: List<AdSlotConfig>) {
        for (config in configList) {
            if (null == configsById) {
                configsById = SparseArray()
            }
            configsById!!.put(config.id, config)
        }
    }

    fun addPluginConfigs(configList: List<PlatformConfig>) {
        for (config in configList) {
            if (null == pluginConfigsById) {
                pluginConfigsById = SparseArray()
            }
            pluginConfigsById!!.put(config.id, config)
        }
    }

    @JvmField
    var enabled = true//控制开关

    //配置生效
    fun applyConfig(configEntity: ConfigEntity) {
        try {
            enabled = configEntity.enabled

            // A null json gives false, the same as a missing key.
            allowShakePriority = try {
                configEntity.json?.optBoolean("allow_shake_priority", false) ?: false
            } catch (ignored: Throwable) {
                false
            }

            useOkHttp = try {
                configEntity.getBoolean("use_okhttp", false)
            } catch (ignored: Throwable) {
                false
            }

            // The default here is true, while the field starts as false, so dpfToH5 is false until
            // applyConfig runs.
            dpfToH5 = try {
                configEntity.getBoolean("dpf_to_h5", true)
            } catch (ignored: Throwable) {
                true
            }


            // The delay in milliseconds before a bid winner is handed to the host.
            adCbFrt = try {
                configEntity.json?.optLong("ad_cb_frt", 0) ?: 0
            } catch (ignored: Throwable) {
                0
            }

            adCbSubthr = try {
                configEntity.getBoolean("ad_cb_subthr", false)
            } catch (ignored: Throwable) {
                false
            }
            hddp2 = try {
                configEntity.json?.optBoolean("hddp2", true) ?: true
            } catch (ignored: Throwable) {
                true
            }

            adHttp = try {
                configEntity.getBoolean("ad_http", false)
            } catch (ignored: Throwable) {
                false
            }

            encddpTime = try {
                configEntity.json?.optLong("encddp_time", 0) ?: 0
            } catch (ignored: Throwable) {
                0
            }

            cltShakeInfo = try {
                configEntity.getBoolean("clt_shake_info", false)
            } catch (ignored: Throwable) {
                false
            }

            evtsBlackList = try {
                // optString gives an empty string for a missing key, which maps to null. Only
                // trailing empties are dropped: "a,b*," becomes ["a", "b*"], but "a,,b" keeps its
                // middle "".
                configEntity.json?.optString("evts_black_list")?.let {
                    if (!TextUtils.isEmpty(it)) {
                        val copyOf = it.split(",").dropLastWhile { part -> part.isEmpty() }
                        ArrayList<String>().apply { if (copyOf.isNotEmpty()) addAll(copyOf) }
                    } else null
                }
            } catch (ignored: Throwable) {
                null
            }

            eblPb = try {
                configEntity.getBoolean("ebl_pb", false)  //默认false
            } catch (ignored: Throwable) {
                false
            }

            // 是否开启urlmacro宏替换
            urlMacroDp = try {
                // This is the only flag whose read failure is logged before it falls back.
                configEntity.getBoolean("url_macro_dp", false)
            } catch (ignored: Throwable) {
                Logger.instance.logThrowable(ignored)
                false
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
    }

    var allowShakePriority: Boolean = false //广告摇一摇是否优先于其他触发

    var useOkHttp = false
    var dpfToH5 = false
    var adCbFrt = 0L
    var hddp2 = false  // hddp2
    var adHttp = false // ad_http
    var adCbSubthr = false
    var cltShakeInfo = false
    val isCltShakeInfo get() = cltShakeInfo
    var encddpTime = 0L
    var evtsBlackList: ArrayList<String>? = null //事件黑名单
    var eblPb = false
    var urlMacroDp = false //开启 url 宏替换




    /**
     * When first is true, the loader may retry and reads cache first. readyCallback forwards to
     * onReady, and the failure callback clears updating before forwarding code and message. An
     * exception reports (-1, "") instead.
     */
    fun tryUpdateConfig(
        first: Boolean,
        onFailure: ((clt: Int, msg: String) -> Unit)?,
        onReady: (() -> Unit)?
    ) {
        try {
            if (Logger.enabled) {
                Logger.instance.log("tryUpdateConfig mUpdating=$updating, first=$first")
            }
            if (updating) {
                return
            }
            if (first) {
                pendingFirstUpdate = true
            }
            updating = true
            // With no init config nothing loads, and updating is cleared so a later call can try
            // again.
            val context = AdInitConfigHolder.initConfig
            if (context != null) {
                AdConfigLoader(context).let { loader ->
                    loader.retryAllowed = first
                    loader.cacheFirst = first
                    loader.readyCallback = { onReady?.invoke() }
                    loader.loadConfigAsync { code, msg ->
                        updating = false
                        onFailure?.invoke(code, msg)
                    }
                }
            } else {
                updating = false
            }
        } catch (e: Throwable) {
            updating = false
            Logger.instance.logThrowable(e)
            onFailure?.invoke(-1, "")
        }
    }

    /**
     * An entry matches on exact equality, or as a prefix up to its first '*'. For example, "ad_*"
     * matches "ad_click", and a lone "*" has an empty prefix and matches every id.
     */
    fun isEventBlacklisted(eventId: String): Boolean {
        try {
            evtsBlackList?.let {
                for (str in it) {
                    if (TextUtils.equals(str, eventId)) {
                        return true
                    } else if (str.contains("*")) {
                        val indexOf = str.indexOf("*")
                        val substring = str.substring(0, indexOf)
                        if (eventId.startsWith(substring)) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
        }
        return false
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdConfigManager()
        }

        fun getInstance(): AdConfigManager {
            return instance.value
        }
    }

    init {
        // Registered once per instance. If a first update was ever requested, the callback starts
        // a load with first = false and no callbacks, so it gets no retry and no cache-first read.
        DeviceId.setUserCallback {
            Logger.instance.log("on OAID get success")
            if (pendingFirstUpdate) {

                tryUpdateConfig(false, null, null)

            }
        }
    }
}
