/*
 * A no-argument callback that opens the clicked ad's landing page.
 */
package com.sy.adsdk.core

/** 打开广告落地页 */
class LandingPageLauncher(private val params: ClickContext) : () -> Unit {
    override fun invoke() {
        with(params) { handler.openLandingPage(context, ad.landingPage, true) }
    }
}
