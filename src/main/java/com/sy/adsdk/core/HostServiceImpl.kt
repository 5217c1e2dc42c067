/*
 * Serves the host-side calls that plugin code makes for device identifiers, SDK state, event
 * reporting, feedback dialogs, lifecycle listeners, location and activity launches. Most methods
 * read shared singletons: AppContextHolder supplies the Context and the active count,
 * AdInitConfigHolder holds the init config and cached toggles, and DeviceId holds the in-memory
 * device id, with PrefsHelper as the stored fallback. The device id and the two toggle getters
 * load from preferences on first use and cache the value, so later calls skip storage. The only
 * instance state is feedbackDialog, which lets a new feedback dialog replace one that is still
 * visible. showFeedback and startPluginActivity catch every Throwable and log it, so UI and launch
 * errors do not reach the caller.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.sy.adsdk.api.SYLocation
import com.sy.adsdk.api.internal.AdCallback
import com.sy.adsdk.api.internal.AdEventParamsProxy
import com.sy.adsdk.api.internal.IAppLifecycle
import com.sy.adsdk.api.internal.IBridge
import com.sy.adsdk.api.internal.IHostService
import com.sy.adsdk.plugin.activity.StubActivity
import com.sy.adsdk.plugin.activity.StubLandscapeActivity
import com.sy.adsdk.plugin.activity.StubSingleTaskActivity
import com.sy.adsdk.plugin.activity.StubSingleTopActivity
import com.sy.adsdk.plugin.activity.StubTranslucentActivity
import com.sy.adsdk.plugin.activity.StubTranslucentLandscapeActivity
import org.json.JSONArray

/**
 * 宿主服务实现 — IHostService 接口的具体落地
 *
 * 方法分类：
 *   ┌──────────────┬─────────────────────────────────────────────┐
 *   │ 分类          │ 方法                                         │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 设备信息      │ getOAID / getIMEI / getAndroidId /          │
 *   │              │ getMacAddress / getUserAgent / getWXAppId    │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 应用状态      │ getAppInventory / isAppOnForeground          │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ SDK 状态      │ getDeviceId / getFirstInitTime /             │
 *   │              │ getHostSDKVersion /                          │
 *   │              │ isEnablePersonalRecommend / isEnableShake    │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 事件上报      │ reportEvent / reportException                │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 广告配置      │ requestUpdateAdConfig                        │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ UI 反馈       │ showFeedback                                 │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 生命周期      │ addAppLifecycle / removeAppLifecycle         │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 页面拉起      │ startPluginActivity / wrapperContext          │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 位置信息      │ getIPAddress / getLocation                   │
 *   ├──────────────┼─────────────────────────────────────────────┤
 *   │ 插件桥接      │ getBridge                                    │
 *   └──────────────┴─────────────────────────────────────────────┘
 */
class HostServiceImpl : IHostService {

    // 反馈弹窗引用，用于去重（新弹窗弹出时关闭旧的）
    var feedbackDialog: FeedbackDialog? = null

    // ========== 设备信息接口 ==========

    override fun getOAID(): String {
        return DeviceInfo.getOaid(AppContextHolder.instance.getContext(), null)
    }

    override fun getIMEI(): String {
        return DeviceInfo.getImei(AppContextHolder.instance.getContext())
    }

    override fun getAndroidId(): String {
        return DeviceInfo.getAndroidId(AppContextHolder.instance.getContext())
    }

    override fun getMacAddress(): String {
        AppContextHolder.instance.getContext()
        return DeviceInfo.getWifiMacAddress()
    }

    override fun getUserAgent(): String {
        return DeviceInfo.getUserAgent(AppContextHolder.instance.getContext())
    }

    override fun getWXAppId(): String {
        val config = AdInitConfigHolder.initConfig
        // Returns an empty string rather than null when the init config is not set yet or has no
        // wxAppId.
        return config?.wxAppId ?: ""
    }

    // ========== 应用状态接口 ==========

    override fun getAppInventory(): JSONArray {
        return InstallRecordStore.getInstalled()
    }

    override fun isAppOnForeground(): Boolean {
        // Foreground is decided only by the active count: any value above zero, for example one
        // started activity, means foreground; zero means background.
        return AppContextHolder.activeCount > 0
    }

    // ========== SDK 状态接口 ==========

    override fun getDeviceId(): String? {
        // 内存缓存 → 持久化存储 → 空串
        var deviceId = DeviceId.deviceId
        // TextUtils.isEmpty treats null and an empty string alike, so an empty cached id falls
        // through to preferences.
        if (!TextUtils.isEmpty(deviceId)) return deviceId
        deviceId = PrefsHelper.get(AppContextHolder.instance.getContext(), "deviceId", "") ?: ""
        // The stored value, or an empty string when the key is absent, is cached. An empty result
        // still fails the isEmpty check, so every later call reads preferences again until an id
        // is stored.
        DeviceId.deviceId = deviceId
        return deviceId
    }

