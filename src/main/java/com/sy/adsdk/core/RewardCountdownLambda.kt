/*
 * Updates the reward video's countdown text each time it is called with the current time. In
 * countdown mode, once endTime minus currentTime reaches rewardSeconds in milliseconds, it also
 * makes the view closeable and notifies that the reward has arrived.
 */
package com.sy.adsdk.core

import com.sy.adsdk.R

class RewardCountdownLambda(
    private val view: RewardVideoView,
    private val startTime: Long,
    private val useCountdown: Boolean,
    private val endTime: Long
) : Function1<Long, Unit> {

    override fun invoke(currentTime: Long) {
        if (useCountdown) {
            val elapsed = endTime - currentTime
            // With endTime 30000 and rewardSeconds 5, this holds once currentTime is 25000 or
            // less, and it runs again on every later call.
            if (elapsed >= view.rewardSeconds * 1000) {
                view.countdownText.text = view.getResources().getString(R.string.syad_reward_arrived)
                view.closeable = true
                view.notifyRewardArrived()
            } else {
                // Shows currentTime/1000 + 1 minus startTime. For example, currentTime 4200 and
                // startTime 0 show 5.
                view.countdownText.text = view.getResources().getString(
                    R.string.syad_reward_will_arrived,
                    (currentTime / 1000 + 1) - startTime
                )
            }
        } else {
            view.countdownText.text = view.getResources().getString(
                R.string.syad_reward_will_arrived,
                (currentTime / 1000 + 1) - startTime
            )
        }
    }
}
