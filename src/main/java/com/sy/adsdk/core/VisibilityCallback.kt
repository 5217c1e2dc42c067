package com.sy.adsdk.core

// Inner: ActionCallback
class VisibilityCallback(val owner: ActionCallback) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // A non-Boolean argument throws here. Only true records the click and reports it.
        if (it as Boolean) {
            owner.helper.handleClick()
            BannerHelper.reportClick(owner.helper)
        }
    }
}
