/*
 * Caps how often an ad slot may be requested, using per-slot records kept in preferences. Each
 * record is a string "<epoch millis>_<count>" stored under a key built from the slot id, with one
 * record for requests and one for shows. The readers reset the count to 0 when the stored time
 * falls on a different calendar day than now. checkAdFrequency reads both records and refuses the
 * request if a daily cap or the minimum interval since the last show is hit; otherwise it writes
 * the incremented request record. recordShow updates the show record the same way, so show counts
 * only grow when it is called after a display.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.sy.adsdk.api.internal.AdCodeConfig;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless; all state lives in preferences, so counts survive process restarts. Shows are
 * recorded under the slot id the request check reads.
 */
public final class AdFrequencyManager {
    public static final AdFrequencyManager INSTANCE = new AdFrequencyManager();

    /**
     * Checks run in a fixed order: daily request cap, daily show cap, then the interval since the
     * last show. The first check that fails returns a refusal without writing anything, so refused
     * requests are never counted. A value of 0 or less for any limit disables that check.
     */
    @NotNull
    public static FrequencyCheckResult checkAdFrequency(@Nullable Context context, @NotNull AdCodeConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        try {
            int impFreq = config.getImpFreq();
            int reqFreq = config.getReqFreq();
            int minReqInterval = config.getMinReqInterval();

            // Both records are already reset to zero if their stored day is not today, so the caps
            // below compare against today's totals only.
            final AdRecord reqRecord = getReqRecord(context, config.getSlotId());
            final AdRecord showRecord = getShowRecord(context, config.getSlotId());

            Logger logger = Logger.instance;
            if (Logger.enabled) {
                logger.log("adType=" + config.getAdType() + ", slotId=" + config.getSlotId() + ", impFreqByDay=" + impFreq + ", reqFreq=" + reqFreq + ", minImpInterval=" + minReqInterval + ", ");
                logger.log("reqRecord=" + reqRecord);
                logger.log("showRecord=" + showRecord);
            }
            // Example: reqFreq 5 with a stored record of five requests today gives 5 >= 5, so the
            // sixth request is refused and the record stays at 5.
            if (reqFreq > 0 && reqRecord.slotDayReqCount >= reqFreq) {
                FrequencyCheckResult result = new FrequencyCheckResult();
                result.allowed = false;
                result.reqCount = reqRecord.slotDayReqCount;
                result.showCount = showRecord.slotDayShowCount;
                return result;
            }

            if (impFreq > 0 && showRecord.slotDayShowCount >= impFreq) {
                FrequencyCheckResult result = new FrequencyCheckResult();
                result.allowed = false;
                result.reqCount = reqRecord.slotDayReqCount;
                result.showCount = showRecord.slotDayShowCount;
                return result;
            }

            // Measured in milliseconds against the last show, not the last request. With no show
            // record lastShowTime is 0, so the gap is the whole current epoch time and the check
            // passes.
            if (minReqInterval > 0) {
                long lastShowTime = showRecord.slotLastShowTime;
                if (System.currentTimeMillis() - lastShowTime < minReqInterval) {
                    FrequencyCheckResult result = new FrequencyCheckResult();
                    result.allowed = false;

                    result.reqCount = reqRecord.slotDayReqCount;
                    result.showCount = showRecord.slotDayShowCount;
                    return result;
                }
            }

            // Only an allowed request reaches here. The stored time becomes now, so the next read
            // judges "today" by the day of the latest request; e.g. a record of 3 from earlier
            // today becomes "now_4".
            String key = "ad_slot_req_count_" + config.getSlotId();
            long time2 = System.currentTimeMillis();
            int reqCount = reqRecord.slotDayReqCount + 1;
            String value = time2 + "_" + reqCount;
            PrefsHelper.put$default(PrefsHelper.INSTANCE, context, key, value, null, false,24);
            FrequencyCheckResult result = new FrequencyCheckResult();
            result.allowed = true;
            // The reported count includes the request just recorded.
            result.reqCount = reqCount;

            result.showCount = showRecord.slotDayShowCount;
            return result;
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
            FrequencyCheckResult result = new FrequencyCheckResult();
            result.allowed = false;
            result.reqCount = 1;
            result.showCount = 0;
            return result;
        }
    }

