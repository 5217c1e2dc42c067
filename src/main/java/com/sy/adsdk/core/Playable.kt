package com.sy.adsdk.core

/**
 * A tracked ad view that plays media; AdManager keeps the one nearest the screen's centre playing.
 */
interface Playable {
    fun play()
    fun pause()
}
