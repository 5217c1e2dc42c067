package com.sy.adsdk.core;

import android.util.SparseArray;

import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.internal.AdCodeConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * One ad as the bid server answers it, with the request it answers and its use so far. The price,
 * action, links and interaction settings are read from the extra settings.
 */
public class AdBean {
    public String id;
    public String title;
    public int adStyle;
    public AdsTrackUrls trackUrls;
    public AdxNativeData nativeData;
    public AppBean appInfo;
    public RewardImageInfo style;
    public ExtraInfo extraInfo;
    public String token;
    public boolean clickable;
    public int source;
    public boolean enabled;
    /** The ad as received, for the remote opener. */
    public String originData;

    public AdCodeConfig adCodeConfig;
    public SYAdLoadParams loadParams;
    public String requestId;
    public String crequestId;
    public String mediaRequestId;
    public String accid;
    public long requestStartTime;
    public long requestElapsed;
    public int requestCount;
    public long expireTime;
    public long reuseValidUntil;
    public long respCost;
    public long netCost;
    public long realCost;

    public boolean used;
    public boolean claimDisabled;
    public boolean destroyed;
    public boolean callWhenDestroy;
    public boolean bidWinReported;
    public boolean bidLossReported;
    public int secondPrice;
    public Boolean adReuse;
    public boolean fdop;
    /** How the ad was clicked and shaken, set by its views when the user acts on it. */
    public int clickType;
    public boolean isTouchClick;
    public boolean isShake;
    public boolean blockClick;
    public boolean isCalledMedia;
    public boolean isClicked;
    public long loadTime;
    public long showTime;
    public boolean isShowReported;
    public boolean isDestroyReported;
    public boolean isLoadStartReported;

    public AdBean() {
    }

    public AdBean(JSONObject json) {
        AdMapper.fillAdInfo(this, AdResponse.of(json));
    }

    public final JSONObject extra() {
        return extraInfo != null && extraInfo.json != null ? extraInfo.json : new JSONObject();
    }

    public final AppBean getAdApp() {
        return appInfo;
    }

    public final AppBean getAppBean() {
        return appInfo;
    }

    public final String getAdCodeId() {
        return adCodeConfig != null ? adCodeConfig.getAdCodeId() : "";
    }

    public final String getSlotId() {
        return adCodeConfig != null ? adCodeConfig.getSlotId() : "";
    }

    public final int getBidType() {
        return adCodeConfig != null ? adCodeConfig.getBidType() : 0;
    }

    public final int getEcpm() {
        return extra().optInt("ecpm");
    }

    public final String getAdId() {
        return extra().optString("ad_id");
    }

    /** 1 deep link, 2 app download, 3 deep link with landing-page fallback, else landing page. */
    public final int getActionType() {
        return extra().optInt("action_type");
    }

    public final int getInteractionType() {
        return extra().optInt("interaction_type", 1);
    }

    public final String getDeepLink() {
        return extra().optString("deep_link");
    }

    public final String getLandingUrl() {
        return extra().optString("landing_url");
    }

    public final String getFallbackUrl() {
        return extra().optString("fallback_url");
    }

    public final boolean isFullClick() {
        return extra().optBoolean("full_click");
    }

