/*
 * Splash-ad view that turns the base view's show, click and close hooks into calls on the splash
 * ad's AdInteractionListener. For show and click it first records an event (sdk_ad_show_cb or
 * sdk_ad_click_cb) with the ad's report parameters and three flags: the ad's notified flag,
 * whether the listener is missing and whether the config is destroyed. It then asks the ad whether
 * the callback may be sent. Each step catches Throwable and logs it, so no failure from a listener
 * or the tracker reaches view code, and nothing happens while adInfo is null.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sy.adsdk.api.ad.SYSplashAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SplashView extends BaseAdView {
    @Nullable
    public AdxSplashAd adInfo;

    public SplashView(@NotNull Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void showAdIfNotShown() {
        // The base method runs first; this override then records and forwards the click, as its
        // log line says.
        super.showAdIfNotShown();
        Logger.INSTANCE.log("splash call click");
        AdxSplashAd ad = this.adInfo;
        if (ad != null) {
            try {
                AdConfigExt config = ad.source;
                // Read before any callback runs, so the event records the state as it was before
                // this click.
                boolean alreadyClicked = ad.clickNotified;
                boolean callbackEmpty = ad.interactionListener == null;

                if (config != null) {
                    try {
                        EventParams params = config.toReportParams();
                        params.put("adtype", Integer.valueOf(2));
                        params.put("already", Boolean.valueOf(alreadyClicked));
                        params.put("cbempty", Boolean.valueOf(callbackEmpty));
                        params.put("destroy", Boolean.valueOf(config.destroyed));
                        // Failures while recording are caught here, so the click callback below is
                        // still attempted.
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_click_cb", params);
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }

                // The event above is recorded whether or not canNotifyClick lets the click through
                // to the listener.
                if (ad.canNotifyClick()) {
                    SplashClickLambda callback = new SplashClickLambda(ad);
                    AdBean adConfig = ad.source;
                    // a missing config aborts the click callback
                    adConfig.getClass();
                    // cb_delay is in milliseconds and defaults to "0". Text that cannot be parsed
                    // also gives 0, and then the callback runs at once on this thread. For
                    // example, "300" posts the callback to the main thread 300 ms later.
                    long delay = 0L;
                    try {
                        delay = Long.parseLong(adConfig.getConfigValue("cb_delay", "0"));
                    } catch (Throwable ignored) {
                    }
                    try {
                        if (delay > 0L) {
                            // The delayed run happens later on the main looper, outside this try
                            // block, so this catch cannot see its failures.
                            AdExecutors.mainHandler.postDelayed(new SafeRunnable(callback), delay);
                        } else {
                            callback.invoke();
                        }
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }
            } catch (Throwable throwable) {
                Logger.INSTANCE.logThrowable(throwable);
            }

        }
    }

    @Override
    public void reportClose() {
        // Close is forwarded with no event recorded and no once-only check, so every call reaches
        // the listener.
        super.reportClose();
        AdxSplashAd ad = this.adInfo;
        if (ad != null) {
            try {
                SYSplashAd.AdInteractionListener listener = ad.interactionListener;
                if (listener != null) {
                    listener.onSplashAdClose(ad);
                }
            } catch (Throwable throwable) {
                Logger.INSTANCE.logThrowable(throwable);
            }

        }
    }

    @Override
    public void performShow() {
        super.performShow();
        Logger logger = Logger.INSTANCE;
        // The "splash call show" line is logged only when getShowCount is 1, the first show.
        if (Logger.enabled && this.getShowCount() == 1) {
            logger.log("splash call show");
        }

        AdxSplashAd ad = this.adInfo;
        if (ad != null) {
            try {
                AdConfigExt config = ad.source;
                boolean alreadyShown = ad.showNotified;
                boolean callbackEmpty = ad.interactionListener == null;

                if (config != null) {
                    try {
                        EventParams params = config.toReportParams();
                        params.put("adtype", Integer.valueOf(2));
                        params.put("already", Boolean.valueOf(alreadyShown));
                        params.put("cbempty", Boolean.valueOf(callbackEmpty));
                        params.put("destroy", Boolean.valueOf(config.destroyed));
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_show_cb", params);
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.logThrowable(throwable);
                    }
                }

                // Unlike the click path, the show callback runs at once, with no cb_delay.
                if (ad.canNotifyShow()) {
                    SYSplashAd.AdInteractionListener listener = ad.interactionListener;
                    if (listener != null) {
                        listener.onSplashAdShow(ad);
                    }
                }
            } catch (Throwable throwable) {
                Logger.INSTANCE.logThrowable(throwable);
            }

        }
    }

    @Nullable
    public final AdxSplashAd getAdInfo() {
        return this.adInfo;
    }

    public final void setAdInfo(@Nullable AdxSplashAd adInfo) {
        this.adInfo = adInfo;
    }

    public boolean checkContainer(@NotNull ViewGroup container) {
        // Always false, whatever the container.
        return false;
    }

}
