/*
 * Process-wide singleton holding a VideoPlayer that must be assigned before it is read.
 */
package com.sy.adsdk.core

import kotlin.LazyThreadSafetyMode

class LazyHolder {
	companion object {
		val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			LazyHolder()
		}
	}

	lateinit var player: VideoPlayer
}
