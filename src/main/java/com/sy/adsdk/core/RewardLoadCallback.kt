/*
 * Adapts a loader's bidding result to a reward-video listener. It logs the slot id and the elapsed
 * time since the request started, then forwards success or error; nothing is delivered when the
 * listener is null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYRewardVideoAd
import com.sy.adsdk.api.listener.SYRewardVideoAdLoaderListener

class RewardLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYRewardVideoAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // Throws ClassCastException if the loaded ad is not an SYRewardVideoAd.
        listener?.onRewardLoadSuccess(ad as SYRewardVideoAd)
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onRewardLoadFail(error)
    }
}
