/*
 * Keeps events in a write-ahead log file as one JSON object per line, so they can be recovered
 * with readAll and discarded with clear. A single ReentrantLock serialises appends, reads and
 * clears. The output stream is opened lazily on the first append and dropped by clear, so the next
 * append reopens the file.
 */
package com.sy.adsdk.core

import android.content.Context
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONObject

class EventWal(context: Context) {
    private val file: File = WalFileProvider.getFile(context)
    private val lock = ReentrantLock()
    private var stream: FileOutputStream? = null
    private var writer: BufferedWriter? = null
    private var writeCount = 0

    fun append(event: EventInfo) {
        lock.withLock {
            runCatching {
                if (writer == null) {
                    // Opened in append mode, so lines already in the file are kept; after clear
                    // has deleted the file, this creates a new one.
                    stream = FileOutputStream(file, true)
                    writer = stream!!.writer(StandardCharsets.UTF_8).buffered()
                }
                writer?.run {
                    write(event.toJson().toString())
                    newLine()
                    // flush hands each line to the OS at once, while fd.sync forces it to storage
                    // only every fifth append. For example, after appends one to four the lines
                    // may still sit in the OS cache; the fifth append syncs them and resets the
                    // count.
                    flush()
                    writeCount++
                    if (writeCount >= 5) {
                        stream?.fd?.sync()
                        writeCount = 0
                    }
                }
            }.onFailure { e -> Logger.logError("Failed to write event to WAL", e) }
        }
    }

    fun readAll(): List<EventInfo>? {
        val result = mutableListOf<EventInfo>()
        // A missing file yields an empty list, not null.
        if (!file.exists()) return result

        lock.withLock {
            // An I/O failure is logged, and the events parsed before it are still returned.
            runCatching {
                file.inputStream().bufferedReader(StandardCharsets.UTF_8).useLines { lines ->
                    lines.forEach { line ->
                        if (line.isNotBlank()) {
                            // A malformed line is logged and skipped so the rest of the log still
                            // loads; fields missing from a line take org.json defaults (0 or an
                            // empty string).
                            runCatching {
                                val json = JSONObject(line)
                                val event = EventInfo()
                                event.id = json.optLong("id")
                                event.eventId = json.optString("eventId")
                                event.eventInfo = json.optString("eventInfo")
                                event.timestamp = json.optLong("timestamp")
                                event.retry = json.optInt("retry")
                                event.version = json.optString("version")
                                result.add(event)
                            }.onFailure { e -> Logger.logThrowable(e) }
                        }
                    }
                }
            }.onFailure { e -> Logger.logError("Failed to recover events from WAL", e) }
        }
        return result
    }

    fun clear() {
        lock.withLock {
            runCatching {
                stream?.writer(Charsets.UTF_8)
            }
            runCatching {
                runCatching { writer?.close() }
                // Nulling the writer and stream makes the next append open a fresh stream on the
                // file.
                writer = null
                stream = null
                if (file.exists()) {
                    file.delete()
                }
            }.onFailure { e -> Logger.logError("Failed to clear WAL", e) }
        }
    }
}
