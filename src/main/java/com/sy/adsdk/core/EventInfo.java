/*
 * Holds one stored analytics event and converts it from a database cursor row, into a JSONObject,
 * and into its decoded parameters. EventCursorMapper fills an instance from the columns id,
 * eventId, eventInfo, timestamp, retry and version. toJson wraps the fields together with the
 * parsed eventInfo. parseEventInfo reads the eventInfo text and decrypts it first when it carries
 * args_version 2. equals and hashCode use all six fields, so two events match only when their ids
 * and contents both match.
 */
package com.sy.adsdk.core;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class EventInfo {
    public long id;
    @NotNull
    public String eventId;
    @Nullable
    public String eventInfo;
    public long timestamp;
    public int retry;
    @Nullable
    public String version;
    /**
     * The mapper keeps no state, so one shared instance serves every cursor read.
     */
    public static final EventCursorMapper READER = new EventCursorMapper();

    public EventInfo(long id, @NotNull String eventId, @Nullable String eventInfo, long timestamp, int retry, @Nullable String version) {
        this.id = id;
        this.eventId = eventId;
        this.eventInfo = eventInfo;
        this.timestamp = timestamp;
        this.retry = retry;
        this.version = version;
    }

    // 按位掩码为未给出的参数取默认值
    public EventInfo(long id, String eventId, String eventInfo, long timestamp, int retry, String version, int mask) {
        // Each set bit replaces one argument with its default: 1 id→0, 2 eventId→"", 4
        // eventInfo→null, 8 timestamp→0, 16 retry→0, 32 version→null. For example, mask 63 sets
        // all six bits, which is how the no-argument constructor and the cursor mapper start from
        // a blank event.
        this((mask & 1) != 0 ? 0L : id, (mask & 2) != 0 ? "" : eventId, (mask & 4) != 0 ? null : eventInfo,
                (mask & 8) != 0 ? 0L : timestamp, (mask & 16) != 0 ? 0 : retry, (mask & 32) != 0 ? null : version);
    }
    // 解析事件参数，args_version 为 2 时先解密
    @Nullable
    public final JSONObject parseEventInfo() {
        // A null eventInfo, bad JSON or a failed decryption all end in null, and the failures are
        // logged, so callers must handle null.
        try {
            if (this.eventInfo != null) {
                JSONObject jsonObject = new JSONObject(this.eventInfo);
                // Only version 2 is decrypted; a missing or different args_version returns the
                // parsed object unchanged, and a missing args_data reaches the decryptor as an
                // empty string from optString.
                if (jsonObject.has("args_version") && jsonObject.optInt("args_version") == 2) {
                    boolean zip = false;
                    String content = jsonObject.optString("args_data");
                    String key = "YOUR_EVENT_INFO_KEY";
                    String decryptToString = AdEncryptionUtils.decryptToString(content, key, zip);
                    return new JSONObject(decryptToString);
                }

                return jsonObject;
            }
        } catch (Throwable throwable) {
            Logger logger = Logger.INSTANCE;
            logger.logThrowable(throwable);
        }

        return null;
    }
    // 转成json
    @NotNull
    public final JSONObject toJson() {
        // os_type is always 1, and String.valueOf turns a null version into the text "null".
        Map map = kotlin.collections.MapsKt.mutableMapOf(kotlin.TuplesKt.to("eventId", this.eventId), kotlin.TuplesKt.to("timestamp", this.timestamp),
                kotlin.TuplesKt.to("retry", this.retry), kotlin.TuplesKt.to("os_type", 1), kotlin.TuplesKt.to("version", String.valueOf(this.version)));

        try {
            // eventInfo is nested as an object only when it is non-empty and not the literal
            // "null"; if it fails to parse, the error is swallowed and the key is simply left out.
            if (!TextUtils.isEmpty(this.eventInfo) && !TextUtils.equals("null", this.eventInfo)) {
                String info = this.eventInfo;
                JSONObject eventInfoJson = new JSONObject(info);
                map.put("eventInfo", eventInfoJson);
            }
        } catch (Throwable ignored) {
        }

        return new JSONObject(map);
    }

    @Override
    @NotNull
    public String toString() {
        return "EventInfo(id=" + this.id + ", eventId=" + this.eventId + ", eventInfo=" + this.eventInfo + ", timestamp=" + this.timestamp + ", retry=" + this.retry + ", version=" + this.version + ")";
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier 31 over the same six fields that equals compares, so equal
        // events hash alike.
        int result = Long.hashCode(this.id);
        result = result * 31 + (this.eventId != null ? this.eventId.hashCode() : 0);
        result = result * 31 + (this.eventInfo != null ? this.eventInfo.hashCode() : 0);
        result = result * 31 + Long.hashCode(this.timestamp);
        result = result * 31 + Integer.hashCode(this.retry);
        result = result * 31 + (this.version != null ? this.version.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof EventInfo) {
                EventInfo that = (EventInfo)other;
                // Intrinsics.areEqual counts two nulls as equal, so events with null eventInfo or
                // version on both sides still match.
                if (this.id == that.id && Intrinsics.areEqual(this.eventId, that.eventId) && Intrinsics.areEqual(this.eventInfo, that.eventInfo) && this.timestamp == that.timestamp && this.retry == that.retry && Intrinsics.areEqual(this.version, that.version)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public EventInfo() {
        this(0L, (String)null, (String)null, 0L, 0, (String)null, 63);
    }

    /**
     * Reads the row at the cursor's current position; moving the cursor is left to the caller.
     */
    public static final class EventCursorMapper {
        @NotNull
        public final EventInfo fromCursor(@NotNull Cursor cursor) {
            EventInfo info = new EventInfo(0L, (String)null, (String)null, 0L, 0, (String)null, 63);
            Long asLong = null;
            int column = cursor.getColumnIndex("id");
            if (!cursor.isNull(column)) {
                asLong = cursor.getLong(column);
            }

            Long id = asLong;
            long defaultTimestamp = 0L;
            info.id = id != null ? id.longValue() : 0L;
            column = cursor.getColumnIndex("eventId");
            String value;
            // A NULL text column becomes "" rather than null, unlike the constructor defaults for
            // eventInfo and version, so toJson then gives an empty version instead of "null".
            if (cursor.isNull(column)) {
                value = null;
            } else {
                value = cursor.getString(column);
            }

            String  eventId;
            if (value != null) {
                eventId = value;
            } else {
                eventId = "";
            }

            info.eventId = eventId;
            column = cursor.getColumnIndex("eventInfo");
            if (cursor.isNull(column)) {
                value = null;
            } else {
                value = cursor.getString(column);
            }

            String eventInfo;
            if (value != null) {
                eventInfo = value;
            } else {
                eventInfo = "";
            }

            info.eventInfo = eventInfo;
            column = cursor.getColumnIndex("timestamp");
            if (cursor.isNull(column)) {
                asLong = null;
            } else {
                asLong = cursor.getLong(column);
            }

            info.timestamp = asLong != null ? asLong.longValue() : defaultTimestamp;
            column = cursor.getColumnIndex("retry");
            Integer asInt;
            if (cursor.isNull(column)) {
                asInt = null;
            } else {
                asInt = cursor.getInt(column);
            }

            info.retry = asInt != null ? asInt.intValue() : 0;
            column = cursor.getColumnIndex("version");
            if (cursor.isNull(column)) {
                value = null;
            } else {
                value = cursor.getString(column);
            }

            String version;
            if (value != null) {
                version = value;
            } else {
                version = "";
            }

            info.version = version;
            return info;
        }
    }

}
