/*
 * Adapts a loader's bidding result to a feed-express listener. Both outcomes are logged with slot
 * id and elapsed milliseconds before being forwarded, and are dropped when the listener is null.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYFeedExpressAd
import com.sy.adsdk.api.listener.SYFeedExpressAdLoaderListener

class FeedLoadCallback(
    private val params: SYAdLoadParams,
    private val startTime: Long,
    private val listener: SYFeedExpressAdLoaderListener?
) : BiddingAdListener {

    override fun onBiddingAdLoaded(ad: ClientBiddingAd) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onSuccess, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        // Feed listeners receive a list, so the single bidding ad is wrapped in a one-element
        // list.
        listener?.onFeedLoadSuccess(
            mutableListOf(ad) as MutableList<SYFeedExpressAd>
        )
    }

    override fun onAdError(error: AdError) {
        if (Logger.enabled) {
            Logger.instance.log(
                "slot[${params.slotId}] onFail,error=$error, cost=${System.currentTimeMillis() - startTime}"
            )
        }
        listener?.onFeedLoadFail(error)
    }
}
