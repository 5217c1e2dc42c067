/*
 * Presents one ADX ad config, held as source by the superclass, through the SDK's native ad
 * interface. Text and app info are read straight from source and must be non-null, while images
 * and template type walk nativeData.material and fall back to null or 0 on errors. View binding,
 * the download listener and the download status all live in a NativeAdPresenter built with this
 * ad, so destroy() and the setters act on that presenter. No video view or custom video is
 * offered.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.sy.adsdk.R;
import com.sy.adsdk.api.ad.SYAdComplianceInfo;
import com.sy.adsdk.api.ad.SYDownloadListener;
import com.sy.adsdk.api.ad.SYImage;
import com.sy.adsdk.api.ad.SYNativeAd;
import com.sy.adsdk.api.ad.SYVideoInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdxNativeAd extends AbstractBiddingAd implements SYNativeAd {
    /**
     * Public and set only by setVideoListener within this class.
     */
    public SYNativeAd.AdVideoListener videoListener;
    /**
     * Built with this ad, so the presenter reaches back to it through its ad field.
     */
    public NativeAdPresenter interactionHelper = new NativeAdPresenter(this);

    @Override
    public void destroy() {
        try {
            // The superclass is destroyed first; the presenter's listeners are dropped only when
            // isDestroyAllowed() returns false, and stay attached when it returns true.
            super.destroy();
            NativeAdPresenter helper = interactionHelper;
            if (!helper.ad.isDestroyAllowed()) {
                helper.adInteractionListener = null;
                helper.downloadListener = null;
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }

    }

    @Override
    @NotNull
    public String getTitle() {
        // The four text getters return source values unchanged but throw if a value is null, since
        // the interface promises non-null.
        String title = source.getTitle();
        Intrinsics.checkNotNullExpressionValue(title, "source.title");
        return title;
    }

    @Override
    @NotNull
    public String getDescription() {
        String desc = source.getDesc();
        Intrinsics.checkNotNullExpressionValue(desc, "source.desc");
        return desc;
    }

    @Override
    @NotNull
    public String getAdIcon() {
        String adIcon = source.getAdIcon();
        Intrinsics.checkNotNullExpressionValue(adIcon, "source.adIcon");
        return adIcon;
    }

    @Override
    @NotNull
    public String getButtonText() {
        String buttonText = source.getButtonText();
        Intrinsics.checkNotNullExpressionValue(buttonText, "source.buttonText");
        return buttonText;
    }

    @Override
    @Nullable
    public List<SYImage> getImageList() {
        try {
            Iterable imageItems;
            try {
                // A null nativeData, null material or null image collection yields null rather
                // than an empty list; an empty collection yields an empty list.
                AdxNativeData.AdxNativeMaterial material = source.nativeData.material;
                if (material != null) {
                    imageItems = material.images;
                } else {
                    imageItems = null;
                }
            } catch (Exception exception) {
                Logger.instance.logThrowable(exception);
                imageItems = null;
            }

            if (imageItems != null) {
                ArrayList<SYImage> list = new ArrayList<>();
                for (AdxNativeData.AdxNativeMaterial.AdxImageItem img : (Iterable<AdxNativeData.AdxNativeMaterial.AdxImageItem>) imageItems) {
                    String url = img.url;
                    // An item with a null url throws here; the outer catch logs it and the method
                    // returns null, dropping items already converted.
                    Intrinsics.checkNotNullExpressionValue(url, "img.url");
                    list.add(new SYImage(url, img.width, img.height));
                }

                return list;
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }

        return null;
    }

    @Override
    public boolean isDownloadApp() {
        return source.isDownloadApp();
    }

    @Override
    @Nullable
    public SYAdComplianceInfo getComplianceInfo() {
        AppBean appInfo = source.appInfo;
        SYAdComplianceInfo info;
        // Null when source has no app info; otherwise all eight fields must be non-null, or the
        // check throws out of this method, which has no catch.
        if (appInfo != null) {
            AppBean it = appInfo;
            String appName = it.appName;
            Intrinsics.checkNotNullExpressionValue(appName, "it.appName");
            String appVersion = it.versionName;
            Intrinsics.checkNotNullExpressionValue(appVersion, "it.versionName");
            String packageName = it.packageName;
            Intrinsics.checkNotNullExpressionValue(packageName, "it.packageName");
            String descUrl = it.introUrl;
            Intrinsics.checkNotNullExpressionValue(descUrl, "it.introUrl");
            String privacyUrl = it.privacyUrl;
            Intrinsics.checkNotNullExpressionValue(privacyUrl, "it.privacyUrl");
            String permissionUrl = it.permissionUrl;
            Intrinsics.checkNotNullExpressionValue(permissionUrl, "it.permissionUrl");
            String developer = it.developer;
            Intrinsics.checkNotNullExpressionValue(developer, "it.developer");
            String appFiling = it.recordNumber;
            Intrinsics.checkNotNullExpressionValue(appFiling, "it.recordNumber");
            // Argument order differs from the reads above: package name comes before version.
            info = new SYAdComplianceInfo(appName, packageName, appVersion, descUrl, privacyUrl, permissionUrl, developer, appFiling);
        } else {
            info = null;
        }

        return info;
    }

    @Override
    @Nullable
    public View getVideoView(@Nullable Context context) {
        // Always null whatever the context; getCustomVideo is null in the same way.
        return null;
    }

    @Override
    public int getTemplateType() {
        // Simple-template ads report 1 without reading the material; otherwise materialType is
        // returned, or 0 when nativeData or material is null and the lookup throws.
        if (source.isSimpleTemplate()) {
            return 1;
        } else {
            try {
                return source.nativeData.material.materialType;
            } catch (Exception exception) {
                Logger.instance.logThrowable(exception);
                return 0;
            }
        }
    }

    @Override
    public void registerViewForInteraction(@NotNull ViewGroup container, @NotNull List<View> clickViews, @Nullable SYNativeAd.AdInteractionListener listener) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(clickViews, "clickViews");

        try {
            // The listener may be null and is passed on as given; a binding failure is only
            // logged, never reported to the caller.
            interactionHelper.bindViews(container, clickViews, listener);
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }

    }

    @Override
    public void setVideoListener(@NotNull SYNativeAd.AdVideoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        videoListener = listener;
    }

    @Override
    @Nullable
    public SYVideoInfo getCustomVideo() {
        return null;
    }

    @Override
    @Nullable
    public Bitmap getAdLogo() {
        try {
            // Decodes the bundled ad-label image on each call, so every call returns a new Bitmap;
            // null when no context is held or decoding fails.
            Context application = AppContextHolder.instance.getContext();
            if (application != null) {
                Resources resources = application.getResources();
                if (resources != null) {
                    return BitmapFactory.decodeResource(resources, R.mipmap.syad_icon_ad);
                }
            }
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
        return null;
    }

    @Override
    public void setDownloadListener(@NotNull SYDownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Stored on the presenter, in the field that destroy() may clear.
        interactionHelper.downloadListener = listener;
    }

    @Override
    public int getDownloadStatus() {
        // Read from the presenter, which owns the status; this class never changes it.
        return interactionHelper.downloadStatus;
    }

    public AdxNativeAd(@NotNull AdConfigExt source) {
        super(source);
    }

    /** The server's flags on the ad (enabled, clickable), which the presenter reads before a show or a click. */
    public boolean isReady() {
        return source.enabled;
    }

    public boolean isClickable() {
        return source.clickable;
    }
}
