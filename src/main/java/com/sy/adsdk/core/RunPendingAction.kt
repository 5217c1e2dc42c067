/*
 * When invoked, tells the FeedExpressView to show its ad if not yet shown.
 */
package com.sy.adsdk.core

internal class RunPendingAction(private val owner: FeedExpressView) : () -> Unit {
    override fun invoke() {
        owner.showAdIfNotShown()
    }
}
