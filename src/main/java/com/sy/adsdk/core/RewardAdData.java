package com.sy.adsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.sy.adsdk.adx.ad.reward.AdxRewardVideoActivity;
import com.sy.adsdk.api.ad.SYRewardVideoAd;

import org.jetbrains.annotations.NotNull;

/**
 * Reward video ad. show hands the ad to AdxRewardVideoActivity through AdRegistry.
 */
public final class RewardAdData extends AbstractBiddingAd implements SYRewardVideoAd {
    public SYRewardVideoAd.AdInteractionListener interactionListener;
    /** Set once onRewardArrived has been called, so it is called once. */
    public boolean rewardArrived;
    public boolean shown;
    public boolean clicked;

    public RewardAdData(@NotNull AdConfigExt source) {
        super(source);
    }

    /** True once only: the listener hears of the first show. */
    public final boolean canNotifyShow() {
        boolean first = !shown;
        shown = true;
        return first;
    }

    public final boolean canNotifyClick() {
        boolean first = !clicked;
        clicked = true;
        return first;
    }

    @Override
    public void setAdInteractionListener(@NotNull SYRewardVideoAd.AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void show(@NotNull Activity activity) {
        try {
            int cacheId;
            synchronized (AdRegistry.lock) {
                cacheId = AdRegistry.counter.decrementAndGet();
                AdRegistry.ads.put(cacheId, this);
            }
            Intent intent = new Intent(activity, AdxRewardVideoActivity.class);
            intent.putExtra("get_data_key", cacheId);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger.instance.logThrowable(e);
        }
    }
}
