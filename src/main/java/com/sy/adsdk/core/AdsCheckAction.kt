package com.sy.adsdk.core

internal class AdsCheckAction(
    val view: FeedExpressView,
) : () -> Unit {

    override fun invoke() {
        val bean = view.adsBean
        if (bean == null ||
            !(bean.isValid()) ||
            !view.canShow()
        ){
            // Reports close when the bean is missing, invalid, or the view cannot show.
            view.reportClose()
        }
    }
}
