/*
 * Applies the outcome of an event upload to the EventInfo table. On success it deletes the sent
 * rows, resets the failure count, lowers the stored count and checks for another upload. On
 * failure it increments each event's retry inside one transaction and bumps the failure count. The
 * callback runs in both cases.
 */
package com.sy.adsdk.core

internal class EventDbUpdateAction(
	private val source: EventTracker,
	private val delete: Boolean,
	private val ids: List<EventInfo>,
	private val callback: (() -> Unit)?) : () -> Unit {
	override fun invoke() {
		if (delete) {
			source.failCount.set(0)
			val wb = source.dbHelper
			val count = try {
				// One ? per event, so three events give id in (?,?,?).
				val where = "id in (" + ids.joinToString(",") { "?" } + ")"
				val args = ids.map { it.id.toString() }.toTypedArray()
				wb.db?.delete("EventInfo", where, args) ?: 0
			} catch (e: Throwable) {
				0
			}
			if (count > 0) {
				source.storedCount.addAndGet(-count.toLong())
			}
		} else {
			ids.forEach { it.retry++ }
			val wb = source.dbHelper
			try {
				val db = wb.db
				if (db != null) {
					val ss = db.compileStatement("UPDATE EventInfo  SET retry = ? WHERE id = ?")
					db.beginTransaction()
					try {
						ids.forEach { info ->
							ss.clearBindings()
							ss.bindString(1, info.retry.toString())
							ss.bindLong(2, info.id)
							ss.executeUpdateDelete()
						}
						db.setTransactionSuccessful()
					} finally {
						ss.close()
						db.endTransaction()
					}
				}
			} catch (e: Throwable) {
				// 忽略数据库异常
			}
			source.failCount.addAndGet(1)
		}
		callback?.invoke()
		if (delete) {
			source.checkDataAndUpload("api_success", false)
		}
	}
}
