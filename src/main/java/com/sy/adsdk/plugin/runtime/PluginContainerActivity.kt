/*
 * Runs a plugin activity inside this manifest-declared container activity. onCreate reads the
 * plugin activity class and plugin key from the intent, then resolves the initialized plugin and
 * the activity's declared info. It loads the class with the plugin's class loader and gives the
 * instance the host application, a base context wrapped for the plugin, and references back to
 * this container. Only after that does the plugin's own onCreate run with the saved state. Every
 * failed step, whether an explicit check or a thrown error, calls callSuperOnCreate and then
 * finish.
 */
package com.sy.adsdk.plugin.runtime

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PluginActivityHelper
import com.sy.adsdk.core.PluginContextCache
import com.sy.adsdk.core.ReflectionFields
import com.sy.adsdk.core.PluginManager

abstract class PluginContainerActivity : GeneratedPluginContainerActivity() {

    /**
     * Notified at the very start of onCreate, before any intent check, so it sees the container
     * even when the launch then fails.
     */
    var helper: PluginActivityHelper = PluginActivityHelper()

    /**
     * Returns the container's own base context unchanged; onCreate reads it through baseContext
     * and wraps it for the plugin.
     */
    override fun getBaseContext(): Context {
        val baseContext = super.getBaseContext()
        return baseContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        helper.onActivityCreate(this)
        try {
            val intent = getIntent()
            if (intent == null) {
                Logger.instance.log("plugin activity start fail: activity intent is null")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }

            // 获取插件Activity类名
            val pluginActivity = intent.getStringExtra("plg_activity_cls")
            Logger.instance.log("cls=$pluginActivity")
            if (TextUtils.isEmpty(pluginActivity)) {
                Logger.instance.log("plugin activity start fail: activity cls is empty")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }

            // 获取插件key
            val bizKey = intent.getStringExtra("plg_bizkey")
            Logger.instance.log("bizKey=$bizKey")
            if (TextUtils.isEmpty(bizKey)) {
                Logger.instance.log("plugin activity start fail: plugin bizkey is empty")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }
            // 获取插件资源
            val plugin = PluginManager.instance.getPlugin(bizKey!!)
            if (plugin == null || !plugin.initialized) {
                Logger.instance.log("plugin activity start fail: plugin not installed")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }

            val classLoader = plugin.pluginClassLoader
            if (classLoader == null) {
                Logger.instance.log("plugin activity start fail: plugin classloader is empty")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }
            //获取activity信息，初始化主题theme
            val activityInfo = if (plugin.pluginActivities.containsKey(pluginActivity!!)) {
                plugin.pluginActivities[pluginActivity]
            } else {
                null
            }
            if (activityInfo == null) {
                Logger.instance.log("plugin activity start fail: plugin activity info is null")
                callSuperOnCreate(savedInstanceState)
                finish()
                return
            }
            // 透明主题时按插件声明同步屏幕方向
            var translucent = false
            // Reads windowIsTranslucent from the container's current theme. Only a translucent
            // window on an API level other than 26 has its requested orientation replaced by the
            // activity's declared screenOrientation. An error here is logged and the launch goes
            // on, with translucent left at whatever was read.
            try {
                val typedArray =
                    getTheme().obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
                translucent =
                    typedArray?.getBoolean(typedArray.getIndex(0), false) ?: false
                if (translucent && Build.VERSION.SDK_INT != 26) {
                    val orientation = this.requestedOrientation
                    val activityOrientation = activityInfo.screenOrientation
                    if (orientation != activityOrientation) {
                        setRequestedOrientation(activityOrientation)
                    }
                }
            } catch (throwable: Throwable) {
                Logger.instance.logThrowable(throwable)
            }
            // 开始载入
            val pluginActivityInstance =
                classLoader.loadClass(pluginActivity).newInstance() as PluginActivity
            // The instance comes from newInstance, not from the system, so the host Application is
            // written into its mApplication field by reflection.
            ReflectionFields.setField(pluginActivityInstance, "mApplication", getApplication())

            //设置插件activity被代理activity对应窗口的theme，从主动声明合集里获取
            val theme = activityInfo.theme
            Logger.instance.log(
                "pluginActivity=$pluginActivityInstance, themeId=$theme, translucent=$translucent"
            )
            applyTheme(theme)

            Logger.instance.log("plugin base=$baseContext, activity=$this")
            // The plugin gets the container's base context wrapped for bizKey by
            // PluginContextCache's provider, not the container itself.
            pluginActivityInstance.attachBaseContext(
                PluginContextCache.provider.wrapContext(
                    baseContext,
                    bizKey
                )
            )
            pluginActivityInstance.containerActivity = this
            pluginActivityInstance.setPlugin(plugin)
            pluginActivityInstance.setHostActivity(this)
            // Set before the plugin's onCreate runs, so targetActivity already points at this
            // instance during that call.
            targetActivity = pluginActivityInstance
            // The extra getter calls for this log line run only when logging is enabled.
            if (Logger.enabled)
                Logger.instance.log(
                    "plugin=${pluginActivityInstance.getPlugin()}, hostActivity=${pluginActivityInstance.getHostActivity()}"
                )
            pluginActivityInstance.onCreate(savedInstanceState)
        } catch (throwable: Throwable) {
            Logger.instance.logThrowable(throwable)
            callSuperOnCreate(savedInstanceState)
            finish()
        }
    }

    override fun setContentView(view: View?) {
        Logger.instance.log("view=$view")
        super.setContentView(view)
    }

}