    /**
     * Adds one to today's show count and stamps the current time, which is also the time the
     * interval check in checkAdFrequency reads back.
     */
    public static void recordShow(@Nullable Context context, @NotNull String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        String key = "ad_slot_show_count_" + slotId;
        // Default used when there is no prior record, or when the prior record is from another
        // day, so the first show of a day stores count 1.
        int showCount = 1;
        long lastShowTime = 0;
        long currentTime = System.currentTimeMillis();
        PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
        String value = (String) PrefsHelper.get$default(prefsHelper, context, key, "", null, 8);
        if (!TextUtils.isEmpty(value)) {
            Intrinsics.checkNotNull(value);
            if (StringsKt.contains((CharSequence) value, (CharSequence) "_", false)) {
                List list = StringsKt.split((CharSequence) value, new String[]{"_"}, false, 0);
                // If the stored value has an underscore but not exactly two parts, lastShowTime
                // stays 0. That time is in 1970, so the day comparison fails and the count
                // restarts at 1.
                int lastCount = 1;
                if (list.size() == 2) {
                    lastShowTime = Long.parseLong((String) list.get(0));
                    lastCount = Integer.parseInt((String) list.get(1));
                }
                Calendar oneDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(oneDate, "oneDate");
                oneDate.setTimeInMillis(currentTime);
                Calendar twoDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(twoDate, "twoDate");
                twoDate.setTimeInMillis(lastShowTime);
                // Same day means same year, month and day of month in the default time zone that
                // Calendar.getInstance() uses; e.g. 23:59 and 00:01 the next day differ, so the
                // count resets.
                if (oneDate.get(Calendar.YEAR) == twoDate.get(Calendar.YEAR) && oneDate.get(Calendar.MONTH) == twoDate.get(Calendar.MONTH) && oneDate.get(Calendar.DAY_OF_MONTH) == twoDate.get(Calendar.DAY_OF_MONTH)) {
                    showCount = 1 + lastCount;
                }
            }
        }
        String value2 = currentTime + "_" + showCount;
        PrefsHelper.put$default(prefsHelper, context, key,value2,null,false,24);
    }

    /**
     * Returns a record in which only slotLastShowTime and slotDayShowCount are filled; the other
     * fields stay 0.
     */
    @NotNull
    public static AdRecord getShowRecord(@Nullable Context context, @NotNull String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        String key = "ad_slot_show_count_" + slotId;
        PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
        String value = (String) PrefsHelper.get$default(prefsHelper, context, key, "", null, 8);
        long lastShowTime = 0;
        int showCount = 0;
        // Mask 255 sets all eight bits, so every field starts at 0.
        AdRecord showRecord = new AdRecord(0, 0, 0, 0, 0, 0, 0, 0, 255);
        long currentTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(value)) {
            Intrinsics.checkNotNull(value);
            if (StringsKt.contains((CharSequence) value, (CharSequence) "_", false)) {
                List list = StringsKt.split((CharSequence) value, new String[]{"_"}, false, 0);
                // A value without an underscore, or with the wrong number of parts, yields count 0
                // and time 0.
                if (list.size() == 2) {
                    lastShowTime = Long.parseLong((String) list.get(0));
                    showCount = Integer.parseInt((String) list.get(1));
                }
                Calendar oneDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(oneDate, "oneDate");
                oneDate.setTimeInMillis(currentTime);
                Calendar twoDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(twoDate, "twoDate");
                twoDate.setTimeInMillis(lastShowTime);
                // A count from an earlier day reads as 0, but lastShowTime keeps the old
                // timestamp, so the interval check still sees the real last show.
                if (oneDate.get(Calendar.YEAR) != twoDate.get(Calendar.YEAR) || oneDate.get(Calendar.MONTH) != twoDate.get(Calendar.MONTH) || oneDate.get(Calendar.DAY_OF_MONTH) != twoDate.get(Calendar.DAY_OF_MONTH)) {
                    showCount = 0;
                }
            }
        }

