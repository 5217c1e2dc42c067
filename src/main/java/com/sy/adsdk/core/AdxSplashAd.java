/*
 * Shows one ADX splash ad inside a container supplied by the caller. The first show creates an
 * AdxSplashContainerView bound to this ad and keeps it, later shows reuse it, and destroy()
 * releases it. Each show reports a load-start event and then passes the container to the view. A
 * null container is reported as ERROR_SPLASH_CONTAINER_NULL and any other throwable as
 * ERROR_SPLASH_RENDER_UNKNOWN, in both cases only when a listener is set.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.view.ViewGroup;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.SYSplashAd;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdxSplashAd extends AbstractBiddingAd implements SYSplashAd {
    /**
     * Null until the first show and again after destroy(), so a show after destroy builds a fresh
     * view.
     */
    public SplashView mSplashView;

    /**
     * May stay null; every failure report checks it first, so without a listener a failure is only
     * logged, or silent for a null container.
     */
    @Nullable
    public SYSplashAd.AdInteractionListener interactionListener;

    @Override
    public void destroy() {
        try {
            super.destroy();
            SplashView view = mSplashView;
            if (view != null) {
                view.release();
            }

            mSplashView = null;
            // The listener is cleared only when isDestroyAllowed() returns false.
            if (!isDestroyAllowed()) {
                interactionListener = null;
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }

    }

    @Override
    public void setAdInteractionListener(@NotNull SYSplashAd.AdInteractionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        interactionListener = listener;
    }

    @Override
    public void showSplashView(@Nullable ViewGroup group) {
        try {
            if (Logger.enabled) {
                Logger.instance.log("AdxSplashAd showSplashView1 mSplashView=" + mSplashView);
            }

            // Checked before any view is created, so a null container creates nothing and reports
            // nothing else.
            if (group == null) {
                SYSplashAd.AdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onSplashAdShowFail(this, new AdError(AdError.ERROR_SPLASH_CONTAINER_NULL));
                }

                return;
            }

            if (mSplashView == null) {
                Context context = group.getContext();
                AdxSplashContainerView containerView = new AdxSplashContainerView(context, null);
                containerView.bindAd(this);
                mSplashView = containerView;
            }

            if (Logger.enabled) {
                Logger.instance.log("AdxSplashAd showSplashView2 mSplashView=" + mSplashView);
            }

            // Mask 8 leaves the fourth argument at its default value
            AdEventReporter.reportLoadStart$default(AdEventReporter.instance, source, interactionListener == null, mSplashView == null, null, 8);
            // The load-start report is sent before checkContainer, so it goes out even if
            // attaching to the group then throws.
            SplashView view = mSplashView;
            if (view != null) {
                view.checkContainer(group);
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            // The failure callback has its own try, so a throwing listener is logged instead of
            // escaping this method.
            try {
                SYSplashAd.AdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onSplashAdShowFail(this, new AdError(AdError.ERROR_SPLASH_RENDER_UNKNOWN));
                }
            } catch (Throwable e) {
                Logger.instance.logThrowable(e);
            }
        }

    }

    /**
     * Behaves exactly like showSplashView, log text included, and shares the same lazily created
     * view.
     */
    @Override
    public void showFullSplashView(@Nullable ViewGroup group) {
        try {
            if (Logger.enabled) {
                Logger.instance.log("AdxSplashAd showSplashView1 mSplashView=" + mSplashView);
            }

            if (group == null) {
                SYSplashAd.AdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onSplashAdShowFail(this, new AdError(AdError.ERROR_SPLASH_CONTAINER_NULL));
                }

                return;
            }

            if (mSplashView == null) {
                Context context = group.getContext();
                AdxSplashContainerView containerView = new AdxSplashContainerView(context, null);
                containerView.bindAd(this);
                mSplashView = containerView;
            }

            if (Logger.enabled) {
                Logger.instance.log("AdxSplashAd showSplashView2 mSplashView=" + mSplashView);
            }

            // Mask 8 leaves the fourth argument at its default value
            AdEventReporter.reportLoadStart$default(AdEventReporter.instance, source, interactionListener == null, mSplashView == null, null, 8);
            SplashView view = mSplashView;
            if (view != null) {
                view.checkContainer(group);
            }
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
            try {
                SYSplashAd.AdInteractionListener listener = interactionListener;
                if (listener != null) {
                    listener.onSplashAdShowFail(this, new AdError(AdError.ERROR_SPLASH_RENDER_UNKNOWN));
                }
            } catch (Throwable e) {
                Logger.instance.logThrowable(e);
            }
        }

    }

    public AdxSplashAd(@NotNull AdConfigExt source) {
        super(source);
    }
}
