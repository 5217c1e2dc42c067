/*
 * Shows a reward video ad full-screen over a half-transparent background. onCreate takes the int
 * key from the intent, requires that AdRegistry.ads holds a RewardAdData under it, removes that
 * entry, and hosts the ad in a RewardVideoView whose close callback finishes the activity. A
 * missing key, a wrong-typed ad or any setup Throwable finishes it immediately.
 */
package com.sy.adsdk.adx.ad.reward

import android.app.Activity
import android.os.Bundle
import com.sy.adsdk.R
import com.sy.adsdk.api.ad.SYRewardVideoAd
import com.sy.adsdk.core.AdRegistry
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.OsInfo
import com.sy.adsdk.core.RewardAdData
import com.sy.adsdk.core.RewardVideoView
import com.sy.adsdk.core.WindowUtils

class AdxRewardVideoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val key = intent.getIntExtra("get_data_key", -1)
            if (key == -1) {
                finish()
                return
            }
            var ad: SYRewardVideoAd? = null
            try {
                // A failed cast is logged and leaves ad null, so the check below finishes the
                // activity.
                ad = AdRegistry.ads[key] as SYRewardVideoAd?
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
            if (ad !is RewardAdData) {
                finish()
                return
            } else {
                // The background is set before the entry is removed, so it is applied even if
                // removal throws and is only logged.
                WindowUtils.setWindowBackgound(
                    window, resources.getColor(R.color.syad_color_half_transparent), 1f
                )
                try {
                    AdRegistry.ads.remove(key)
                } catch (e: Throwable) {
                    Logger.logThrowable(e)
                }
                val interstitialView = RewardVideoView(this, null)
                interstitialView.setData(ad)
                interstitialView.onCloseCallback = {
                    finish()
                }
                // The top padding equals the status bar height, keeping the view's content below
                // it.
                interstitialView.setPadding(0, OsInfo.getStatusBarHeight(this), 0, 0)
                setContentView(interstitialView)
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
            try {
                finish()
            } catch (e2: Exception) {

            }
        }
    }

}
