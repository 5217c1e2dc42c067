/*
 * Adapts one AdItem to SYFeedExpressAd. The first render call builds a FeedImageTopTextView and
 * binds this wrapper to it as its data. The view is kept in adView and reused on later renders
 * until destroy clears it. The interaction listener is stored here and cleared on destroy only
 * when isDestroyAllowed returns false.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;

import com.sy.adsdk.api.ad.SYFeedExpressAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedExpressAdWrapper extends AbstractBiddingAd implements SYFeedExpressAd {

    public FeedExpressView adView;
    public SYFeedExpressAd.AdInteractionListener interactionListener;

    public FeedExpressAdWrapper(@NotNull AdItem source) {
        super(source);
        Intrinsics.checkNotNullParameter(source, "source");
    }

    @Override
    public void setAdInteractionListener(@NotNull AdInteractionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.interactionListener = listener;
    }

    @Override
    @Nullable
    public View render(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The view is built once per wrapper, so a later render with another Context reuses the
        // view built from the first one.
        if (adView == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            adView = new FeedImageTopTextView(context, null);
        }

        Logger.INSTANCE.log("mAdView=" + adView);
        // Reports flags for a missing listener and a missing view. The view flag is false here
        // because the view was just built if it was absent.
        AdEventReporter.reportLoadStart$default(
                AdEventReporter.instance,
                source,
                interactionListener == null,
                adView == null,
                null,
                8
        );
        if (adView != null) {
            adView.setData(this);
        }
        return adView;
    }

    @Override
    public int getTemplate() {
        // Returns 0 when style is missing and the access throws.
        try {
            return source.style.templateId;
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(e);
            return 0;
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            adView = null;
            if (!isDestroyAllowed()) {
                interactionListener = null;
            }
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

    }
}
