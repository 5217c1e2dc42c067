/*
 * An interstitial ad built from one ad source. show registers the ad in the shared AdRegistry
 * under a new id. It picks a portrait or landscape AdxInterstitialActivity from the load
 * parameters and the activity's current orientation, reports a load-start event, and starts that
 * activity with the id as the "get_data_key" extra. The listener passed to
 * setAdInteractionListener is held in adListener.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialActivity;
import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialLandscapeActivity;
import com.sy.adsdk.api.SYAdLoadParams;
import com.sy.adsdk.api.ad.SYInterstitialAd;

import org.jetbrains.annotations.NotNull;

public final class InterstitialAdImpl extends AbstractBiddingAd implements SYInterstitialAd {
    public com.sy.adsdk.api.ad.SYInterstitialAd.AdInteractionListener adListener;

    public InterstitialAdImpl(@NotNull AdConfigExt source) {
        super(source);
        Intrinsics.checkNotNullParameter(source, "source");
    }

    public final boolean isPortrait(Activity activity) {
        try {
            Resources resources = activity.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "activity.resources");
            // The value 2 is Configuration.ORIENTATION_LANDSCAPE.
            int orientation = resources.getConfiguration().orientation;
            Logger.instance.log("orientation=" + orientation);
            SYAdLoadParams loadParams = source.loadParams;
            // A landscape request always gives false. An auto request follows the device, so auto
            // on a landscape screen gives false. Any other request gives true.
            if (loadParams != null) {
                if (loadParams.getOrientation() == SYAdLoadParams.AD_ORI_LANDSCAPE) {
                    return false;
                }
                return !(loadParams.getOrientation() == SYAdLoadParams.AD_ORI_AUTO && orientation == 2);
            } else {
                return orientation != 2;
            }
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
            // On any error the portrait activity is used.
            return true;
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            if(!isDestroyAllowed()) {
                adListener = null;
            }
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
    }

    @Override
    public void setAdInteractionListener(@NotNull com.sy.adsdk.api.ad.SYInterstitialAd.AdInteractionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.adListener = listener;
    }

    @Override
    public void show(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            int cacheId = 0;
            synchronized (AdRegistry.lock) {
                Intrinsics.checkNotNullParameter(this, "ad");
                try {
                    // Each show takes a new id by decrementing the shared counter under the
                    // registry lock, so concurrent shows get distinct keys.
                    cacheId = AdRegistry.counter.decrementAndGet();
                    AdRegistry.ads.put(cacheId, this);
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                    // If registration fails, the id falls back to 0 and the activity still starts.
                    cacheId = 0;
                }
            }
            Intent intent;
            if(isPortrait(activity)) {
                intent = new Intent(activity, AdxInterstitialActivity.class);
            } else {
                intent = new Intent(activity, AdxInterstitialLandscapeActivity.class);
            }
            intent.putExtra("get_data_key", cacheId);
            // Reported before the activity starts; the flag passed is true when no interaction
            // listener has been set.
            AdEventReporter.reportLoadStart$default(AdEventReporter.instance, source, adListener == null, false, null, 12);
            DensityUtil.INSTANCE.startActivitySafely(intent, activity);
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
    }

}
