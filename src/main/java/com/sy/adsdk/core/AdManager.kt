/*
 * Keeps a process-wide registry of ad views grouped by host context, decides when each has been
 * visible enough for long enough to fire its show callback, and plays the playable ad nearest the
 * screen's vertical center. track adds a record, attaches tree-observer and attach listeners once
 * per view, and calls tryStartTracking, which posts checkRunnable on the main handler. The
 * runnable calls checkViewsShow and reposts itself every 100 ms while any record is still pending.
 * Records flagged as new logic are scheduled through TrackViewTask and are polled only if that
 * setup failed. Layout, scroll and attach events run checkVideoViewPlay, which pauses the previous
 * player, plays the winner and remembers it in prePlayableRecord, while the flags isCheckingShow,
 * hasUnShow and isProcessing stop overlapping runs.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Singleton with a private constructor; callers go through the companion's instance, so all
 * trackers share one map and one handler.
 */
class AdManager private constructor() {
    /**
     * 跟踪的视图记录
     * @property codeId 广告位ID
     * @property limitDuration 限制曝光时间(ms)
     * @property heightPercent 高度百分比 (0~1)
     * @property stayDuration 已曝光时间(ms)
     * @property hasReported 是否已上报
     * @property target 跟踪的视图
     *
     */
    class TrackedRecord(
        var codeId: String = "", // 广告位ID
        var limitDuration: Long = 1000, //限制曝光时间,默认 1000ms
        var heightPercent: Float = 0.5f, //曝光区域(高度占比 0~1),默认：0.5f
        var stayDuration: Long = 0, //已曝光时间
        var hasReported: Boolean = false, // 是否已上报
        var target: android.view.View? = null, // 跟踪的视图
        var modelKey: String? = "",
    ) {
        /**
         * Start of the current visible stretch in elapsedRealtime milliseconds; 0 means no stretch
         * is open and the next visible tick starts one.
         */
        var lastVisibleTime: Long = 0
        var onShowCallback: (() -> Unit)? = null
        var hasPlayable: Boolean = false //视图是否含有Playable接口
        var isSplash: Boolean = false //是否是开屏
        /**
         * Consulted only when the target is not a ReportableView, to learn whether the ad already
         * counts as shown.
         */
        var canShowChecker: (() -> Boolean)? = null //没有Reported接口时的上报状态回调
        var isFailed: Boolean = false //是否失败
        /**
         * New-logic records are scheduled via TrackViewTask and skipped by the polling loop unless
         * isFailed is set.
         */
        var isNewLogic: Boolean = false //是否是新逻辑
        /**
         * Equality covers every constructor property, including the mutable stayDuration and
         * hasReported, so a record stops equalling an earlier copy of itself once polling updates
         * it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return if (other is TrackedRecord) {
                (this.codeId == other.codeId  //广告位ID
                        && this.limitDuration == other.limitDuration // 限制曝光时间,默认 1000ms
                        && this.heightPercent.compareTo(other.heightPercent) == 0 //曝光区域(高度占比 0~1),默认：0.5f
                        && this.stayDuration == other.stayDuration // 已曝光时间
                        && this.hasReported == other.hasReported // 是否已上报
                        && this.target == other.target // 跟踪的视图
                        && this.modelKey == other.modelKey)
            } else false
        }

        /**
         * Mirrors equals field by field; a null target or modelKey hashes to 0 through Kotlin's
         * nullable hashCode.
         */
        override fun hashCode(): Int {
            var result = codeId.hashCode()
            result = 31 * result + limitDuration.hashCode()
            result = 31 * result + heightPercent.hashCode()
            result = 31 * result + stayDuration.hashCode()
            result = 31 * result + (if (hasReported) 1 else 0)
            result = 31 * result + target.hashCode()
            result = 31 * result + modelKey.hashCode()
            return result
        }

        override fun toString(): String {
            return "TrackedRecord(codeId=$codeId, limitDuration=$limitDuration, heightPercent=$heightPercent, stayDuration=$stayDuration, hasReported=$hasReported, target=$target, modelKey=$modelKey)"
        }

    }

    /**
     * Reentry guard for checkVideoViewPlay: a call made while one is running returns at once.
     */
    private var isProcessing: Boolean = false

