package com.sy.adsdk.core

/**
 * Can be passed anywhere a () -> Unit callback is expected.
 */
class LandingPageOpener(
    private val handler: AdClickHandler,
) : () -> Unit{
    override fun invoke() {
        handler.webPageOpener.openLandingPage(handler.context, handler.ad.landingPage, true)
    }
}
