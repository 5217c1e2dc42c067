/*
 * Handles the result of loading a splash ad image for one AdxSplashContainerView. On success it
 * marks the image loaded and hands the bitmap to the view now, or parks it in pendingBitmap until
 * the view is attached. It then either posts showSplash or flags the view to wait for window
 * focus. Both outcomes report an event with the milliseconds since startTime, and any error while
 * reporting is swallowed.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;

/**
 * 开屏图片加载监听类，处理图片加载成功/失败后开屏广告的展示和事件上报
 */
public class SplashImageLoadListener implements ImageLoader.ImageCallback {
    public final AdxSplashContainerView splashView; // 开屏广告容器视图
    public final long startTime; // 图片加载开始时间
    public final AdxSplashAd adInfo; // 开屏广告信息

    /**
     * 构造函数
     * @param splashView 开屏广告容器视图
     * @param startTime 图片加载开始时间
     * @param adInfo 开屏广告信息
     */
    public SplashImageLoadListener(AdxSplashContainerView splashView, long startTime, AdxSplashAd adInfo) {
        this.splashView = splashView;
        this.startTime = startTime;
        this.adInfo = adInfo;
    }

    /**
     * 图片加载成功回调
     * @param bitmap 加载成功的位图对象
     */
    @Override
    public void onSuccess(final Bitmap bitmap) {
        // 标记图片已加载完成
        AdxSplashContainerView.setImageLoaded(splashView, true);

        // 计算图片加载耗时
        long cost = System.currentTimeMillis() - startTime;

        // 记录调试日志：当前视图可见性及焦点状态
        Logger logger = Logger.INSTANCE;
        if (Logger.enabled) {
            logger.log("splash imageload isShown=" + splashView.isShown() + ",attach=" + splashView.isAttachedToWindow() + ", focus=" + splashView.hasWindowFocus());
        }

        // 如果视图已附加到窗口，立即显示图片；否则暂存位图
        if (splashView.isAttachedToWindow()) {
            // showImage and showSplash are posted to the view's queue, so they run later on the UI
            // thread, with showImage first when both are posted.
            splashView.post(new Runnable() {
                @Override
                public void run() {
                    AdxSplashContainerView.showImage(splashView, adInfo.source, bitmap);
                }
            });
        } else {
            // When the view is not attached yet, the bitmap is kept on the view and showImage is
            // not called here.
            splashView.pendingBitmap = bitmap;
        }

        // 如果视图可见且拥有焦点，立即显示开屏；否则等待焦点
        if (splashView.isShown() && splashView.hasWindowFocus()) {
            splashView.post(new Runnable() {
                @Override
                public void run() {
                    splashView.showSplash();
                }
            });
        } else {
            AdxSplashContainerView.setWaitingForFocus(splashView, true);
        }

        // 上报图片加载成功事件
        AdConfigExt adsBean = splashView.getAdsBean();
        // Without an ads bean no success event is sent, though the display steps above have still
        // run.
        if (adsBean != null) {
            try {
                EventParams params = adsBean.toReportParams();
                params.cost = cost; // 设置加载耗时
                EventTracker.Companion.getInstance().recordEvent("sdk_ad_img_dld_suc", params); // 上报事件
            } catch (Throwable ignored) {
                // 忽略上报过程中的异常
            }
        }
    }

    /**
     * 图片加载失败回调
     * @param t 加载失败的异常信息
     */
    @Override
    public void onFailure(Throwable t) {
        // 计算图片加载耗时
        long cost = System.currentTimeMillis() - startTime;

        // 上报图片加载失败事件
        AdConfigExt adsBean = splashView.getAdsBean();
        if (adsBean != null) {
            try {
                EventParams params = adsBean.toReportParams();
                params.cost = cost; // 设置加载耗时
                // 设置错误信息
                String msg = t != null ? kotlin.ExceptionsKt.stackTraceToString(t) : null;
                params.msg = msg != null ? msg : "";
                EventTracker.Companion.getInstance().recordEvent("sdk_ad_img_dld_fail", params); // 上报事件
            } catch (Throwable ignored) {
                // 忽略上报过程中的异常
            }
        }
    }
}
