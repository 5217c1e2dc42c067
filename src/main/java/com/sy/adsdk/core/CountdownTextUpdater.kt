/*
 * Each invocation sets the reward video's countdown text from a string resource, formatted with
 * secondsPassed / 1000 minus initialSeconds; for example, 15999 and 10 give 5.
 */
package com.sy.adsdk.core

import com.sy.adsdk.R

internal class CountdownTextUpdater(
    private val videoView: RewardVideoView,
    private val initialSeconds: Long
) : (Long) -> Unit {
    override fun invoke(secondsPassed: Long) {
        videoView.countdownText.text = videoView.resources.getString(
            R.string.syad_reward_will_arrived,
            (secondsPassed / 1000 - initialSeconds)
        )
    }
}
