package com.sy.adsdk.core

/**
 * Opens the ad's landing page through its click handler, after a failed deep link or app open.
 */
class LandingPageOpener(
    private val handler: AdClickHandler,
    private val mContext: android.content.Context?,
    private val adCopy: AdConfigExt?
) : () -> Unit {
    override fun invoke() {
        // Always reports dp2l as true, because this runs only as a fallback after a failed
        // open.
        handler.openLandingPage(mContext, adCopy!!.landingUrl, true)
    }
}
