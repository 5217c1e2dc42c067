/*
 * Collects analytics events, encrypts each one, and uploads them in batches to a tracking
 * endpoint. Events are written either straight into an EventDatabase or first into a memory list
 * that is mirrored to an EventWal. recordEvent runs on the worker thread and holds events in
 * pending lists while the device id or the database is missing. Otherwise it stores the event and
 * then either starts a repeating check loop or runs checkDataAndUpload at once. doCheckAndUpload
 * checks connectivity, a failure cool-down and the stored count, flushes memory events, reads up
 * to 100 rows, trims them to about 1 MiB and hands them to uploadEvents.
 */
package com.sy.adsdk.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import kotlin.math.ceil
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

internal class EventTracker {

    companion object {
        private val tag = "EventReport"
        /**
         * Byte budget passed to trimBatch, which keeps batches under this value minus 24, that is
         * 1 048 552 bytes.
         */
        private const val MAX_SIZE = 1024 * 1024

        /**
         * Created once with the class, so every caller shares one tracker.
         */
        @JvmField
        val instance: EventTracker = EventTracker()

        /** Java callers reach the companion as `EventTracker.companion`. */
        @JvmField
        val companion: Companion = this

        /**
         * Returns the same object as instance, as do get and provider.
         */
        @JvmStatic
        fun getInstance(): EventTracker = instance

        @JvmStatic
        fun get(): EventTracker = instance

        @JvmField
        val provider: java.util.function.Supplier<EventTracker> = java.util.function.Supplier { instance }
    }

    /**
     * Must be assigned before any store, flush or query runs; until then those calls throw, and
     * each caller's Throwable catch swallows the error.
     */
    lateinit var dbHelper: EventDatabase

    /**
     * Number of buffered memory events that makes addToMemory flush them to the database.
     */
    private val memoryLimit = 10
    /**
     * Number of consecutive empty database reads, while the network is available, after which the
     * repeating loop is cancelled.
     */
    private val emptyCheckLimit = 5

    /**
     * Set to true for the whole time a batch is in flight, and cleared only by the upload callback
     * or on an error. Any check that starts while it is true returns immediately.
     */
    private val loopRunning = AtomicBoolean(false)      // check and upload

    /**
     * Starts at -1 and grows by the number of rows inserted; a "report" check does not upload
     * until this reaches 100.
     */
    val storedCount = AtomicLong(-1)    // db

    val pendingNoDeviceId = CopyOnWriteArrayList<EventParams>()
    val pendingNoDb = CopyOnWriteArrayList<EventParams>()

    /**
     * Id of the registered repeating task; 0 means no loop, so tryStartLoop may start one.
     */
    var loopId = 0
    /**
     * While this is true, tryStartLoop never starts a loop and recordEvent falls back to an
     * immediate check.
     */
    var initPending = true

    val dbInitialized = AtomicBoolean(false)
    private val memoryEvents = CopyOnWriteArrayList<EventInfo>()
    val memoryModeEnabled = AtomicBoolean(false)
    private val emptyCheckCount = AtomicInteger(0)
    /**
     * Once this reaches 3 and the network is available, doCheckAndUpload enters its cool-down.
     */
    val failCount = AtomicInteger(0)
    private val coolDownCount = AtomicInteger(0)

    var walStore: EventWal? = null

    /** The id of the timer that stops the loop once the app has been in the background for a while; 0 when none. */
    var stopLoopTimerId = 0

