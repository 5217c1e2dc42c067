/*
 * Opens the ad's landing page through its owner when invoked.
 */
package com.sy.adsdk.core

internal class OpenLandingPageAction(private val action: LandingPageArgs) : () -> Unit {

    override fun invoke() {
        action.owner.openLandingPage(action.context, action.ad.landingPage, true)
    }
}
