/*
 * Links the app's foreground and background changes to the tracker's event loop, using two ids on
 * the session where 0 means none. Going to the background uploads data and arms a 180000 ms stop
 * timer. Coming back cancels that timer and restarts the loop if it is not running.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.internal.IAppLifecycle

internal class AppLifecycleListener(private val session: EventTracker) : IAppLifecycle.Wrapper() {
    override fun onAppForeground(index: Int) {
        // A non-zero stopLoopTimerId is the id of the pending stop timer. Returning to the
        // foreground cancels it, so the loop keeps running.
        if (session.stopLoopTimerId != 0) {
            AdExecutors.cancelTask(session.stopLoopTimerId)
        }
        // A zero loopId is what the stop timer below writes, so after a full background period the
        // loop is rebuilt here.
        if (session.loopId == 0 && !session.initPending) {
            session.startEventLoop()
        }
    }

    /** 进入后台时上报，并在 3 分钟后停止事件循环 */
    override fun onAppBackground(index: Int, time: Long) {
        session.checkDataAndUpload("appBackground", true)
        session.stopLoopTimerId =
            AdExecutors.scheduleTimeout({
                val loopId = session.loopId
                try {
                    // Drops the loop's pending task by its id from both the timeout map and the
                    // work handler's queue, so no further iteration fires.
                    AdExecutors.timeoutTasks.remove(loopId)
                    AdExecutors.workHandler.removeMessages(loopId)
                } catch (t: Throwable) {
                    Logger.instance.logThrowable(t)
                }
                Logger.instance.log("stop event loop, id=" + session.loopId)
                // Zeroing both ids tells onAppForeground that the loop must be restarted and that
                // no stop timer is pending.
                session.loopId = 0
                session.stopLoopTimerId = 0
                session.checkDataAndUpload("stopLoop", true)
            }, 180000L)
    }
}
