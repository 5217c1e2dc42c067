/*
 * Defines the contract the ad SDK uses to reach its host app: ad-config refresh, the feedback UI,
 * device and network identifiers, location, event and exception reporting, app-lifecycle
 * observers, foreground state and launching activities in a plugin container. Members that have
 * bodies supply defaults (empty strings, a null context, a no-op plugin launch), so an
 * implementation only has to provide the abstract members.
 */
package com.sy.adsdk.api.internal

import android.content.Context
import android.content.Intent
import com.sy.adsdk.api.SYLocation
import org.json.JSONArray

interface IHostService {
    fun requestUpdateAdConfig(): Unit
    fun showFeedback(
            context: Context?,
            requestId: String?,
            slotId: String?,
            adid: String?,
            map: MutableMap<String, Any>?,
            callback: AdCallback<Boolean>?
    ): Unit
    fun getFirstInitTime(): Long
    fun getDeviceId(): String?
    fun getAppInventory(): JSONArray
    fun reportException(throwable: Throwable, error: Boolean): Unit
    fun getBridge(): IBridge?
    fun getOAID(): String {
        return ""
    }
    fun isEnableShake(): Boolean
    /** 广告打点*/
    fun reportEvent(eventId: String, paramsProxy: AdEventParamsProxy?): Unit
    /**微信跳转appid*/
    fun getWXAppId(): String
    /**
     * The default yields null, so no wrapped Context exists unless an implementation overrides
     * this.
     */
    fun wrapperContext(obj: Any, bizKey: String): Context? {
        return null
    }

    fun getAndroidId(): String {
        return ""
    }
    fun getIMEI(): String {
        return ""
    }
    fun getIPAddress(): String {
        return ""
    }
    fun getHostSDKVersion(): String {
        return ""
    }
    fun getMacAddress(): String
    /**
     * Nullable, so a host may report that no location is available.
     */
    fun getLocation(): SYLocation?

    /**插件化容器*/
    fun startPluginActivity(
            context: Context,
            intent: Intent,
            landscape: Boolean = false,
            launcherMode: Int = 0,
            translucent: Boolean = false
    ): Unit {
    }
    fun addAppLifecycle(lifecycle: IAppLifecycle): Unit
    fun removeAppLifecycle(lifecycle: IAppLifecycle): Unit
    fun getUserAgent(): String
    /**
     * Personalised recommendation stays enabled unless the host overrides this default.
     */
    fun isEnablePersonalRecommend(): Boolean {
        return true
    }
    fun isAppOnForeground(): Boolean
}
