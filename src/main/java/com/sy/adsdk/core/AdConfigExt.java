/*
 * Extends AdBean with three things: an interaction mode that falls back when its gesture can't
 * apply, the ad type read from the attached AdCodeConfig, and a conversion into EventParams for
 * reporting. resolveShakeMode reads the inherited interaction type and thresholds. For shake mode
 * it also reads a shared flag in AdInitConfigHolder, which it fills lazily from preferences. Every
 * failure path in it returns mode 1. toReportParams copies identifiers, counters and flags from
 * the inherited fields into a new EventParams.
 */
package com.sy.adsdk.core;

import android.content.Context;

import com.sy.adsdk.api.internal.AdCodeConfig;

import org.json.JSONObject;

public class AdConfigExt extends AdBean {
    public boolean handled = false;
    public boolean available = true;

    public AdConfigExt() {
    }

    /**
     * Returns the interaction type, replaced by 1 in three cases: type 3 with a zero shake
     * threshold, type 3 while the shared shake flag is false, or type 2 with a zero slide
     * threshold. Any other value passes through unchanged, so type 2 with slide threshold 30
     * returns 2.
     */
    public int resolveShakeMode() {
        try {
            int mode = this.getInteractionType();
            if (mode == 3) {
                double shakeThreshold = this.getShakeThreshold();
                if (shakeThreshold == 0.0) {
                    return 1;
                }
                // The flag is read from the default preferences file only while the shared field
                // is null, and later calls reuse the cached value. A stored value that comes back
                // null counts as enabled.
                if (AdInitConfigHolder.shakeEnabled == null) {
                    Context context = AppContextHolder.instance.getContext();
                    Boolean enableShake = (Boolean) PrefsHelper.get$default(PrefsHelper.INSTANCE, context, "enableShake", Boolean.TRUE, (String) null, 8);
                    AdInitConfigHolder.shakeEnabled = enableShake != null ? enableShake.booleanValue() : true;
                }
                Boolean consent = AdInitConfigHolder.shakeEnabled;
                boolean disabled = consent != null ? !consent.booleanValue() : false;
                return disabled ? 1 : mode;
            } else {
                return mode == 2 && this.getSlideThreshold() == 0 ? 1 : mode;
            }
        } catch (Exception e) {
            // Any exception, for example from the context lookup, is logged, and the method then
            // falls through to mode 1.
            Logger.instance.logThrowable(e);
        }
        return 1;
    }

    public int getAdType() {
        AdCodeConfig adnItem = this.adCodeConfig;
        return adnItem != null ? adnItem.getAdType() : 0;
    }

    public boolean isFeatureEnabled() {
        return AdConfigManager.Companion.getInstance().getAllowShakePriority();
    }

    public EventParams toReportParams() {
        EventParams eventParams = new EventParams();
        if (this.adCodeConfig != null) {
            // Concatenating with an empty string turns the adn value into text. Without a code
            // config, adn stays unset.
            String adn = "" + this.adCodeConfig.getAdn();
            eventParams.adn = adn;
        }

        eventParams.adCodeId = this.getAdCodeId();
        eventParams.slotId = this.getSlotId();
        eventParams.requestId = this.requestId;
        eventParams.crequestId = this.crequestId;
        eventParams.ecpm = this.getEcpm();
        eventParams.bidType = this.getBidType();
        eventParams.adId = this.getAdId();
        eventParams.putExtra("reqcountofday", this.requestCount);
        eventParams.mdRequestId = this.mediaRequestId;
        eventParams.putExtra("reuse", this.used);
        // fdop is reported as the number 0 or 1 rather than as a boolean.
        eventParams.putExtra("fdop", !this.fdop ? 0 : 1);
        return eventParams;
    }

    public AdConfigExt(JSONObject json) {
        super(json);
    }
}
