/*
 * Once a device id exists, replays every event queued in pendingNoDeviceId through recordEvent and
 * then clears the queue. Failures are logged, not thrown.
 */
package com.sy.adsdk.core

internal class DeviceIdReadyCallback(private val store: EventTracker) : (String)->Unit {
    override fun invoke(deviceId: String) {
        try {
            Logger.instance.log("deviceId generate success, try send pending list, size=${store.pendingNoDeviceId.size}")
            if (store.pendingNoDeviceId.isNotEmpty()) {
                for (params in store.pendingNoDeviceId) {
                    store.recordEvent(params.eventId, params)
                }
                // The clear runs only after the loop finishes, so if recordEvent throws mid-loop,
                // the queue keeps all its entries.
                store.pendingNoDeviceId.clear()
            }
        } catch (t: Throwable) {

            Logger.instance.logThrowable(t)
        }
    }
}
