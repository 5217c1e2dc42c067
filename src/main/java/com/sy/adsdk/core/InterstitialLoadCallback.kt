/*
 * Adapts a loader's bidding result to an interstitial listener. It logs the slot id and the cost,
 * computed as the current time minus the request's start time, then forwards success or error;
 * nothing is delivered when the listener is null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYInterstitialAd
import com.sy.adsdk.api.listener.SYInterstitialAdLoaderListener

class InterstitialLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYInterstitialAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // Throws ClassCastException if the loaded ad is not an SYInterstitialAd.
        listener?.onInterstitialLoadSuccess(ad as SYInterstitialAd)
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onInterstitialLoadFail(error)
    }
}
