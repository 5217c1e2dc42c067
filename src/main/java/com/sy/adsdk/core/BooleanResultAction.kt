/*
 * Runs the presenter's click handling and then its click reporting, only when the received result
 * is true.
 */
package com.sy.adsdk.core

internal class BooleanResultAction(val presenter: NativeAdPresenter) : ((Any?)->Unit) {
    override fun invoke(res:Any?) {
        // A null or non-Boolean result throws at this cast.
        if (res as Boolean) {
            presenter.handleClick()
            presenter.reportClick()
        }
    }
}
