/*
 * A function object that, when given true, has the presenter handle and then report a click.
 */
package com.sy.adsdk.core

class VisibilityCallback(val helper: NativeAdPresenter) : (Any) -> Unit {
    override fun invoke(it: Any) {
        if (it as Boolean) {
            helper.handleClick()
            helper.reportClick()
        }
    }
}
