package com.sy.adsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The event store: one EventInfo table that EventTracker fills and uploads from. SdkInitializer2
 * opens it once through DbHelper.
 */
public final class EventDatabase {
    public boolean initialized;
    public SQLiteDatabase writableDatabase;
    public SQLiteDatabase readableDatabase;

    public SQLiteDatabase getDb() {
        return writableDatabase;
    }

    public long getDataSize() {
        try {
            return DatabaseUtils.queryNumEntries(readableDatabase, "EventInfo");
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return 0;
        }
    }

    private static ContentValues values(EventInfo event) {
        ContentValues values = new ContentValues();
        values.put("eventId", event.eventId);
        values.put("eventInfo", event.eventInfo);
        values.put("timestamp", event.timestamp);
        values.put("retry", event.retry);
        values.put("version", event.version);
        return values;
    }

    /** Returns the new row id, or -1 when the insert failed. */
    public int insert(EventInfo event) {
        try {
            return (int) writableDatabase.insert("EventInfo", null, values(event));
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return -1;
        }
    }

    /** Inserts all in one transaction; returns how many, or -1 when it failed. */
    public int batchInsert(List<EventInfo> events) {
        SQLiteDatabase db = writableDatabase;
        try {
            db.beginTransaction();
            try {
                for (EventInfo event : events) {
                    db.insert("EventInfo", null, values(event));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return events.size();
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return -1;
        }
    }

    /** The oldest events first, at most limit of them. */
    public List<EventInfo> queryEvents(int limit) {
        List<EventInfo> list = new ArrayList<>();
        try (Cursor cursor = readableDatabase.query("EventInfo", null, null, null, null, null, "id ASC",
                String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                list.add(EventInfo.READER.fromCursor(cursor));
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return list;
    }

    public final class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, "syad_event.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS EventInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, "
                    + "eventInfo TEXT, timestamp INTEGER, retry INTEGER, version TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
