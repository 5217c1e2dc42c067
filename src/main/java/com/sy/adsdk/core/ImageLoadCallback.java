/*
 * Handles the splash image download for one AdxSplashContainerView. On success it marks the image
 * loaded, then shows the splash only if the view is visible and focused, otherwise flagging the
 * image as failed. Both success and failure report an event carrying the time elapsed since
 * startTime.
 */
package com.sy.adsdk.core;

import android.graphics.Bitmap;

public class ImageLoadCallback implements ImageLoader.ImageCallback {
    public final AdxSplashContainerView view;
    public final long startTime;

    @Override
    public void onSuccess(Bitmap bitmap) {
        try {
            AdxSplashContainerView.setImageLoaded(this.view, true);
            // Elapsed time is taken before the visibility checks, so the reported cost excludes
            // them. For example, a start at 1000 and success at 1350 gives 350.
            long currentTimeMillis = System.currentTimeMillis() - this.startTime;
            Logger logger = Logger.instance;
            if (Logger.enabled) {
                logger.log("splash imageload isShown=" + this.view.isShown() + ",attach=" + this.view.isAttachedToWindow() + ", focus=" + this.view.hasWindowFocus());
            }
            // Being attached to a window is logged but not required. A shown view without window
            // focus is treated like a failure, and the splash is not displayed.
            if (this.view.isShown() && this.view.hasWindowFocus()) {
                this.view.showSplash();
            } else {
                AdxSplashContainerView.setImageFailed(this.view, true);
            }
            AdConfigExt adsBean = this.view.getAdsBean();
            // Without an ad bean no event is reported, but the view flags above have already been
            // updated.
            if (adsBean == null) {
                return;
            }
            try {
                EventParams reportParams = adsBean.toReportParams();
                reportParams.cost = currentTimeMillis;
                EventTracker.Companion.getInstance().recordEvent("sdk_ad_img_dld_suc", reportParams);
            } catch (Throwable unused) {
            }
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
        }
    }

    @Override
    public void onFailure(Throwable th) {
        // Unlike onSuccess, a failure changes no view state; it only reports the event.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        AdConfigExt adsBean = this.view.getAdsBean();
        if (adsBean == null) {
            return;
        }
        try {
            EventParams reportParams = adsBean.toReportParams();
            reportParams.cost = currentTimeMillis;
            String msg;
            // A null throwable is reported with an empty msg instead of a stack trace.
            if (th == null || (msg = kotlin.ExceptionsKt.stackTraceToString(th)) == null) {
                msg = "";
            }
            reportParams.msg = msg;
            EventTracker.Companion.getInstance().recordEvent("sdk_ad_img_dld_fail", reportParams);
        } catch (Throwable unused) {
        }
    }

    public ImageLoadCallback(AdxSplashContainerView adxSplashContainerView, long startTime) {
        this.view = adxSplashContainerView;
        this.startTime = startTime;
    }
}