        showRecord.slotLastShowTime = lastShowTime;
        showRecord.slotDayShowCount = showCount;
        return showRecord;
    }

    /**
     * Mirror of getShowRecord for the request key, filling slotLastReqTime and slotDayReqCount
     * instead; the local names say show but hold request values.
     */
    @NotNull
    public static AdRecord getReqRecord(@Nullable Context context, @NotNull String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        String key = "ad_slot_req_count_" + slotId;
        String value = (String) PrefsHelper.get$default(PrefsHelper.INSTANCE,context, key, "", null, 8);
        long lastShowTime = 0;
        int showCount = 0;
        AdRecord showRecord = new AdRecord(0, 0, 0, 0, 0, 0, 0, 0, 255);
        Logger logger = Logger.instance;
        if (Logger.enabled) {
            logger.log("value=" + value);
        }
        long currentTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(value)) {
            Intrinsics.checkNotNull(value);
            if (StringsKt.contains((CharSequence) value, (CharSequence) "_", false)) {
                List list = StringsKt.split((CharSequence) value, new String[]{"_"}, false, 0);
                if (list.size() == 2) {
                    lastShowTime = Long.parseLong((String) list.get(0));
                    showCount = Integer.parseInt((String) list.get(1));
                }
                Calendar oneDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(oneDate, "oneDate");
                oneDate.setTimeInMillis(currentTime);
                Calendar twoDate = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(twoDate, "twoDate");
                twoDate.setTimeInMillis(lastShowTime);
                if (oneDate.get(Calendar.YEAR) != twoDate.get(Calendar.YEAR) || oneDate.get(Calendar.MONTH) != twoDate.get(Calendar.MONTH) || oneDate.get(Calendar.DAY_OF_MONTH) != twoDate.get(Calendar.DAY_OF_MONTH)) {
                    showCount = 0;
                }
            }

        }

        showRecord.slotLastReqTime = lastShowTime;
        showRecord.slotDayReqCount = showCount;
        return showRecord;
    }

    /**
     * Plain value holder with value-based equals, hashCode and toString over all eight fields. The
     * slotCode fields are never set by this class's readers and stay 0.
     */
    public static final class AdRecord {
        public int slotCodeDayShowCount;
        public int slotCodeHourShowCount;
        public int slotCodeLastShowHour;
        public long slotCodeLastShowTime;
        public long slotLastShowTime;
        public long slotLastReqTime;
        public int slotDayReqCount;
        public int slotDayShowCount;

        public AdRecord() {
            this(0, 0, 0, 0, 0, 0, 0, 0, 255);
        }

        /**
         * Each set bit of the last argument replaces one argument with 0, in order from bit 1 for
         * the first field to bit 128 for the eighth; e.g. mask 16 zeroes only slotLastShowTime.
         */
        public AdRecord(int slotCodeDayShowCount, int slotCodeHourShowCount, int slotCodeLastShowHour, long slotCodeLastShowTime, long slotLastShowTime, long slotLastReqTime, int slotDayReqCount, int slotDayShowCount, int i) {
            this((i & 1) != 0 ? 0 : slotCodeDayShowCount, (i & 2) != 0 ? 0 : slotCodeHourShowCount, (i & 4) != 0 ? 0 : slotCodeLastShowHour, (i & 8) != 0 ? 0 : slotCodeLastShowTime, (i & 16) != 0 ? 0 : slotLastShowTime, (i & 32) != 0 ? 0 : slotLastReqTime, (i & 64) != 0 ? 0 : slotDayReqCount, (i & 128) != 0 ? 0 : slotDayShowCount);
        }

        public AdRecord(int slotCodeDayShowCount, int slotCodeHourShowCount, int slotCodeLastShowHour, long slotCodeLastShowTime, long slotLastShowTime, long slotLastReqTime, int slotDayReqCount, int slotDayShowCount) {
            this.slotCodeDayShowCount = slotCodeDayShowCount;
            this.slotCodeHourShowCount = slotCodeHourShowCount;
            this.slotCodeLastShowHour = slotCodeLastShowHour;
            this.slotCodeLastShowTime = slotCodeLastShowTime;
            this.slotLastShowTime = slotLastShowTime;
            this.slotLastReqTime = slotLastReqTime;
            this.slotDayReqCount = slotDayReqCount;
            this.slotDayShowCount = slotDayShowCount;
        }

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AdRecord)) {
                return false;
            }
            AdRecord adRecord = (AdRecord) obj;
            return this.slotCodeDayShowCount == adRecord.slotCodeDayShowCount && this.slotCodeHourShowCount == adRecord.slotCodeHourShowCount && this.slotCodeLastShowHour == adRecord.slotCodeLastShowHour && this.slotCodeLastShowTime == adRecord.slotCodeLastShowTime && this.slotLastShowTime == adRecord.slotLastShowTime && this.slotLastReqTime == adRecord.slotLastReqTime && this.slotDayReqCount == adRecord.slotDayReqCount && this.slotDayShowCount == adRecord.slotDayShowCount;
        }

        public int hashCode() {
            // Combines the field hashes in declaration order with multiplier 31, which stays
            // consistent with equals because both use the same eight fields.
            return (((((((((((((Integer.hashCode(this.slotCodeDayShowCount) * 31) + Integer.hashCode(this.slotCodeHourShowCount)) * 31) + Integer.hashCode(this.slotCodeLastShowHour)) * 31) + Long.hashCode(this.slotCodeLastShowTime)) * 31) + Long.hashCode(this.slotLastShowTime)) * 31) + Long.hashCode(this.slotLastReqTime)) * 31) + Integer.hashCode(this.slotDayReqCount)) * 31) + Integer.hashCode(this.slotDayShowCount);
        }

        @NotNull
        public String toString() {
            return "AdRecord(slotCodeDayShowCount=" + this.slotCodeDayShowCount + ", slotCodeHourShowCount=" + this.slotCodeHourShowCount + ", slotCodeLastShowHour=" + this.slotCodeLastShowHour + ", slotCodeLastShowTime=" + this.slotCodeLastShowTime + ", slotLastShowTime=" + this.slotLastShowTime + ", slotLastReqTime=" + this.slotLastReqTime + ", slotDayReqCount=" + this.slotDayReqCount + ", slotDayShowCount=" + this.slotDayShowCount + ")";
        }
    }

    /**
     * Outcome of checkAdFrequency; the counts are today's totals after the check, whether or not
     * the request was allowed.
     */
    public static final class FrequencyCheckResult {
        public boolean allowed;
        public int reqCount;
        public int showCount;

    }
}
