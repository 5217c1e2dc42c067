package com.sy.adsdk.core

internal class AdsCheckAction(
    val view: FeedExpressView,
) : () -> Unit {

    override fun invoke() {
        val bean = view.adsBean
        if (bean == null ||
            !bean.hasFeedbackEntry() ||
            !view.tryShowDialog()
        ){
            // As the banner's close: the feedback dialog, when the ad offers one and it opens, takes
            // over; else the close is reported.
            view.reportClose()
        }
    }
}
