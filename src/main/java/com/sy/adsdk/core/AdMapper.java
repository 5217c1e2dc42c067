/*
 * Copies a server ad response into the SDK's own ad bean. Each nested part (tracking spec, native
 * material, app slot details, reward style) goes through its own static converter. fillAdInfo is
 * the entry point and calls a converter only when that part is non-null, since the converters read
 * their argument without a null check. Inside fillAdInfo, failures are logged instead of thrown,
 * so a bad part leaves the bean partly filled rather than failing the caller. No state is kept
 * between calls.
 */
package com.sy.adsdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdMapper {
    /**
     * Fields are assigned in order, so an exception caught by the outer handler leaves every later
     * field unset. For example, a failure in convertAdSpec also skips native data, app info,
     * style, extra info, token and the flags.
     */
    public static void fillAdInfo(AdBean adsBean, AdResponse adsResponse) {
        try {
            String adName = adsResponse.adName;
            adsBean.id = adsResponse.id;
            adsBean.title = adsResponse.title;
            int adStyleType = adsResponse.adStyleType;
            // A style type of 0 falls back to 1
            adsBean.adStyle = adStyleType == 0 ? 1 : adStyleType;
            if (adsResponse.spec != null) {
                adsBean.trackUrls = convertAdSpec(adsResponse.spec);
            }
            // The native data object is attached to the bean even when filling it fails, because
            // the inner catch swallows the error. A consumer may therefore see default native
            // fields rather than a null nativeData.
            if (adsResponse.nativeInfo != null) {
                AdxNativeData adxNativeData = new AdxNativeData();
                try {
                    NativeAdResponse nativeAdResponse = adsResponse.nativeInfo;
                    adxNativeData.nativeType = nativeAdResponse.nativeType;
                    adxNativeData.renderType = nativeAdResponse.renderType;
                    if (nativeAdResponse.material != null) {
                        adxNativeData.material = convertAdMaterial(nativeAdResponse.material);
                    }
                    // Only exactly 1 counts as active, so a flag of 2 yields false.
                    adxNativeData.active = nativeAdResponse.activeFlag == 1;
                } catch (Throwable th) {
                    Logger.instance.logThrowable(th);
                }
                adsBean.nativeData = adxNativeData;
            }
            if (adsResponse.slot != null) {
                adsBean.appInfo = convertAdSlot(adsResponse.slot);
            }
            if (adsResponse.styleInfo != null) {
                adsBean.style = convertAdStyle(adsResponse.styleInfo);
            }
            // extraJson is parsed under its own guard. A malformed string throws inside this
            // block, is logged, and leaves extraInfo unchanged, while the token and flags below
            // are still copied.
            try {
                adsBean.extraInfo = new ExtraInfo(new JSONObject(adsResponse.extraJson));
            } catch (Throwable th2) {
                Logger.instance.logThrowable(th2);
            }
            adsBean.token = adsResponse.token;
            // clickable and enabled follow the same rule as activeFlag: only the integer 1 maps to
            // true.
            adsBean.clickable = adsResponse.clickable == 1;
            adsBean.source = adsResponse.source;
            adsBean.enabled = adsResponse.enabled == 1;
        } catch (Throwable th3) {
            Logger.instance.logThrowable(th3);
        }
    }

    /**
     * Unless an exception occurs first, images and texts always end up as non-null lists, empty
     * when the source list is null or empty. label, subLabel and icon stay unset when absent. Null
     * entries in the source lists are skipped, so the output can be shorter than the input. If
     * anything throws, the partly filled material is still returned after logging.
     */
    public static AdxNativeData.AdxNativeMaterial convertAdMaterial(AdMaterial adsMaterial) {
        AdxNativeData.AdxNativeMaterial adxNativeMaterial = new AdxNativeData.AdxNativeMaterial();
        try {
            adxNativeMaterial.materialType = adsMaterial.materialType;
            ArrayList<AdxNativeData.AdxNativeMaterial.AdxImageItem> imageItems = new ArrayList<>();
            List<MaterialImage> list = adsMaterial.images;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    MaterialImage materialImage = list.get(i);
                    if (materialImage != null) {
                        AdxNativeData.AdxNativeMaterial.AdxImageItem adxImageItem = new AdxNativeData.AdxNativeMaterial.AdxImageItem();
                        adxImageItem.url = materialImage.url;
                        adxImageItem.width = materialImage.width;
                        adxImageItem.height = materialImage.height;
                        imageItems.add(adxImageItem);
                    }
                }
            }
            adxNativeMaterial.images = imageItems;
            ArrayList<AdxNativeData.AdxNativeMaterial.AdxTextItem> textItems = new ArrayList<>();
            List<MaterialText> list2 = adsMaterial.texts;
            if (list2 != null && !list2.isEmpty()) {
                for (int i = 0; i < list2.size(); i++) {
                    MaterialText materialText = list2.get(i);
                    if (materialText != null) {
                        AdxNativeData.AdxNativeMaterial.AdxTextItem adxTextItem = new AdxNativeData.AdxNativeMaterial.AdxTextItem();
                        adxTextItem.text = materialText.text;
                        adxTextItem.id = materialText.id;
                        textItems.add(adxTextItem);
                    }
                }
            }
            adxNativeMaterial.texts = textItems;
            // label and subLabel keep only the text of their label objects, not the objects
            // themselves.
            MaterialLabel materialLabel = adsMaterial.label;
            if (materialLabel != null) {
                adxNativeMaterial.label = materialLabel.text;
            }
            MaterialLabel materialLabel2 = adsMaterial.subLabel;
            if (materialLabel2 != null) {
                adxNativeMaterial.subLabel = materialLabel2.text;
            }
            // The icon gets a fresh image item with the same url, width and height fields as the
            // list images, but it is not added to the images list.
            if (adsMaterial.icon != null) {
                MaterialImage materialImage2 = adsMaterial.icon;
                AdxNativeData.AdxNativeMaterial.AdxImageItem adxImageItem2 = new AdxNativeData.AdxNativeMaterial.AdxImageItem();
                adxImageItem2.url = materialImage2.url;
                adxImageItem2.width = materialImage2.width;
                adxImageItem2.height = materialImage2.height;
                adxNativeMaterial.icon = adxImageItem2;
            }
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
        }
        return adxNativeMaterial;
    }

    /**
     * This method has no try/catch. A null element in items throws at item.key, and the exception
     * goes to the caller; fillAdInfo logs it. A null items list produces an empty items list.
     */
    public static AdsTrackUrls convertAdSpec(AdSpecInfo adsSpecInfo) {
        AdsTrackUrls adsTrackUrls = new AdsTrackUrls();
        adsTrackUrls.deepLinkUrls = adsSpecInfo.deepLinkUrls;
        adsTrackUrls.deepLinkFailUrls = adsSpecInfo.deepLinkFailUrls;
        adsTrackUrls.showUrls = adsSpecInfo.showUrls;
        adsTrackUrls.clickUrls = adsSpecInfo.clickUrls;
        adsTrackUrls.startUrls = adsSpecInfo.startUrls;
        adsTrackUrls.completeUrls = adsSpecInfo.completeUrls;
        adsTrackUrls.closeUrls = adsSpecInfo.closeUrls;
        adsTrackUrls.skipUrls = adsSpecInfo.skipUrls;
        adsTrackUrls.downloadStartUrls = adsSpecInfo.downloadStartUrls;
        adsTrackUrls.downloadFinishUrls = adsSpecInfo.downloadFinishUrls;
        adsTrackUrls.winUrls = adsSpecInfo.winUrls;
        adsTrackUrls.lossUrls = adsSpecInfo.lossUrls;
        ArrayList<AdsTrackUrls.TrackItem> list = new ArrayList<>();
        List<SpecItem> list2 = adsSpecInfo.items;
        if (list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                AdsTrackUrls.TrackItem trackItem = new AdsTrackUrls.TrackItem();
                SpecItem item = list2.get(i);
                trackItem.key = item.key;
                trackItem.value = item.value;
                list.add(trackItem);
            }
        }
        adsTrackUrls.items = list;
        return adsTrackUrls;
    }

    /**
     * A null adsSlotInfo throws at the first read, which is why fillAdInfo checks slot before
     * calling.
     */
    public static AppBean convertAdSlot(AdSlotInfo adsSlotInfo) {
        AppBean appBean = new AppBean();
        appBean.appName = adsSlotInfo.appName;
        appBean.packageName = adsSlotInfo.packageName;
        appBean.versionName = adsSlotInfo.versionName;
        appBean.versionCode = adsSlotInfo.versionCode;
        appBean.updateTime = adsSlotInfo.updateTime;
        appBean.developer = adsSlotInfo.developer;
        appBean.score = (float) adsSlotInfo.score;
        appBean.privacyUrl = adsSlotInfo.privacyUrl;
        appBean.permissionUrl = adsSlotInfo.permissionUrl;
        appBean.iconUrl = adsSlotInfo.iconUrl;
        appBean.appSize = adsSlotInfo.appSize;
        appBean.description = adsSlotInfo.description;
        appBean.introUrl = adsSlotInfo.introUrl;
        appBean.recordNumber = adsSlotInfo.recordNumber;
        appBean.downloadUrl = adsSlotInfo.downloadUrl;
        return appBean;
    }

    /**
     * duration, width and height are cast to int, which drops any fractional part if the source
     * fields are floating point (12.9 becomes 12). An orientation of 0 falls back to 1, the same
     * way adStyle does in fillAdInfo.
     */
    public static RewardImageInfo convertAdStyle(AdStyleInfo adsStyleInfo) {
        RewardImageInfo rewardImageInfo = new RewardImageInfo();
        rewardImageInfo.imageUrl = adsStyleInfo.imageUrl;
        rewardImageInfo.title = adsStyleInfo.title;
        rewardImageInfo.description = adsStyleInfo.description;
        rewardImageInfo.buttonText = adsStyleInfo.buttonText;
        rewardImageInfo.iconUrl = adsStyleInfo.iconUrl;
        rewardImageInfo.videoUrl = adsStyleInfo.videoUrl;
        rewardImageInfo.duration = (int) adsStyleInfo.duration;
        rewardImageInfo.width = (int) adsStyleInfo.width;
        rewardImageInfo.height = (int) adsStyleInfo.height;
        int orientation = adsStyleInfo.orientation;
        rewardImageInfo.orientation = orientation == 0 ? 1 : orientation;
        rewardImageInfo.templateId = adsStyleInfo.templateId;
        return rewardImageInfo;
    }
}
