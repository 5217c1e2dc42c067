/*
 * Loads ads for one slot by giving each request a new AdLoadTask that shares this loader's
 * SlotConfigGroup and LoadHelper. If starting the load throws, the callback receives
 * ERROR_REQUEST_UNKNOWN on the UI thread.
 */
package com.sy.adsdk.core

import android.content.Context
import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError

internal class SlotAdLoader(slotId: String) : BaseAdLoader() {
    private val slotRequest: SlotConfigGroup = SlotConfigGroup(slotId)
    private val requestHelper: BiddingAdCache = LoadHelper()

    override fun load(context: Context?, params: SYAdLoadParams, adType: Int, callback: BiddingAdListener) {
        try {
            AdLoadTask(slotRequest, requestHelper).apply {
                this.bidCallback = callback
                this.loadParams = params
                this.adType = adType
                this.context = context
                val slotId: String = params.slotId
                // The log tag uses params.slotId, not the slotId given to the constructor.
                this.logTag = this@SlotAdLoader.buildSlotId(adType, slotId)
                loadAd()
            }
        } catch (t: Throwable) {
            Logger.instance.logThrowable(t)
            AdExecutors.runOnUi { callback.onAdError(AdError(AdError.ERROR_REQUEST_UNKNOWN)) }
        }
    }

    /**
     * Prefixes the slot id with the ad type's name; for example, type 4 and "123" give
     * "Interstitial123". A type outside 1 to 6 yields an empty string, and a null slotId appears
     * as the text "null".
     */
    fun buildSlotId(adType: Int, slotId: String?): String {
        return when (adType) {
            1 -> "FeedExpress" + slotId
            2 -> "Splash" + slotId
            3 -> "Banner" + slotId
            4 -> "Interstitial" + slotId
            5 -> "Reward" + slotId
            6 -> "Native" + slotId
            else -> ""
        }
    }
}