    override fun getFirstInitTime(): Long {
        // Returns 0 when first_init_ts was never stored, so 0 means the timestamp is unknown.
        return PrefsHelper.get(AppContextHolder.instance.getContext(), "first_init_ts", 0L) ?: 0L
    }

    override fun getHostSDKVersion(): String {
        return "2.3.7.0"
    }

    override fun isEnablePersonalRecommend(): Boolean {
        // Null in the holder means the value is not loaded yet. The stored preference, defaulting
        // to true, is then cached, and any non-null value already in the holder wins over
        // preferences.
        if (AdInitConfigHolder.personalRecommendEnabled == null) {
            AdInitConfigHolder.personalRecommendEnabled = PrefsHelper.get(AppContextHolder.instance.getContext(), "enablePersonalRecommend", true) ?: true
        }
        return AdInitConfigHolder.personalRecommendEnabled ?: true
    }

    override fun isEnableShake(): Boolean {
        // Uses the same lazy load as isEnablePersonalRecommend, and enableShake also defaults to
        // true.
        if (AdInitConfigHolder.shakeEnabled == null) {
            AdInitConfigHolder.shakeEnabled = PrefsHelper.get(AppContextHolder.instance.getContext(), "enableShake", true) ?: true
        }
        return AdInitConfigHolder.shakeEnabled ?: true
    }

    // ========== 事件上报接口 ==========

    /**
     * 上报事件到宿主事件系统
     *
     * 将 AdEventParamsProxy 的字段拷贝到 EventParams，再交给 EventTracker 记录。
     */
    override fun reportEvent(eventId: String, proxyEvent: AdEventParamsProxy?) {
        // An EventParams is always recorded. When proxyEvent is null, its fields keep their
        // defaults and only eventId tells the event apart.
        val event = EventParams()
        if (proxyEvent != null) {
            event.requestId = proxyEvent.getRequestId()
            event.crequestId = proxyEvent.getCrequestId()
            event.adn = proxyEvent.getAdn()
            event.slotId = proxyEvent.getSlotId()
            event.adCodeId = proxyEvent.getAdCodeId()
            event.errorCode = proxyEvent.getErrorCode()
            event.clickType = proxyEvent.getClickType()
            event.ecpm = proxyEvent.getEcpm()
            event.bidType = proxyEvent.getBidType()
            // Some names differ between the two sides: getExt feeds extras, getDeep feeds
            // deepLink, getPkgname feeds bundleId and getAdid feeds adId.
            event.extras = proxyEvent.getExt()
            event.msg = proxyEvent.getMsg()
            event.cost = proxyEvent.getCost()
            event.fullClick = proxyEvent.getFullClick()
            event.data = proxyEvent.getData()
            event.api = proxyEvent.getApi()
            event.blockClick = proxyEvent.getBlockClick()
            event.deepLink = proxyEvent.getDeep()
            event.installed = proxyEvent.getInstalled()
            event.bundleId = proxyEvent.getPkgname()
            event.adId = proxyEvent.getAdid()
        }
        EventTracker.getInstance().recordEvent(eventId, event)
    }