    public final boolean isCallWhenDestroy() {
        return extra().optBoolean("call_when_destroy");
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /** The price the ad won at, as the host reported it. */
    public final int getWinPrice() {
        return secondPrice;
    }

    public final double getSensitivity() {
        return extra().optDouble("sensitivity", 0);
    }

    public final int getHitCount() {
        return extra().optInt("hit_count");
    }

    public final int getMode() {
        return extra().optInt("mode");
    }

    public final double getShakeThreshold() {
        return extra().optDouble("shake_threshold", 0);
    }

    public final int getSlideThreshold() {
        return extra().optInt("slide_threshold");
    }

    public final int getRemoteOpenFlag() {
        return extra().optInt("remote_open");
    }

    public final String getTitle() {
        return title;
    }

    public final String getDesc() {
        return style != null && style.description != null ? style.description : "";
    }

    public final String getAdIcon() {
        return style != null && style.iconUrl != null ? style.iconUrl : "";
    }

    public final String getButtonText() {
        return style != null && style.buttonText != null ? style.buttonText : "";
    }

    /** A click downloads the app (action type 2). */
    public final boolean isDownloadApp() {
        return getActionType() == 2;
    }

    /** Native ads rendered by the simple template (render type 1). */
    public final boolean isSimpleTemplate() {
        return nativeData != null && nativeData.renderType == 1;
    }

    public final String getImageUrl() {
        return style != null ? style.imageUrl : null;
    }

    /** The creative when it carries a video, else null. */
    public final RewardImageInfo getVideoInfo() {
        return style != null && style.videoUrl != null && !style.videoUrl.isEmpty() ? style : null;
    }

    /** The config of the ad's slot, which holds the slot's report headers and extra values. */
    public final AdSlotConfig getSlotConfig() {
        SparseArray<AdSlotConfig> slots = AdConfigManager.Companion.getInstance().getConfigsById();
        try {
            return slots != null ? slots.get(Integer.parseInt(getSlotId())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public final String getConfigValue(String key, String defaultValue) {
        AdSlotConfig config = getSlotConfig();
        JSONObject ext = config != null ? config.getSlotExt() : null;
        return ext != null ? ext.optString(key, defaultValue) : defaultValue;
    }

    public final Map<String, String> getExtraParams() {
        AdSlotConfig config = getSlotConfig();
        return config != null ? config.getMonitorHeaders() : null;
    }

    // Read by the click handling: a download ad, its per-ad values and its report flags.
    public boolean clickTimeoutReported;
    public boolean successReported;
    public boolean failReported;
    public boolean downloadStartReported;
    public boolean downloadFinishReported;
    public boolean installStartReported;
    public boolean installedReported;

    public final boolean isDownloadAd() {
        return getActionType() == 2;
    }

    /** A value the server sent with this ad (its extra settings). */
    public final String getParam(String key, String defaultValue) {
        return extra().optString(key, defaultValue);
    }

    /** Whether the ad's deep link may be opened through the plugin's remote opener. */
    public final boolean isDdp() {
        return extra().optBoolean("ddp");
    }

    // Read by the views under their own names. Report flags: the feedback dialog shown,
    // the load event and the reward event sent.
    public boolean dialogReported;
    public boolean loadReported;
    public boolean rewardReported;

    public final boolean isVideoAd() {
        return getVideoInfo() != null;
    }

    /** The creative: its image, texts, video and countdown (duration). */
    public final RewardImageInfo getImageInfo() {
        return style;
    }

    public final int rewardDuration() {
        return style != null ? style.duration : 0;
    }

    /** The first image of the ad's material, or null. */
    public final AdxNativeData.AdxNativeMaterial.AdxImageItem getImageItem() {
        AdxNativeData.AdxNativeMaterial material = nativeData != null ? nativeData.material : null;
        return material != null && material.images != null && !material.images.isEmpty() ? material.images.get(0) : null;
    }

    /** Whether the ad offers feedback: the entry on its view and the dialog on close. */
    public final boolean hasFeedbackEntry() {
        return extra().optBoolean("feedback");
    }

    public final boolean isMuteAllowed() {
        return extra().optBoolean("mute_allowed");
    }

    // Exposure, from the slot's extra values: the time (ms) and share of the view on screen before
    // the show counts, and whether one timed check replaces polling (AdManager.track's isNewLogic).
    public final long getMinShowMs(long defaultValue) {
        try {
            return Long.parseLong(getConfigValue("show_duration", String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public final float getMinShowRatio(float defaultValue) {
        try {
            return Float.parseFloat(getConfigValue("show_ratio", String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public final boolean isExposureRequired() {
        return "true".equals(getConfigValue("show_new_logic", "false"));
    }

    // Interaction settings as the views read them. The whole view takes touches (full click); a
    // touch click fires on press; the shake's sensitivity, mode, hit count, version and the share
    // of the view that must be visible; the slide distance; vibration on shake.
    public final boolean isAllowTouchClick() {
        return extra().optBoolean("touch_click");
    }

    public final int shakeValue() {
        return extra().optInt("shake_v", 1);
    }

    public final double shakeDuration() {
        return extra().optDouble("shake_visible", 0);
    }

    public final boolean isShakeNeedVibrator() {
        return extra().optBoolean("shake_vibrate");
    }
}
