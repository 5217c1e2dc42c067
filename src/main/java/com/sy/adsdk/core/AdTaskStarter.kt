/*
 * Tells the player's state listener, if there is one, that buffering ended.
 */
package com.sy.adsdk.core

internal class AdTaskStarter(private val owner: MediaVideoPlayer) : ()->Unit {
    override fun invoke() {
        owner.stateListener?.onBufferingEnd()
    }
}