    /**
     * True while checkViewsShow walks the records; a nested call, such as one from a scroll event,
     * returns true without checking.
     */
    private var isCheckingShow = false
    /**
     * Only read in the tryStartTracking log line.
     */
    private var isHandlerRunning = false
    /**
     * Key is the unwrapped context's toString; the lists are copy-on-write, so a loop iterating a
     * list sees a snapshot even if track or a detach changes it meanwhile.
     */
    private val trackedViews: MutableMap<String, CopyOnWriteArrayList<TrackedRecord>> =
        Collections.synchronizedMap(HashMap())
    /**
     * Bound to the main looper, so checkRunnable and the scheduled TrackViewTask run on the UI
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The record whose Playable was last told to play; cleared when its view is replaced, detached
     * or loses the center slot.
     */
    var prePlayableRecord: TrackedRecord? = null //当前播放的视图
    var hostName = "host"

    @JvmField
    var appForegroundCheck: (() -> Boolean)? = null

    //view show 检测周期 100ms
    private val checkRunnable = object : Runnable {
        // Storing the result in hasUnShow makes tryStartTracking refuse to start a second chain
        // while this one keeps reposting; after a throw the run does not repost.
        override fun run() {
            try {
                isHandlerRunning = true
                hasUnShow = checkViewsShow()
                if (hasUnShow) { //还有未处理的View，再延时100ms处理
                    handler.postDelayed(this, 100)
                }

            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
            } finally {
                isHandlerRunning = false
            }

        }
    }

    /**
     * Adds one record per call. A record with the same modelKey (null matches null) in this
     * context bucket makes the call a no-op. A different modelKey on an already tracked view
     * replaces the old record without adding listeners again. Any exception is swallowed.
     */
    fun track(
        view: View,
        modelKey: String?,
        codeId: String,
        limitDuration: Long,
        heightPercent: Float,
        isSplash: Boolean,
        onShowCallback: (() -> Unit)?,
        canShowChecker: (() -> Boolean)?,
        isNewLogic: Boolean
    ) {
        try {
            // Plugin and host contexts unwrap to the same object, so their views land in one
            // bucket.
            val key = unwrapPluginContext(view.context).toString()
            var list = trackedViews[key]
            if (Logger.enabled) {
                Logger.instance.log(
                    "$hostName track view=" + view + ", modelKey=" + modelKey
                            + ", context=" + view.context + ", key=" + key + ", " +
                            "duration=" + limitDuration + ", heightPercent=" + heightPercent
                            + ", listsize=" + list?.size + ", newLogic=" + isNewLogic
                )
                Logger.instance.log("$hostName mTrackedViews = $trackedViews")
            }

            var hasContain = false
            val needRemove: MutableList<TrackedRecord> = mutableListOf()
            if (list != null && list.isNotEmpty()) {
                //存在该ContextViewTreeObserver记录
                if (Logger.enabled) {
                    for (it in list) {
                        Logger.instance.log("$hostName track it=$it")
                    }
                }
                for (it in list) {
                    if (it.modelKey == modelKey) {
                        //TrackedRecord里面包括了View，说明已经track过，不需要再track
                        return
                    }
                    // Same view under a new modelKey: the old record is queued for removal, and a
                    // playing reference to it is dropped.
                    if (it.target == view) {
                        needRemove.add(it)
                        hasContain = true
                        if (prePlayableRecord == it) {
                            prePlayableRecord = null
                        }
                    }
                }
            } else {
                //不存在该ContextViewTreeObserver记录，需要注册监听
                list = CopyOnWriteArrayList()
                trackedViews[key] = list
                hasContain = false
            }
            val record = TrackedRecord().apply {
                target = view
                this.onShowCallback = onShowCallback
                this.modelKey = modelKey
                this.codeId = codeId
                this.limitDuration = limitDuration
                this.heightPercent = heightPercent
                // Whether the view contains a Playable is decided once here; children added later
                // are not seen.
                hasPlayable = findPlayable(view) != null
                this.isSplash = isSplash
                this.canShowChecker = canShowChecker
                this.isNewLogic = isNewLogic
                this.isFailed = false
            }
            if (hasContain && needRemove.isNotEmpty()) {
                list.removeAll(needRemove)
                needRemove.clear()
            }
            list.add(record)
            // Listeners go on a view only when it had no record in this bucket, so a replaced view
            // keeps its existing listeners instead of getting duplicates.
            if (!hasContain) {
                registerViewListeners(view)
            }

            if (isNewLogic) {
                startTrackingRecord(record)
            }

            //create后启动可见性检测
            tryStartTracking()
        } catch (t: Throwable) {
        }
    }


