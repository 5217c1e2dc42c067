/*
 * Adapts a loader's bidding result to a splash listener. Each outcome is logged with the slot id
 * and the milliseconds since startTime, then passed on; nothing is delivered when the listener is
 * null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYSplashAd
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener

class SplashLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYSplashAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // Throws ClassCastException if the loaded ad is not an SYSplashAd.
        listener?.onSplashLoadSuccess(ad as SYSplashAd)
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onSplashLoadFail(error)
    }
}
