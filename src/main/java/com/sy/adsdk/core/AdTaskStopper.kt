/*
 * Tells the player's state listener, if there is one, that buffering started.
 */
package com.sy.adsdk.core

internal class AdTaskStopper(private val owner: MediaVideoPlayer) : ()->Unit {
    override fun invoke() {
        owner.stateListener?.onBufferingStart()
    }
}