    /**
     * Posts a TrackViewTask after limitDuration, at once if attached, otherwise on the first
     * attach; a detach before any attach removes the listener, so nothing is posted. A throw marks
     * the record failed, which hands it back to the polling loop.
     */
    private fun startTrackingRecord(record: TrackedRecord) {
        val target = record.target ?: return

        try {
            if (Logger.enabled) {
                Logger.instance.log(
                    "$hostName track view newlogic codeId=${record.codeId}, duration=${record.limitDuration}, heightPercent=${record.heightPercent}, splash=${record.isSplash}"
                )
            }

            if (target.isAttachedToWindow) {
                // 已经附加 → 直接启动
                handler.postDelayed(TrackViewTask(this, record), record.limitDuration)

            } else {
                // 未附加 → 等 attach 再启动
                val listener = object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Removing itself makes the listener fire once, so later re-attaches do
                        // not post extra tasks.
                        target.removeOnAttachStateChangeListener(this)

                        handler.postDelayed(
                            TrackViewTask(this@AdManager, record),
                            record.limitDuration
                        )
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        target.removeOnAttachStateChangeListener(this)
                    }
                }

                target.addOnAttachStateChangeListener(listener)
            }

        } catch (t: Throwable) {
            record.isFailed = true

        }
    }


    /**
     * Wires one view into both mechanisms: layout and attach run the player switch, scroll runs
     * the exposure check and the player switch, and regaining focus restarts polling.
     */
    private fun registerViewListeners(view: View) {
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                checkVideoViewPlay(this@AdManager, view)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                // Called directly rather than via the runnable, so scrolling advances exposure
                // time between 100 ms ticks.
                checkViewsShow()
                checkVideoViewPlay(this@AdManager, view)
            }
        }
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        val windowFocusListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    //从背景切回前台，如果mTrackedViews有数据并且当前不正在showing，则立刻开始tracking
                    Logger.instance.log("$hostName OnWindowFocusChange view=${view.toString()}")
                    // Exposure needs window focus, so polling that stopped while focus was lost is
                    // restarted here.
                    tryStartTracking()
                }
            }
        }
        view.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                checkVideoViewPlay(this@AdManager, view)
            }

            // Undoes the tree-observer listeners and this attach listener for this view and drops
            // the context bucket once it holds no records.
            override fun onViewDetachedFromWindow(v: View) {
                try {
                    v.removeOnAttachStateChangeListener(this)
                    val key = unwrapPluginContext(v.context).toString()
                    val list = trackedViews.get(key)
                    v.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
                    v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                    v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    var record: TrackedRecord? = null
                    // If several records point at the same view the last one in the list is the
                    // one removed.
                    list?.forEach { if (it.target == v) record = it }
                    record?.let {
                        Logger.instance.log("$hostName detached remove ${it}")
                        list?.remove(it)
                        if (prePlayableRecord == it) {
                            prePlayableRecord = null
                        }
                    }
                    // True when the bucket is missing or now empty, so an empty bucket is never
                    // left in the map.
                    if (list?.isEmpty() != false) {
                        trackedViews.remove(key)
                    }
                } catch (t: Throwable) {
                    Logger.instance.logThrowable(t)
                }
            }
        })
    }


    /**
     * Does nothing while the loop is checking or a repost chain is pending; otherwise posts one
     * run of checkRunnable.
     */
    internal fun tryStartTracking() {
        Logger.instance.log(
            "$hostName tryStartTracking mTrackedViews.size=${trackedViews.size}, mCheckShowing=${isCheckingShow}, mHandlerRunning=${isHandlerRunning}, mHasUnShow=${hasUnShow}"
        )
        if (isCheckingShow) return
        if (hasUnShow) return
        handler.post(checkRunnable)
    }

    private var hasUnShow = false

    /**
     * 检查所有视图是否已按照规则展示，
     * @return Boolean 是否还有需要继续展示规则还没有通过的
     */
    @Synchronized
    fun checkViewsShow(): Boolean {
        // Returning true here tells a concurrent runnable to keep polling instead of ending the
        // chain.
        if (isCheckingShow) return true
        val foreground = appForegroundCheck
        if (foreground != null && !foreground()) {
            Logger.instance.log("$hostName checkViewsShow AppForeground false")
            return false
        }
        isCheckingShow = true
        var hasMore = false
        try {
            // A monotonic clock, so wall-clock changes do not distort the accumulated stay time.
            val now = SystemClock.elapsedRealtime()
            //遍历mTrackedViews
            for ((_, list) in trackedViews) {
                //遍历TrackedRecord集合
                for (record in list) {
                    val view = record.target ?: continue
                    if (!record.isNewLogic || record.isFailed) {

                        //更新hasReported
                        if (!record.hasReported) {
                            //有Reported接口的取Reported接口状态
                            record.hasReported = if (view is ReportableView) {
                                view.isAdShown()
                            } else {
                                //没有Reported接口的取callback中的状态
                                record.canShowChecker?.invoke() == true
                            }
                        }

                        // Once reported, the record is neither timed again nor counted as pending.
                        if (record.hasReported) continue

                        if (isViewShown(view) && isViewExposed(
                                view,
                                record.heightPercent,
                                record.isSplash
                            )
                        ) {
                            // Example with 100 ms ticks and limitDuration 1000: the first visible
                            // tick only opens the stretch, and about ten more visible ticks bring
                            // stayDuration to 1000 and fire the callback. An invisible tick closes
                            // the stretch but keeps stayDuration, so only the hidden gap is
                            // excluded.
                            if (record.lastVisibleTime == 0L) {
                                record.lastVisibleTime = now//lastVisibleTime作为开始时间，下一次累加
                            } else {
                                record.stayDuration += (now - record.lastVisibleTime)
                                record.lastVisibleTime = now
                            }

                            if (!record.hasReported && record.stayDuration >= record.limitDuration) {
                                //曝光规则达成, 且没有上报过
                                record.onShowCallback?.invoke()
                                record.hasReported = true
                            } else {
                                hasMore = true
                            }
                        } else {
                            //当前这一轮不满足
                            record.lastVisibleTime = 0 //lastVisibleTime为0,下一次循环重新计算
                            // A hidden view counts as pending, so polling continues until it is
                            // shown long enough or detached.
                            hasMore = true
                        }
                        if (Logger.enabled && view.isAttachedToWindow) {
                            Logger.instance.log("$hostName checkViewsShow record=$record")
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            // On a throw, true keeps the runnable reposting.
            return true
        } finally {
            isCheckingShow = false
        }
        return hasMore

    }

    /**
     * Walks up through every ViewGroup ancestor; an unattached, non-VISIBLE or nearly transparent
     * view or ancestor makes the result false. The walk ends at the first parent that is not a
     * ViewGroup.
     */
    private fun isViewShown(view: View): Boolean {
        if (!view.isAttachedToWindow || view.visibility != View.VISIBLE || view.alpha <= 0.01f) return false
        val parent = view.parent
        if (parent is ViewGroup) {
            return isViewShown(parent)
        }
        return true
    }

    /**
     * Needs the view shown and focused, then the clipped visible height divided by a reference
     * height to reach exposeArea and the visible width to cover the reference width. Example: a
     * 400 px view with 300 px visible gives 0.75, passing 0.5 only if its full width is visible.
     * Full-screen mode uses screen height minus status bar, e.g. 1920 minus 60 is 1860, so 1000
     * visible px gives about 0.54.
     */
    fun isViewExposed(
        view: View,
        exposeArea: Float,
        isFullScreen: Boolean
    ): Boolean {
        try {

            if (!isViewShown(view)) return false
            if (!view.hasWindowFocus()) return false //无窗口焦点不计曝光,获得焦点时在onWindowFocusChanged中重新开始检测
            // A non-positive area only requires the view to be shown and focused.
            if (exposeArea <= 0) return true // 直接曝光

            val rect = Rect()
            // False when the view is entirely clipped away.
            if (!view.getGlobalVisibleRect(rect)) {
                // view没有可见区域则不计曝光
                return false
            }

            val viewHeight = view.height.toFloat()
            if (viewHeight <= 0) {
                // 视图高度无效
                return false
            }
            var viewWidth = view.width.toFloat()

            var screenHeight = viewHeight
            var screenWidth = viewWidth
            if (isFullScreen) {
                screenWidth = OsInfo.getScreenWidth(view.context).toFloat()
                screenHeight = (OsInfo.getScreenHeight(view.context)
                        - OsInfo.getStatusBarHeight(view.context)).toFloat()
            }

            return rect.height().toFloat() / screenHeight >= exposeArea && rect.width()
                .toFloat() >= screenWidth

        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            return false
        }
    }


    /**
     * For the plugin runtime's context class, reflection fetches getOriginContext; any failure or
     * non-Context result returns the input unchanged.
     */
    private fun unwrapPluginContext(context: Context): Context {
        try {
            if (context.javaClass.name == "com.sy.adsdk.plugin.runtime.PluginContext") {
                val method = context.javaClass.getDeclaredMethod("getOriginContext")
                val origin = method.invoke(context)
                if (origin is Context) return origin
            }
        } catch (ignored: Throwable) {
        }
        return context
    }


    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        /**
         * Among records in the view's bucket that hold a Playable and are at least half exposed,
         * picks the one whose vertical center is closest to the screen's center, then switches
         * playback to it.
         */
        private fun checkVideoViewPlay(u: AdManager, view: View) {
            synchronized(u) {
                if (u.isProcessing) return
                u.isProcessing = true
                try {
                    val key = u.unwrapPluginContext(view.context).toString()
                    val list = u.trackedViews[key] ?: run {
                        return
                    }
                    var minDistance = Double.MAX_VALUE
                    var targetRecord: TrackedRecord? = null
                    // Visiting from the end means later-added records come first; with the strict
                    // comparison below they win ties.
                    for (i in list.size - 1 downTo 0) { //使用下标遍历，则子对象后附加的会先遍历到
                        val it = list[i]
                        val targetView = it.target ?: continue

                        // The exposure threshold here is fixed at half and ignores the record's
                        // own heightPercent.
                        if (it.hasPlayable && u.isViewExposed(targetView, 0.5f, false)) {
                            // 计算视图中心到屏幕中心的距离
                            val location = IntArray(2)
                            targetView.getLocationOnScreen(location)
                            targetView.width
                            val viewCenter =
                                location[1] + targetView.height / 2.0f

                            // Only vertical distance counts. Example: a 2000 px tall display has
                            // center 1000; a view at top 700 with height 400 has center 900,
                            // distance 100.
                            val screenCenter =
                                Resources.getSystem().displayMetrics.heightPixels / 2.0f
                            val distance =
                                Math.abs(
                                    screenCenter - viewCenter
                                ).toDouble()
                            if (distance < minDistance) {
                                minDistance = distance
                                targetRecord = it
                            }
                        }
                    }
                    if (Logger.enabled) {
                        if (targetRecord?.hasPlayable == true) {
                            Logger.instance.log("${u.hostName} checkVideoViewPlay1 minDistance=${minDistance}, targetRecord=${targetRecord}")
                            Logger.instance.log("${u.hostName} checkVideoViewPlay2 mPrePlayableRecord=${u.prePlayableRecord}")
                        }
                    }
                    // The previous player is paused whenever a different view wins or none
                    // qualifies. When none qualifies, prePlayableRecord is cleared.
                    if (u.prePlayableRecord?.hasPlayable == true) {
                        // When the winner is the view already playing, nothing is paused or played
                        // and prePlayableRecord stays as is.
                        if (targetRecord != null && u.prePlayableRecord!!.target == targetRecord.target
                        ) {
                            //同一个view不做处理
                            Logger.instance.log("${u.hostName} checkVideoViewPlay3 同一个view不做处理")
                            return
                        }
                        val playable = u.findPlayable(u.prePlayableRecord?.target)
                        if (playable is Playable) {
                            playable.pause()
                        }
                        u.prePlayableRecord = null
                    }

                    // Playback starts only after the old player is paused, so at most one of these
                    // views is told to play at a time.
                    if (targetRecord?.hasPlayable == true) {
                        val playable = u.findPlayable(targetRecord?.target)
                        Logger.instance.log("${u.hostName} playable = $playable")
                        if (playable is Playable) {
                            playable.play()
                        }
                        u.prePlayableRecord = targetRecord
                    }
                } catch (t: Throwable) {
                    Logger.instance.logThrowable(t)
                } finally {
                    u.isProcessing = false
                }
            }
        }
    }

    /**
     * Depth-first search returning the first Playable in child order, the view itself checked
     * first; a throw during the walk yields null.
     */
    private fun findPlayable(view: View?): Playable? {
        if (view == null) return null
        try {
            if (view is Playable) return view
            if (view !is ViewGroup) return null
            for (i in 0 until view.childCount) {
                val playable = findPlayable(view.getChildAt(i))
                if (playable != null) return playable
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
        return null
    }

}
