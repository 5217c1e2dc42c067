package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadTask

/**
 * What BaseAdView hands AdClickHandler.bindAdData: the download-task callback that the handler
 * calls once the ad is bound (with the app's download task, or null for other ads).
 */
interface AdBindCallback : (SYDownloadTask?) -> Unit {
    fun onBindSuccess()

    fun onSucceedToLandingPage()

    override fun invoke(task: SYDownloadTask?) = onBindSuccess()
}
