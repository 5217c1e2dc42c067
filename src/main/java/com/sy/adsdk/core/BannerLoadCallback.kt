/*
 * Adapts a loader's bidding result to a banner listener. On success or error it logs the slot id
 * and the elapsed time, for example startTime 1000 and now 1250 give cost=250, then forwards the
 * result. Nothing is delivered when the listener is null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYBannerAd
import com.sy.adsdk.api.listener.SYBannerAdLoaderListener

class BannerLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYBannerAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // Throws ClassCastException if the loader hands back an ad that is not an SYBannerAd.
        listener?.onBannerLoadSuccess(ad as SYBannerAd)
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onBannerLoadFail(error)
    }
}
