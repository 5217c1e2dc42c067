package com.sy.adsdk.core

/**
 * An ad view that knows whether its show has been reported, so exposure tracking stops for it.
 */
interface ReportableView {
    fun isAdShown(): Boolean
}
