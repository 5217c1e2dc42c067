package com.sy.adsdk.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.LazyThreadSafetyMode
import com.sy.adsdk.core.Logger.d as logD
import com.sy.adsdk.core.Logger.logThrowable

/**
 * Process-wide singleton; no query or write works until init has succeeded once.
 */
class DownloadDbManager private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadDbManager() }

        fun getInstance(): DownloadDbManager {
            return instanceLazy.value
        }
    }

    private lateinit var dbHelper: DbHelper
    private var readableDb: SQLiteDatabase? = null
    private var writableDb: SQLiteDatabase? = null

    private var ready = false

    /**
     * Only a successful run sets ready, so after a failure a later call tries again. Methods
     * called before success return null or 0 or log the error.
     */
    fun init(context: Context) {
        if (ready) {
            return
        }

        try {
            dbHelper = DbHelper(context)

            readableDb = dbHelper.readableDatabase
            writableDb = dbHelper.writableDatabase

            ready = true
        } catch (e: Throwable) {
            logThrowable(e)
        }
    }

    fun replaceOrInsert(record: DownloadRecord) {
        logD("replaceOrInsert record=$record")
        try {
            dbHelper.writableDatabase.use {
                if (it == null) {
                    return
                }
                with(it) {
                    // With CONFLICT_REPLACE a row is replaced only on a unique-key clash, and the
                    // table's only unique key is id.
                    insertWithOnConflict(
                        DownloadRecord.tableName,
                        null,
                        DownloadRecord.writer.write(record),
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                }
            }
        } catch (e: Throwable) {
            logThrowable(e)
        }
    }

    /**
     * Changes every row with this downloadId. A null id matches no row, because SQL comparison
     * with NULL is never true.
     */
    fun updateRecordStatus(downloadId: String?, status: Int) {
        logD("updateRecordStatus downloadId=$downloadId status=$status")
        try {
            writableDb?.update(
                DownloadRecord.tableName,
                ContentValues().apply {
                    put("status", status)
                },
                "downloadId=?",
                arrayOf(downloadId)
            )
        } catch (e: Throwable) {
            logThrowable(e)
        }
    }

    fun findByUrl(url: String): DownloadRecord? {
        // Null until init has opened the database.
        val db = readableDb ?: return null
        try {
            db.query(
                "DownloadRecord",
                null,
                "downloadUrl=?",
                arrayOf(url),
                null,
                null,
                null
            ).use {
                // Only the first matching row is read, and with no ORDER BY which row comes first
                // is not fixed.
                if (it.count <= 0 || !it.moveToFirst()) {
                    return null
                }

                val r = DownloadRecord.reader.read(it)
                return r
            }
        } catch (e: Throwable) {
            logThrowable(e)
        }
        return null
    }

    fun findByDownloadId(downloadId: String): DownloadRecord? {
        val db = readableDb ?: return null
        try {
            db.query(
                "DownloadRecord",
                null,
                "downloadId=?",
                arrayOf(downloadId),
                null,
                null,
                null
            ).use {
                if (it.count <= 0 || !it.moveToFirst()) {
                    return null
                }

                val r = DownloadRecord.reader.read(it)
                return r
            }
        } catch (e: Throwable) {
            logThrowable(e)
        }
        return null
    }

    fun findByPkgName(pkgName: String): DownloadRecord? {
        val db = readableDb ?: return null
        try {
            db.query(
                "DownloadRecord",
                null,
                "appPkgName=?",
                arrayOf(pkgName),
                null,
                null,
                null
            ).use {
                if (it.count <= 0 || !it.moveToFirst()) {
                    return null
                }

                val r = DownloadRecord.reader.read(it)
                return r
            }
        } catch (e: Throwable) {
            logThrowable(e)
        }
        return null
    }

    /**
     * Returns the number of rows removed, or 0 on error or before init.
     */
    fun deleteRecord(downloadId: String): Int {
        logD("deleteRecord downloadId=$downloadId")
        try {
            return writableDb?.delete(
                "DownloadRecord",
                "downloadId=?",
                arrayOf(downloadId)
            ) ?: 0
        } catch (e: Throwable) {
            logThrowable(e)
        }
        return 0
    }

    fun deleteRecords(filePaths: List<String>): Int {
        // An empty list would build "in ()", which is invalid SQL.
        if (filePaths.isEmpty()) return 0

        try {
            return writableDb?.delete(
                "DownloadRecord",
                "destFilePath in (${filePaths.joinToString(",") { "?" }})",
                filePaths.toTypedArray()
            ) ?: 0
        } catch (e: Throwable) {
            logThrowable(e)
        }
        return 0
    }

    private inner class DbHelper(context: Context) :
        SQLiteOpenHelper(context, "syadsdk_dld.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase?) {
            // Column names must match the strings used in the queries above.
            db?.execSQL("create table DownloadRecord (id INTEGER primary key autoincrement,downloadId TEXT, downloadUrl TEXT, appName TEXT, appIcon TEXT, appPkgName Text, appVersion TEXT, destFilePath TEXT, status INTEGER, downloadedBytes INTEGER, totalBytes INTEGER, createTime INTEGER, lastModified INTEGER, checksum TEXT,priority INTEGER, retryCount INTEGER, allowNetType INTEGER, notificationId INTEGER, requestId TEXT, suffixType TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        }
    }
}
