/*
 * Runs once the database is ready. It stores dataSize into storedCount, then replays every event
 * queued in pendingNoDb through recordEvent and clears that queue.
 */
package com.sy.adsdk.core

/**
 * 数据库初始化完成后，记录已存数据量并补发等待数据库的事件
 */
internal class PendingFlushOnInit(private val store: EventTracker) : ()->Unit {
    override fun invoke() {

        val dataSize = store.dbHelper.dataSize
        // compareAndSet keeps any count already set, so -1 acts as the unset marker.
        store.storedCount.compareAndSet(-1L, dataSize)
        if (Logger.enabled) {
            Logger.instance.log("init db success, datasize = $dataSize，try send pending list size=${store.pendingNoDb.size},no deviceid list size=${store.pendingNoDeviceId.size}")
        }
        if (store.pendingNoDb.isNotEmpty()) {

            for (params in store.pendingNoDb) {
                store.recordEvent(params.eventId, params)
            }
            store.pendingNoDb.clear()
        }
    }
}
