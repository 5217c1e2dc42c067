/*
 * Creates and caches one device identifier for the SDK. getDeviceId returns the in-memory value or
 * loads it from preferences under "deviceId". When none exists and no generation is running,
 * generateDeviceId asks DeviceInfo for an OAID and races it against a one-second timeout.
 * Whichever arrives first hands its value to DeviceIdCallback, which hashes it and persists it.
 * The generating flag stops overlapping generations until the callback finishes or launching
 * fails.
 */
package com.sy.adsdk.core

import android.content.Context
import android.text.TextUtils
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object DeviceId {
    @JvmField var callback: ((String) -> Unit)? = null
    @JvmField var deviceId: String = ""
    @JvmField var deviceIdHash: Long = -1L
    @JvmField var userCallback: ((String) -> Unit)? = null

    /**
     * Turns a possibly missing OAID into the final id: an empty or all-zero value falls back to
     * the Android ID, then the IMEI, and finally to a random UUID plus epoch seconds.
     */
    class DeviceIdCallback(
        private val context: Context,
    ) : (String?) -> Unit {
        override fun invoke(str: String?) {
            var id = str
            if (TextUtils.isEmpty(id) || TextUtils.equals(id, "00000000-0000-0000-0000-000000000000")) {
                id = DeviceInfo.getAndroidId(context)
            }
            if (TextUtils.isEmpty(id)) {
                id = DeviceInfo.getImei(context)
            }
            if (Logger.getInstance().isEnabled) {
                Logger.getInstance().log("generateDeviceId id=$id")
            }
            // Every outcome is an MD5 digest. The random fallback differs on each generation, so
            // saving it below is what keeps it stable across launches.
            deviceId = if (!TextUtils.isEmpty(id)) {
                AdEncryptionUtils.md5(id!!)
            } else {
                AdEncryptionUtils.md5("${UUID.randomUUID().toString().replace("-", "")}${System.currentTimeMillis() / 1000}")
            }
            // Subscribers see the id before it is written to preferences.
            callback?.invoke(deviceId)
            PrefsHelper.put(context, "deviceId", deviceId)
            // Clearing the flag lets a later generateDeviceId run again only if getDeviceId still
            // reports empty.
            generating = false
        }
    }

    private var generating: Boolean = false

    fun setUserCallback(callback: ((String) -> Unit)?) {
        userCallback = callback
    }
    
    @JvmStatic
    fun getDeviceId(): String {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        // A miss yields an empty string, which is the signal generateDeviceId uses to start
        // generating.
        deviceId = PrefsHelper.get(AppContextHolder.getInstance().context, "deviceId", "") as String? ?: ""
        return deviceId
    }

    fun generateDeviceId() {
        if (Logger.getInstance().isEnabled) {
            Logger.getInstance().log("begin generateDeviceId sGenerating=$generating")
        }
        if (TextUtils.isEmpty(getDeviceId()) && !generating) {
            generating = true
            try {
                val context = AppContextHolder.getInstance().context
                val deviceIdCallbackOnceWrap = DeviceIdCallback(context!!)
                // shared by the timeout and the OAID callback so that only the first one generates the id
                val triggered = AtomicBoolean(false)

                val requestOaidTimeout = AdExecutors.scheduleTimeout(
                    {
                        if (Logger.getInstance().isEnabled) {
                            Logger.getInstance().log("invoke requestOaidTimeout triggered=$triggered")
                        }
                        // Shares the flag with the OAID listener, so a late OAID after the timeout
                        // is ignored.
                        if (triggered.compareAndSet(false, true)) {
                            deviceIdCallbackOnceWrap.invoke(null)
                        }
                    }, 1000L
                )
                DeviceInfo.getOaid(context) { oaid: String? ->
                    if (Logger.getInstance().isEnabled) {
                        Logger.getInstance().log("requestOaid p0=$oaid")
                    }
                    // Cancelling may not stop a timeout that is already running; the compareAndSet
                    // still ensures only one invoke.
                    AdExecutors.cancelTask(requestOaidTimeout)
                    if (triggered.compareAndSet(false, true)) {
                        deviceIdCallbackOnceWrap.invoke(oaid)
                    }
                }
            } catch (th: Throwable) {
                Logger.getInstance().log(th)
                // Resets the flag so a failed launch does not block later attempts.
                generating = false
            }
        }
    }
}
