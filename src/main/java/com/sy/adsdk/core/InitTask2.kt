/*
 * Runs the deferred setup of the object held as manager.owner in a fixed order: optional
 * write-ahead log, WAL recovery, database size and flags, replay of pendingNoDb, then the event
 * loop.
 */
package com.sy.adsdk.core

internal class InitTask2(val manager: ConnectivityCheckAction) : () -> Unit {

    override fun invoke() {
        try {
            val cur = manager.owner
            // 访问内部状态以顺序初始化
            try {
                // Memory mode and its EventWal are set up only when memory mode is off and a
                // context exists; with no context both are left unchanged.
                if (!cur.memoryModeEnabled.get()) {
                    val ctx = AppContextHolder.instance.getContext()
                    if (ctx != null) {
                        cur.memoryModeEnabled.compareAndSet(false, true)
                        cur.walStore = EventWal(ctx)
                    }
                }
            } catch (t: Throwable) {
                Logger.getInstance().logThrowable(t)
            }

            // 优先恢复 WAL
            cur.tryRecoverWalEvents()

            // 再读取 DB 的 size 并发送 pending 列表
            val ds = cur.dbHelper.dataSize
            Logger.getInstance().log("init db datasize = $ds")
            // storedCount takes the database size only if it still holds -1, so a count already
            // set elsewhere is kept.
            cur.storedCount.compareAndSet(-1L, ds)
            cur.dbInitialized.compareAndSet(false, true)

            Logger.getInstance().log("init db success, try send pending list, size=${cur.pendingNoDb.size}")
            if (cur.pendingNoDb.isNotEmpty()) {
                // Each pending event is passed back to recordEvent with its own eventId, and the
                // whole list is cleared afterwards.
                for (e in cur.pendingNoDb) {
                    cur.recordEvent(e.eventId, e)
                }
                cur.pendingNoDb.clear()
            }

            // 最后启动事件循环
            cur.startEventLoop()
        } catch (ex: Throwable) {
            Logger.getInstance().logThrowable(ex)
        }
    }
}