    /** 上报异常/崩溃信息到宿主 */
    override fun reportException(throwable: Throwable, handled: Boolean) {
        if (throwable == null) return
        if (Logger.isEnabled) {
            Logger.log("crash handler reportException, error=$handled ")
        }
        // Without a crash handler in SessionHolder, the exception is not saved and the method
        // returns quietly.
        val session = SessionHolder.crashHandler ?: return
        // Errors while building or saving the report are logged and swallowed, so reporting an
        // exception does not throw back into the caller.
        try {
            session.saveCrashReport(session.buildReport(throwable, handled))
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
    }

    // ========== 广告配置接口 ==========

    override fun requestUpdateAdConfig() {
        AdConfigManager.getInstance().tryUpdateConfig(false, null, null)
    }

    // ========== UI 反馈接口 ==========

    /**
     * 显示广告反馈弹窗，同一时间只保留一个
     *
     * @param callback 弹窗回调时以 true 通知调用方
     */
    override fun showFeedback(context: Context?, title: String?, message: String?, detail: String?, extras: MutableMap<String, Any>?, callback: AdCallback<Boolean>?) {
        try {
            var dialog = feedbackDialog
            // Closes a dialog from an earlier call first, so this instance shows at most one
            // feedback dialog at a time.
            if (dialog != null && dialog.isShowing()) dialog.dismiss()

            Logger.log("showFeedback context=$context")

            // With a null context the old dialog is still closed, but no new dialog is shown and
            // callback is never invoked.
            if (context != null) {
                val dialog = FeedbackDialog(context)
                dialog.bindData(title, message, detail, extras)
                // Clearing the field on dismiss means a later call does not try to close a dialog
                // that is already gone.
                dialog.setOnDismissListener { feedbackDialog = null }
                // The caller's callback gets true, 0 and null whenever the dialog fires
                // reportedCallback; a null callback is skipped.
                dialog.reportedCallback = { callback?.onCall(true, 0, null) }
                feedbackDialog = dialog
                dialog.showSafely()
            }
        } catch (throwable: Throwable) {
            Logger.logThrowable(throwable)
        }
    }

    // ========== 生命周期接口 ==========

    /** 注册应用生命周期监听，交由 AppContextHolder 管理 */
    override fun addAppLifecycle(lifecycle: IAppLifecycle) {
        AppContextHolder.instance.addLifecycle(lifecycle)
    }

    override fun removeAppLifecycle(lifecycle: IAppLifecycle) {
        // Adding goes through instance.addLifecycle, but removal edits AppContextHolder.lifecycles
        // directly.
        AppContextHolder.lifecycles.remove(lifecycle)
    }

    // ========== 页面拉起接口 ==========

    /**
     * 启动插件 Activity
     *
     * 通过宿主注册的 Stub Activity 作为容器启动。
     *
     * Stub Activity 选择：
     *   - translucent=true  → Translucent 系列（landscape=true 时为横屏透明）
     *   - landscape=true    → StubLandscapeActivity
     *   - flags=NEW_TASK    → StubSingleTaskActivity
     *   - flags=SINGLE_TOP  → StubSingleTopActivity
     *   - 其他              → StubActivity
     */
    override fun startPluginActivity(context: Context, intent: Intent, landscape: Boolean, flags: Int, translucent: Boolean) {
        try {
            // 1. 选择 Stub Activity
            val stubIntent: Intent
            // The checks run in a fixed order. translucent wins over everything, then landscape,
            // then flags. So translucent=true with flags=NEW_TASK still picks a translucent stub.
            if (translucent) {
                if (landscape) stubIntent = Intent(context, StubTranslucentLandscapeActivity::class.java)
                else stubIntent = Intent(context, StubTranslucentActivity::class.java)
            } else if (landscape) {
                stubIntent = Intent(context, StubLandscapeActivity::class.java)
            } else if (flags == Intent.FLAG_ACTIVITY_NEW_TASK) {
                stubIntent = Intent(context, StubSingleTaskActivity::class.java)
            } else if (flags == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
                stubIntent = Intent(context, StubSingleTopActivity::class.java)
            } else {
                stubIntent = Intent(context, StubActivity::class.java)
            }

            // 2. 将目标 Intent 的 extras 和 flags 透传给 Stub
            val extras = intent.extras
            // Only the extras and flags of the incoming intent are carried over. Its component,
            // action and data are not copied to the stub intent.
            if (extras != null) stubIntent.putExtras(extras)
            // The copied flags come from intent.flags, not from the flags parameter.
            stubIntent.addFlags(intent.flags)

            // 3. 启动 Stub Activity
            context.startActivity(stubIntent)
        } catch (throwable: Throwable) {
            // Launch errors, for example starting from a non-activity Context without
            // FLAG_ACTIVITY_NEW_TASK in the copied flags, are logged here instead of propagating.
            Logger.logThrowable(throwable)
        }
    }

    /** 按 bizKey 包装 Context，委托给 PluginContextCache */
    override fun wrapperContext(obj: Any, bizKey: String): Context? {
        return PluginContextCache.provider.wrapContext(obj, bizKey)
    }

    // ========== 位置接口 ==========

    /** IP 地址（返回空串） */
    override fun getIPAddress(): String {
        return ""
    }

    /**
     * 获取位置信息
     * 开发者不允许 SDK 使用位置时返回开发者提供的位置，否则返回 LocationCache 中的位置
     */
    override fun getLocation(): SYLocation? {
        var config = AdInitConfigHolder.initConfig
        if (config != null) {
            val controller = config.controller
            if (controller != null && !controller.isCanUseLocation()) {
                // The controller's location is returned as it is, even when null, with no fallback
                // to LocationCache.
                return controller.getSYLocation()
            }
        }
        return LocationCache.location
    }

    override fun getBridge(): IBridge? {
        return null
    }
}