    /**
     * Appends an event to the memory list and to the WAL under the list's lock. The tenth buffered
     * event triggers a flush into the database.
     */
    private fun addToMemory(event: EventInfo) {
        try {
            synchronized(memoryEvents) {
                val start = System.currentTimeMillis()
                memoryEvents.add(event)
                walStore?.append(event)
                if (Logger.enabled) Logger.instance.log("addToMemory size=${memoryEvents.size}, cost=${System.currentTimeMillis() - start}")
                if (memoryEvents.size >= memoryLimit) {
                    flushMemoryEvents("size_check")
                }
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }

    /**
     * Moves any events left in the WAL into the database. The WAL is cleared only when batchInsert
     * reports success (a count above -1), so a failed insert keeps the events for a later attempt.
     */
    fun tryRecoverWalEvents() {
        try {
            Logger.instance.log("tryRecoverWalEvents")
            val walEvents = walStore?.readAll() ?: return
            if (walEvents.isEmpty()) return
            val dbCount = dbHelper.batchInsert(walEvents)
            Logger.instance.log("tryRecoverWalEvents batchInsert count=$dbCount")
            if (dbCount > -1) {
                storedCount.addAndGet(dbCount.toLong())
                walStore?.clear()
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }

    @Synchronized
    private fun doCheckAndUpload(from: String) {
        // An upload is still running; its callback will clear the flag.
        if (loopRunning.get()) return
        try {
            try {
                // Because let is inline, the return below exits doCheckAndUpload itself. Without
                // the network-state permission this check is skipped and the code carries on.
                AppContextHolder.instance.context?.let { ctx ->
                    val permission = PermissionChecker.checkPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE)
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetworkInfo = cm.activeNetworkInfo
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected || activeNetworkInfo.state != NetworkInfo.State.CONNECTED) {
                            return
                        }
                    }
                }
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
            }
            // Cool-down: with failCount at 3 or more, the next three calls raise coolDownCount to
            // 1, 2 and 3 and return. The fourth call reaches 4, resets both counters and goes on
            // to upload.
            if (NetworkMonitor.instance.isAvailable(AppContextHolder.instance.context) && failCount.get() >= 3) {
                val cc = coolDownCount.addAndGet(1)
                if (cc <= 3) {
                    Logger.instance.logTagged(tag, "fail cool count=$cc")
                    return
                } else {
                    coolDownCount.set(0)
                    failCount.set(0)
                }
            }
            // Set before the remaining early returns, so each of those paths must clear it again,
            // as the code below does.
            loopRunning.set(true)
            // Events recorded through recordEvent are uploaded only once at least 100 are stored.
            // Loop and other triggers skip this threshold.
            if (TextUtils.equals(from, "report") && storedCount.get() < 100) {
                loopRunning.compareAndSet(true, false)
                return
            }
            // Memory events are written to the database first so that the query below can include
            // them.
            if (memoryModeEnabled.get()) flushMemoryEvents(from)
            var list = dbHelper.queryEvents(100)
            if (Logger.enabled && list.isNotEmpty()) Logger.instance.logTagged(tag, "running=${loopRunning.get()}, from=$from, list.size=${list.size}, size=${storedCount.get()}, failcount=${failCount.get()}")
            // Counts empty reads only while the network is available. The fifth one removes the
            // timer task and message and resets loopId to 0, so a later recordEvent can start a
            // fresh loop.
            if (list.isEmpty()) {
                if (NetworkMonitor.instance.isAvailable(AppContextHolder.instance.context)) {
                    val checkCount = emptyCheckCount.addAndGet(1)
                    if (checkCount >= emptyCheckLimit) {
                        if (loopId != 0) {
                            try {
                                AdExecutors.timeoutTasks.remove(loopId)
                                AdExecutors.workHandler.removeMessages(loopId)
                            } catch (t: Throwable) {
                                Logger.instance.logThrowable(t)
                            }
                            Logger.instance.log("stop event loop check id=$loopId, count=$checkCount")
                            loopId = 0
                        }
                    }
                }
                loopRunning.compareAndSet(true, false)
                return
            } else {
                if (NetworkMonitor.instance.isAvailable(AppContextHolder.instance.context)) {
                    emptyCheckCount.set(0)
                }
            }
            // May return a subList view of the queried list; the upload callback's list.clear()
            // then acts on that view.
            list = trimBatch(list, MAX_SIZE.toLong())
            // The lambda runs after EventDbUpdateAction has handled the result, and releases
            // loopRunning for the next check.
            uploadEvents(list) {
                loopRunning.compareAndSet(true, false)
                list.clear()
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            loopRunning.compareAndSet(true, false)
        }
    }

    /**
     * Starts a loop only when none is registered and initPending is false. It returns true so the
     * caller skips its immediate check.
     */
    private fun tryStartLoop(): Boolean {
        if (loopId == 0) {
            if (!initPending) {
                startEventLoop()
                return true
            }
        }
        return false
    }

    /**
     * Registers a task under a new id from requestCounter with an interval value of 30000 ms and
     * schedules it with zero delay. The task calls checkDataAndUpload("loop", false). If
     * registration throws, loopId becomes -1, which tryStartLoop treats as a registered loop
     * because it is not 0.
     */
    fun startEventLoop() {
        val checkRunnable: () -> Unit = {
            checkDataAndUpload("loop", false)
        }

        val callback = checkRunnable
        var checkDataId = -1
        // Serialises id allocation and registration with other users of AdExecutors.
        synchronized(AdExecutors::class.java) {
            try {
                checkDataId = AdExecutors.requestCounter.addAndGet(1)
                val intervalInfo = AdExecutors.IntervalInfo(checkDataId, callback, 30000L)
                AdExecutors.timeoutTasks.put(checkDataId, intervalInfo)
                AdExecutors.scheduleInterval(checkDataId, 0L)
            } catch (t: Throwable) {
                Logger.instance.logThrowable(t)
                checkDataId = -1
            }
        }
        loopId = checkDataId
        if (Logger.enabled) Logger.instance.log("start event loop, id=${loopId}")
    }

    /**
     * Returns at once; all the work runs on the worker thread, and any exception there is
     * swallowed.
     */
    fun recordEvent(eventId: String, eventParams: EventParams) {
        AdExecutors.postToWorker {
            try {
                if (AdConfigManager.getInstance().isEventBlacklisted(eventId)) {
                    if (Logger.enabled) Logger.instance.logRaw("$eventId in blacklist, discard")
                    return@postToWorker
                }
                // On the first call the device id is read from preferences and cached in DeviceId.
                // If that id is empty, events are held in pendingNoDeviceId.
                val deviceId = if (TextUtils.isEmpty(DeviceId.deviceId)) {
                    val deviceId = PrefsHelper.get(AppContextHolder.instance.context, "deviceId", "") ?: ""
                    DeviceId.deviceId = deviceId
                    deviceId
                } else {
                    DeviceId.deviceId
                }
                eventParams.eventId = eventId
                if (TextUtils.isEmpty(deviceId)) {
                    pendingNoDeviceId.add(eventParams)
                    if (Logger.enabled) Logger.instance.logRaw("deviceId is empty $eventId add to pending list")
                } else if (!dbInitialized.get()) {
                    pendingNoDb.add(eventParams)
                    if (Logger.enabled) Logger.instance.logRaw("db not inited $eventId add to pending list")
                } else {
                    val paramsMap = eventParams.toMap()
                    paramsMap["deviceid"] = deviceId
                    // Stays -1 if the id is empty or hashing fails. Otherwise it is hashCode
                    // masked to 31 bits: a hashCode of -5 becomes 2147483643.
                    var hash = -1L
                    try {
                        val cached = DeviceId.deviceIdHash
                        hash = if (cached != -1L) {
                            cached
                        } else {
                            if (!TextUtils.isEmpty(DeviceId.deviceId)) {
                                val id = DeviceId.deviceId
                                // 非负的字符串哈希，失败时为 -1
                                DeviceId.deviceIdHash = try {
                                    if (!TextUtils.isEmpty(id)) {
                                        (id!!.hashCode() and 0x7fffffff).toLong()
                                    } else {
                                        -1L
                                    }
                                } catch (t: Throwable) {
                                    -1L
                                }
                            }
                            DeviceId.deviceIdHash
                        }
                    } catch (t: Throwable) {
                        Logger.instance.logThrowable(t)
                    }
                    paramsMap["devicehash"] = hash
                    if (Logger.enabled) {
                        val slotId = (paramsMap["slotId"] ?: "") as String
                        Logger.instance.logTagged(slotId, "【eventId】= $eventId params = $paramsMap")
                    }
                    // The full parameter map is encrypted to hex and wrapped as args_data,
                    // alongside args_version 2.
                    val jsonStr = JSONObject(paramsMap).toString()
                    val encrypt = AdEncryptionUtils.encryptToHex(jsonStr, "PLACEHOLDER_KEY_PLACEHOLDER_KEY_")
                    val eventInfo = JSONObject().apply {
                        put("args_version", 2)
                        put("args_data", encrypt)
                    }
                    val eventInfoObj = EventInfo(0L, eventId, eventInfo.toString(), System.currentTimeMillis(), 0, "2.3.7.0")
                    // Memory mode buffers the event and the WAL, and the database is only written
                    // in batches.
                    if (memoryModeEnabled.get()) {
                        addToMemory(eventInfoObj)
                        if (!tryStartLoop()) {
                            checkDataAndUpload("report", false)
                        }
                    } else {
                        // The insert result is stored as the event id; storedCount rises only when
                        // the result is above -1.
                        val count = dbHelper.insert(eventInfoObj)
                        eventInfoObj.id = count.toLong()
                        if (count > -1) {
                            storedCount.incrementAndGet()
                        }
                        // With the network available, the first event starts the loop and later
                        // ones run a "report" check. Without it, a check still runs, and its
                        // connectivity test ends it early.
                        if (NetworkMonitor.instance.isAvailable(AppContextHolder.instance.context)) {
                            if (!tryStartLoop()) {
                                checkDataAndUpload("report", false)
                            }
                        } else {
                            checkDataAndUpload("report", false)
                        }
                    }
                }
            } catch (t: Throwable) {
                // 上报失败不影响正常
            }
        }
    }

    /**
     * 上报数据
     * @param list 事件集合
     */
    private fun uploadEvents(list: MutableList<EventInfo>, callback: () -> Unit) {
        // 上报结果在工作线程中处理
        val uploadCallback: (Boolean) -> Unit = { it1 -> AdExecutors.postToWorker(EventDbUpdateAction(this, it1, list, callback)) }

        // A thrown error is reported as a failed upload, so the database update action and the
        // callback still run.
        try {
            val data = JSONArray()
            for (it in list) {
                if (it.eventInfo != null) {
                    val obj = it.parseEventInfo()
                    obj?.apply {
                        data.put(this)
                    }
                }
            }
            if (data.length() == 0) {
                uploadCallback(true)
                return
            }
            if (Logger.enabled) Logger.instance.logTagged("EventReport", "【event upload server】= count=${data.length()} $data")
            // appSecret serves as both the payload encryption key and the suffix of the signed
            // header. With tt = 42 and key k, X-ADS-KEY is the lowercase MD5 of "42k".
            val key = AdInitConfigHolder.initConfig?.appSecret ?: ""
            val append = AdInitConfigHolder.initConfig?.appId ?: ""
            val url = AdInitConfigHolder.serverHost("aHR0cHM6Ly9zbC5hZGJpZGluZy5jb20=") + "/tracking/sl?appid=" + append
            val url2 = AdEncryptionUtils.encryptToBase64(data.toString(), key)
            // Unix time in seconds, sent in X-ADS-TIME and mixed into X-ADS-KEY.
            val tt = System.currentTimeMillis() / 1000
            HttpRequest(url)
                .setBody(url2)
                .addHeader("Content-Type", "application/json")
                .addHeader("X-ADS-TIME", tt.toString())
                .addHeader("X-ADS-KEY", AdEncryptionUtils.md5("$tt$key").lowercase())
                .setAsync(true)
                .enqueue(ApiCallResultListener(uploadCallback, url))
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            uploadCallback(false)
        }
    }

    /**
     * Runs the check on the caller's thread, or posts it to the worker when newThreadExec is true.
     * Its log is skipped for "report" calls while fewer than 100 events are stored.
     */
    @Synchronized
    fun checkDataAndUpload(from: String, newThreadExec: Boolean) {
        if (Logger.enabled && (!TextUtils.equals(from, "report") || storedCount.get() >= 100)) Logger.instance.log("checkDataAndUpload from=$from, mLoopChecking=${loopRunning.get()}, newThreadExec=$newThreadExec")
        if (newThreadExec) {
            AdExecutors.postToWorker { doCheckAndUpload(from) }
        } else {
            doCheckAndUpload(from)
        }
    }

    /**
     * Measures each event's JSON as UTF-8 bytes and keeps a leading run of events. Example with a
     * budget of 1 048 576: sizes 600 000, 400 000 and 100 000 give running totals of 600 000 and 1
     * 000 000, and the third event would reach 1 100 000. So 2 events are kept and the result is
     * subList(0, 2).
     */
    private fun trimBatch(list: MutableList<EventInfo>, batchSize: Long): MutableList<EventInfo> {
        if (list.isEmpty()) return list
        var totalLen = 0
        val lens = ArrayList<Int>(list.size)
        for (eventInfo in list) {
            val s = eventInfo.toJson().toString()
            val bytes = s.toByteArray(Charsets.UTF_8)
            val len = bytes.size
            lens.add(len)
            totalLen += len
        }
        // Keeps the longest leading run of events whose actual sizes fit within 1 048 552 bytes
        // (1 MiB minus 24), and always at least the first event so the batch is never empty.
        val size = ceil(totalLen * 1F / list.size).toInt()
        if (Logger.enabled && totalLen > 0) Logger.instance.logTagged("EventReport", "total size=$totalLen singleLen=$size")
        var keepCount = 0
        var keptLen = 0L
        while (keepCount < list.size && keptLen + lens[keepCount] <= batchSize - 24) {
            keptLen += lens[keepCount]
            keepCount++
        }
        if (keepCount == 0) keepCount = 1
        val removeCount = list.size - keepCount
        return if (removeCount > 0) {
            // This is a view backed by the queried list, not a copy.
            list.subList(0, list.size - removeCount)
        } else {
            list
        }
    }

    /**
     * 将内存缓存的数据写入数据库
     */
    @Synchronized
    private fun flushMemoryEvents(from: String) {
        // Writes all buffered memory events in one batchInsert. The memory list and WAL are
        // cleared only when the insert succeeds, so a failure keeps them for the next flush.
        try {
            if (!memoryModeEnabled.get()) return
            if (Logger.enabled) Logger.instance.log("checkAndFlushMemoryPendingEvents size=${memoryEvents.size}, from=$from")
            if (memoryEvents.isEmpty()) return
            val dbCount = dbHelper.batchInsert(memoryEvents)
            if (dbCount > -1) {
                storedCount.addAndGet(dbCount.toLong())
                memoryEvents.clear()
                walStore?.clear()
            }
            Logger.instance.log("checkAndFlushMemoryPendingEvents batchInsert count=$dbCount, datasize=${storedCount.get()}")
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
        }
    }
}
