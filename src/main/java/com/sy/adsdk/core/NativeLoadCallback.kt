/*
 * Adapts a loader's bidding result to a native listener. It logs the slot id and the elapsed
 * milliseconds, then forwards the outcome, skipping delivery when the listener is null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYNativeAd
import com.sy.adsdk.api.listener.SYNativeAdLoaderListener

class NativeLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYNativeAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // The ad is cast before wrapping, so a wrong ad type fails here with ClassCastException;
        // the listener gets a one-element list.
        listener?.onNativeLoadSuccess(
            mutableListOf(ad as SYNativeAd)
        )
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onNativeLoadFail(error)
    }
}
