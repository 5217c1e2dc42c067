package com.sy.adsdk.core

import com.sy.adsdk.R

internal class RewardArrivedNotifier(
    private val videoView: RewardVideoView,
    private val isDelay: Boolean
) : () -> Unit {
    override fun invoke() {
        videoView.countdownText.text = videoView.resources.getString(R.string.syad_reward_arrived)
        // The reward arrives at the end at the latest (a tick past the reward time may have sent
        // it), and from then on the ad closes without asking.
        videoView.closeable = true
        videoView.notifyRewardArrived()
        // When isDelay is set, the close button is left as it is.
        if (!isDelay) {
            AdCloseButtonEnabler(videoView.requireViewById(R.id.syad_tv_skip)).run()
        }
    }
}
