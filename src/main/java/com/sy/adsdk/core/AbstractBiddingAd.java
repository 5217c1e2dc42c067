/*
 * Shared base for a bid-based ad that wraps one AdConfigExt and turns bidding and media events
 * into tracking traffic. The source object holds the shared state: most methods read or write
 * flags on it, such as used, destroyed, adReuse, bidWinReported and bidLossReported, so anything
 * else holding the same source sees the same values. notifyBidWin and notifyBidLoss first pass the
 * outcome to any pending use callback. They then request each win or loss tracking URL with its
 * tokens filled in and record an event, and a flag on the source stops a repeat once a report has
 * gone through. The onMedia handlers only record events built from the source's report params
 * merged with the caller's map.
 */
package com.sy.adsdk.core;

import android.text.TextUtils;

import com.sy.adsdk.api.AdBidLossInfo;
import com.sy.adsdk.api.AdBidWinInfo;
import com.sy.adsdk.api.ad.ClientBiddingAd;
import com.sy.adsdk.api.ad.SYAdCallable;
import com.sy.adsdk.api.internal.AdCodeConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBiddingAd implements ClientBiddingAd, SYAdCallable, BiddingUsage {

    @NotNull
    public AdConfigExt source;
    /**
     * Set by the first successful tryClaimLoss and never cleared here, so later claims fail.
     */
    public boolean lossReported;
    /**
     * Set by the first tryClaimWin and never cleared here.
     */
    public boolean resultReported;
    /**
     * Filled by fillExt and returned as-is by getExt, so callers work on this same live map.
     */
    public Map<String, Object> ext;
    /**
     * Pending use-result listener; processUseResult calls it and then drops it, so each listener
     * that is set receives at most one result.
     */
    public UseResultCallback useCallback;
    public boolean showNotified;
    public boolean clickNotified;

    public AbstractBiddingAd(@NotNull AdConfigExt source) {
        this.source = source;
        // An insertion-ordered map, so ext keys keep the order in which fillExt puts them.
        this.ext = new LinkedHashMap();
    }

    /**
     * Returns true only for the first claim. When the source has claimDisabled set, it returns
     * false every time and leaves lossReported untouched, so a claim made after the switch is
     * cleared can still succeed.
     */
    public final boolean tryClaimLoss() {
        if (source.claimDisabled) {
            return false;
        }
        boolean result;
        if (lossReported) {
            result = false;
        } else {
            lossReported = true;
            result = true;
        }
        return result;
    }

    /**
     * Follows the same first-caller-wins rule as tryClaimLoss but has no disable switch: only the
     * first call returns true.
     */
    public final boolean tryClaimWin() {
        boolean result;
        if (resultReported) {
            result = false;
        } else {
            resultReported = true;
            result = true;
        }
        return result;
    }

    /** True on the first call only: the app's listener hears of one show per ad. */
    public boolean canNotifyShow() {
        boolean first = !showNotified;
        showNotified = true;
        return first;
    }

    /** True on the first call only, as the click event is reported once per ad. */
    public boolean canNotifyClick() {
        boolean first = !clickNotified;
        clickNotified = true;
        return first;
    }

    /**
     * Asks the source for its destroy-time setting; if that lookup throws, the error is logged and
     * true is returned.
     */
    public final boolean isDestroyAllowed() {
        boolean assroy = true;
        try {
            assroy = source.isCallWhenDestroy();
        } catch (Throwable thz) {
            Logger.instance.logThrowable(thz);
        }
        return assroy;
    }

    /**
     * Copies ids from the config and the source into ext, overwriting earlier values under the
     * same keys; a null config leaves ext as it was.
     */
    public final void fillExt(@Nullable AdCodeConfig aConfig) {
        if (null != aConfig) {
            ext.put("slotId", aConfig.getSlotId());
            ext.put("adn", aConfig.getAdn());
            ext.put("bidType", aConfig.getBidType());
            ext.put("requestId", source.requestId);
            ext.put("crequestId", source.crequestId);
            ext.put("fullclick", source.isFullClick());
            ext.put("adid", source.getAdId());
        }
    }

    @NotNull
    @Override
    public String getAdCodeId() {
        return source.getAdCodeId();
    }

    @Override
    public int getEcpm() {
        return source.getEcpm();
    }

    @Override
    @Nullable
    public Map<String, Object> getExt() {
        return this.ext;
    }

    @Override
    public boolean isValid() {
        // An expireTime of zero or less means no expiry, so the ad stays valid; otherwise it is
        // valid up to and including that millisecond.
        return source.expireTime <= 0 || System.currentTimeMillis() <= source.expireTime;
    }

    // region BiddingUsage

    @Override
    public void markUsed() {
        source.used = true;
    }

    @Override
    public boolean isUsed() {
        return source.used;
    }

    @Override
    public boolean isActive() {
        AdConfigExt adConfigStore = source;
        // Unlike isValid, a zero or negative reuseValidUntil means the ad is never active.
        return adConfigStore.reuseValidUntil > 0 && System.currentTimeMillis() <= adConfigStore.reuseValidUntil;
    }

    @Override
    public boolean isReusable() {
        // Defaults to false. If reading the config throws, false is returned and adReuse stays
        // null, so the next call tries the read again.
        boolean result = false;
        try {
            AdConfigExt adConfigStore = source;
            // "ad_reuse" is read once and cached on the source
            if (adConfigStore.adReuse == null) {
                // Only the exact value "true" enables reuse; anything else, including the "false"
                // default passed in, caches false.
                adConfigStore.adReuse = TextUtils.equals(adConfigStore.getConfigValue("ad_reuse", "false"), "true");
            }
            result = adConfigStore.adReuse;
        } catch (Throwable tz) {
            // ignore
        }
        return result;
    }

    @Override
    public void setUseCallback(@Nullable UseResultCallback useResultCallback) {
        useCallback = useResultCallback;
    }

    /**
     * Forwards a use outcome to the pending callback: true comes from a bid win and false from a
     * loss. This happens only when the ad is reusable; otherwise the callback is left in place.
     * Clearing it afterwards means only the first of win or loss is delivered, so a win followed
     * by a loss gives the callback true once.
     */
    public final void processUseResult(boolean z, String str) {
        try {
            if (!isReusable()) {
                return;
            }
            if (Logger.enabled) {
                String format = "processAdUseResult used=" + z + ", from=" + str;
                Logger.instance.log(format);
            }
            UseResultCallback useResultCallback = useCallback;
            if (useResultCallback != null) {
                useResultCallback.onResult(z);
            }
            useCallback = null;
        } catch (Throwable tz) {
            Logger.instance.logThrowable(tz);
        }
    }

    // endregion

    // region SYAdCallable
    @Override
    public void destroy() {
        try {
            // Marks the shared source destroyed and copies the current isCallWhenDestroy answer
            // into its callWhenDestroy field.
            source.destroyed = true;
            source.callWhenDestroy = source.isCallWhenDestroy();
            String format2 = "call destroy adCodeId=" + source.getAdCodeId() + ", callwhendty=" + source.isCallWhenDestroy();
            Logger.instance.log(format2);
        } catch (Throwable tz) {
            Logger.instance.logThrowable(tz);
        }
    }

    @Override
    public void notifyBidLoss(@NotNull AdBidLossInfo lossInfo) {
        // Runs before the duplicate check, so a pending use callback hears false even when the
        // loss was already reported.
        processUseResult(false, "bidlos");
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                // The flag is set only after the loop over loss URLs ends, so if building or
                // sending a request throws, a later call repeats the whole report.
                if (adConfigStore.bidLossReported) {
                    return;
                }
                MacroReplacer.Macro macro = new MacroReplacer.Macro();
                macro.lossType = lossInfo.getType();
                String price = lossInfo.getPrice();
                macro.lossPrice = price;

                AdsTrackUrls adsTrackUrls = adConfigStore.trackUrls;
                if (null != adsTrackUrls && adsTrackUrls.lossUrls != null) {
                    for (final String str : adsTrackUrls.lossUrls) {
                        // Every occurrence of __X_WP__ is replaced with the loss price and every
                        // occurrence of __X_LR__ with the loss type, matching case; a null or
                        // empty entry becomes an empty URL that is still requested.
                        Iterable<Pair<String, String>> macroPairs = kotlin.collections.CollectionsKt.listOf(new Pair[]{kotlin.TuplesKt.to("__X_WP__", macro.lossPrice), kotlin.TuplesKt.to("__X_LR__", String.valueOf(macro.lossType))});
                        String replaceUrl;
                        if (str != null && str.length() > 0) {
                            replaceUrl = str;
                            for (Pair<String, String> pair : macroPairs) {
                                replaceUrl = kotlin.text.StringsKt.replace(replaceUrl, pair.component1(), pair.component2(), false);
                            }
                            if (replaceUrl == null) {
                                replaceUrl = "";
                            }
                        } else {
                            replaceUrl = "";
                        }

                        ApiRequest b = new ApiRequest(replaceUrl);
                        // Report type 3 marks a loss ping; the win path uses 2.
                        b.reportType = 3;
                        // The source's extra params, when present, are sent as request headers.
                        Map<String, String> visitReportUserAgent = adConfigStore.getExtraParams();
                        if (visitReportUserAgent != null) {
                            b.addHeaders(visitReportUserAgent);
                        }

                        b.sendGet(NoOpBooleanCallback.INSTANCE);
                    }
                }
                adConfigStore.bidLossReported = true;
                EventParams toReportParams = adConfigStore.toReportParams();
                // The loss type doubles as the event's error code, and the winner's price and ad
                // network name are added to the event.
                toReportParams.errorCode = lossInfo.getType();
                toReportParams.put("winprice", lossInfo.getPrice());
                toReportParams.put("winadn", lossInfo.getAdnName());
                String replaceKey = "sdk_ad_bid_fail";
                EventTracker.companion.getInstance().recordEvent(replaceKey, toReportParams);
            } catch (Throwable tz) {
                Logger.instance.logThrowable(tz);
            }
        }
    }

    @Override
    public void notifyBidWin(@NotNull AdBidWinInfo info) {
        // Passes true to a pending use callback even if the win was already reported. The second
        // price is stored on the source before the duplicate check, so a repeated call still
        // updates it.
        processUseResult(true, "bidsuc");
        this.source.secondPrice = info.getSecondPrice();
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                if (adConfigStore.bidWinReported) {
                    return;
                }
                AdsTrackUrls adsTrackUrls = adConfigStore.trackUrls;
                if (null != adsTrackUrls && adsTrackUrls.winUrls != null) {
                    for (final String str : adsTrackUrls.winUrls) {
                        MacroReplacer.Macro macro = new MacroReplacer.Macro();
                        String valueOf = String.valueOf(adConfigStore.getEcpm());
                        macro.winPrice = valueOf;
                        // Only winPrice is filled here, from the source's ecpm: an ecpm of 350
                        // puts "350" in place of __X_WP__. The other two tokens take whatever a
                        // new Macro holds.
                        Iterable<Pair<String, String>> macroPairs = kotlin.collections.CollectionsKt.listOf(new Pair[]{kotlin.TuplesKt.to("__X_WP__", macro.winPrice), kotlin.TuplesKt.to("__ASLOT_DTY__", macro.destroy), kotlin.TuplesKt.to("__ASLOT_CLMD__", macro.calledMedia)});
                        String replaceUrl;
                        if (str != null && str.length() > 0) {
                            replaceUrl = str;
                            for (Pair<String, String> pair : macroPairs) {
                                replaceUrl = kotlin.text.StringsKt.replace(replaceUrl, pair.component1(), pair.component2(), false);
                            }
                            if (replaceUrl == null) {
                                replaceUrl = "";
                            }
                        } else {
                            replaceUrl = "";
                        }

                        ApiRequest b = new ApiRequest(replaceUrl);
                        // Report type 2 marks a win ping.
                        b.reportType = 2;

                        Map<String, String> visitReportUserAgent = adConfigStore.getExtraParams();
                        if (visitReportUserAgent != null) {
                            b.addHeaders(visitReportUserAgent);
                        }

                        b.sendGet(IgnoreResultAction.INSTANCE);
                    }
                }

                EventParams toReportParams = adConfigStore.toReportParams();
                toReportParams.put("secprice", Integer.valueOf(adConfigStore.secondPrice));
                String replaceKey = "sdk_ad_bid_suc";
                EventTracker.companion.getInstance().recordEvent(replaceKey, toReportParams);
                // Unlike the loss path, bidWinReported is set only after the event is recorded, so
                // a failure at any earlier step leaves the win open to be reported again.
                adConfigStore.bidWinReported = true;
            } catch (Throwable tz) {
                Logger.instance.logThrowable(tz);
            }
        }
    }

    @Override
    public void onMediaLoadAd(@Nullable Map<String, Object> map) {
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                EventParams toReportParams = adConfigStore.toReportParams();
                toReportParams.put("adtype", Integer.valueOf(adConfigStore.getAdType()));
                toReportParams.put("destroy", adConfigStore.destroyed);
                // The caller's map entries are added after adtype and destroy, so a map key with
                // either name replaces the value set above.
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        toReportParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String replaceKey = "sdk_media_ad_load";
                EventTracker.companion.getInstance().recordEvent(replaceKey, toReportParams);
            } catch (Throwable tz) {
                Logger.instance.logThrowable(tz);
            }
        }
    }

    @Override
    public void onMediaReceiveAd(@Nullable Map<String, Object> map) {
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                EventParams toReportParams = adConfigStore.toReportParams();
                toReportParams.put("adtype", Integer.valueOf(adConfigStore.getAdType()));
                toReportParams.put("destroy", adConfigStore.destroyed);
                if (map != null) {
                    // Timestamps missing from the map count as 0. With aggrequesttime 1000,
                    // agginitsuctime 1100 and aggreceivertime 1250, cost is 250 and initcost is
                    // 100, while reccost is measured from the source's requestStartTime. A value
                    // that is not a Long throws here; the error is caught and logged, and no event
                    // is recorded.
                    Long requestTime = (Long) map.get("aggrequesttime");
                    long longValue = requestTime != null ? requestTime : 0L;
                    Long receiverTime = (Long) map.get("aggreceivertime");
                    long longValue2 = receiverTime != null ? receiverTime : 0L;
                    Long initSucTime = (Long) map.get("agginitsuctime");
                    long longValue3 = initSucTime != null ? initSucTime : 0L;
                    toReportParams.cost = longValue2 - longValue;
                    toReportParams.put("reccost", Long.valueOf(longValue2 - adConfigStore.requestStartTime));
                    toReportParams.put("initcost", Long.valueOf(longValue3 - longValue));
                    toReportParams.put("respcost", Long.valueOf(adConfigStore.respCost));
                    toReportParams.put("resprealcost", Long.valueOf(adConfigStore.realCost));
                    toReportParams.put("netcost", Long.valueOf(adConfigStore.netCost));
                    // Raw map entries go in after the computed ones, so a map key such as reccost
                    // overrides the computed value.
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        toReportParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String replaceKey = "sdk_media_ad_rec";
                EventTracker.companion.getInstance().recordEvent(replaceKey, toReportParams);
            } catch (Throwable tz) {
                Logger.instance.logThrowable(tz);
            }
        }
    }

    @Override
    public void onMediaReceiveAdClick(@Nullable Map<String, Object> map) {
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                EventParams eventParams = adConfigStore.toReportParams();
                eventParams.put("adtype", Integer.valueOf(adConfigStore.getAdType()));
                eventParams.put("destroy", adConfigStore.destroyed);
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        eventParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String replaceKey = "sdk_media_ad_click_rec";
                EventTracker.companion.getInstance().recordEvent(replaceKey, eventParams);
            } catch (Throwable unused) {
            }
        }
    }

    @Override
    public void onMediaReceiveAdShow(@Nullable Map<String, Object> map) {
        AdConfigExt adConfigStore = this.source;
        if (null != adConfigStore) {
            try {
                EventParams toReportParams = adConfigStore.toReportParams();
                toReportParams.put("adtype", Integer.valueOf(adConfigStore.getAdType()));
                toReportParams.put("destroy", adConfigStore.destroyed);
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        toReportParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String replaceKey = "sdk_media_ad_show_rec";
                EventTracker.companion.getInstance().recordEvent(replaceKey, toReportParams);
            } catch (Throwable tz) {
                Logger.instance.logThrowable(tz);
            }
        }
    }

    // endregion
}
