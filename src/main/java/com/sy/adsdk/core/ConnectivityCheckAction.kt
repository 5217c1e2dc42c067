package com.sy.adsdk.core

import android.content.Context

internal class ConnectivityCheckAction(
    val owner: EventTracker,
    context: Context
) :
    () -> Unit {

    /**
     * When online, initialisation goes on in a worker. When offline, the db is marked initialised,
     * pending events are flushed and the event loop starts. initPending is cleared in both cases.
     */
    override fun invoke() {
        if (NetworkMonitor.connectivity.isOnline(AppContextHolder.instance.getContext())) {
            //存在网络
            AdExecutors.postToWorker(InitTask2(this))
        } else {
            //不存在网络
            owner.dbInitialized.compareAndSet(false, true)
            AdExecutors.runOnWorkPool(PendingFlushOnInit(owner))
            owner.startEventLoop()
        }
        owner.initPending = false
    }
}
