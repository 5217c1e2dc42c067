/*
 * Binds an InterstitialAdImpl to the view and turns the base view's show, click and close hooks
 * into tracking events and listener calls. For show and click, an event is first recorded with
 * flags read before the listener runs. The listener is then called only when the ad's
 * canNotifyShow or canNotifyClick check returns true. Errors on those two paths are logged, not
 * thrown. While adInfo is null, each hook runs only the superclass logic.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.util.AttributeSet;

import com.sy.adsdk.api.ad.SYInterstitialAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description 插屏广告视图基类
 */
public class InterstitialBaseView extends BaseAdView {

    /**
     * setData also passes the ad to setAd, while setAdInfo only replaces this field.
     */
    @Nullable
    public InterstitialAdImpl adInfo;

    @Nullable
    public Function0<Unit> closeCallback;

    public InterstitialBaseView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Nullable
    public final InterstitialAdImpl getAdInfo() {
        return this.adInfo;
    }

    public final void setAdInfo(@Nullable InterstitialAdImpl interstitialAdImpl) {
        this.adInfo = interstitialAdImpl;
    }

    /**
     * 插屏显示回调
     */
    @Override
    public void performShow() {
        super.performShow();
        // The show count limits this log to the first show, and only while logging is enabled.
        if (Logger.enabled && getShowCount() == 1) {
            Logger.INSTANCE.log("interstitial call show");
        }
        InterstitialAdImpl interstitialAdImpl = this.adInfo;
        if (interstitialAdImpl != null) {
            try {
                AdConfigExt adItem = interstitialAdImpl.source;
                // Both flags are read before canNotifyShow runs, so the event describes the ad as
                // it was before this notification.
                boolean c2 = interstitialAdImpl.showNotified;
                boolean z = interstitialAdImpl.adListener == null;
                try {
                    if (adItem != null) {
                        EventParams eventParams = adItem.toReportParams();
                        eventParams.putExtra("adtype", Integer.valueOf(4));
                        eventParams.putExtra("already", Boolean.valueOf(c2));
                        eventParams.putExtra("cbempty", Boolean.valueOf(z));
                        eventParams.putExtra("destroy", Boolean.valueOf(adItem.destroyed));
                        Intrinsics.checkNotNullExpressionValue(eventParams, "params");
                        Intrinsics.checkNotNullParameter("sdk_ad_show_cb", "eventId");
                        Intrinsics.checkNotNullParameter(eventParams, "params");
                        // The event is recorded even when the listener will not be called. Its own
                        // try means a failure here does not stop the notification below.
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_show_cb", eventParams);
                    }
                } catch (Throwable th2) {
                    Logger.INSTANCE.logThrowable(th2);
                }
                // An exception thrown by the listener is caught by the outer try and logged.
                if (interstitialAdImpl.canNotifyShow()) {
                    SYInterstitialAd.AdInteractionListener adListener = interstitialAdImpl.adListener;
                    if (adListener != null) {
                        adListener.onInterstitialAdShow(interstitialAdImpl);
                    }
                }
            } catch (Throwable th3) {
                Logger.INSTANCE.logThrowable(th3);
            }
        }
    }

    public void setData(@NotNull InterstitialAdImpl interstitialAdImpl) {
        Intrinsics.checkNotNullParameter(interstitialAdImpl, "ad");
        this.adInfo = interstitialAdImpl;
        setAd(interstitialAdImpl);
    }

    /**
     * 点击
     */
    @Override
    public void showAdIfNotShown() {
        super.showAdIfNotShown();
        // Unlike performShow, this log is written on every call and does not depend on
        // Logger.enabled.
        Logger.INSTANCE.log("interstitial call click");
        InterstitialAdImpl interstitialAdImpl = this.adInfo;
        if (interstitialAdImpl != null) {
            try {
                AdConfigExt adItem = interstitialAdImpl.source;
                // Same pattern as performShow: "already" comes from clickNotified, and the listener is
                // gated by canNotifyClick().
                boolean clicked = interstitialAdImpl.clickNotified;
                boolean z = interstitialAdImpl.adListener == null;
                try {
                    if (adItem != null) {
                        EventParams eventParams = adItem.toReportParams();
                        eventParams.putExtra("adtype", Integer.valueOf(4));
                        eventParams.putExtra("already", Boolean.valueOf(clicked));
                        eventParams.putExtra("cbempty", Boolean.valueOf(z));
                        eventParams.putExtra("destroy", Boolean.valueOf(adItem.destroyed));
                        Intrinsics.checkNotNullExpressionValue(eventParams, "params");
                        Intrinsics.checkNotNullParameter("sdk_ad_click_cb", "eventId");
                        Intrinsics.checkNotNullParameter(eventParams, "params");
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_click_cb", eventParams);
                    }
                } catch (Throwable th2) {
                    Logger.INSTANCE.logThrowable(th2);
                }
                // The gate differs from the show path: clicks use canNotifyClick.
                if (interstitialAdImpl.canNotifyClick()) {
                    SYInterstitialAd.AdInteractionListener adListener = interstitialAdImpl.adListener;
                    if (adListener != null) {
                        adListener.onInterstitialAdClick(interstitialAdImpl);
                    }
                }
            } catch (Throwable th3) {
                Logger.INSTANCE.logThrowable(th3);
            }
        }
    }

    public final void setOnCloseCallback(@Nullable Function0<Unit> function0) {
        this.closeCallback = function0;
    }

    public final Function0<Unit> getOnCloseCallback() {
        return this.closeCallback;
    }

    @Override
    public void reportClose() {
        super.reportClose();
        // The close callback runs before the listener. Neither call is wrapped in a try, so an
        // exception from the callback propagates and the listener's close method is skipped.
        Function0<Unit> closeCallback = this.closeCallback;
        if (closeCallback != null) {
            closeCallback.invoke();
        }
        InterstitialAdImpl interstitialAdImpl = this.adInfo;
        if (interstitialAdImpl != null) {
            SYInterstitialAd.AdInteractionListener adListener = interstitialAdImpl.adListener;
            if (adListener != null) {
                adListener.onInterstitialAdClose(interstitialAdImpl);
            }
        }
    }
}
