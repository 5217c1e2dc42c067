/*
 * Runnable that decides, for one tracked record, whether its ad view counts as shown, and fires
 * the show callback when the view is exposed. A view that already reports being shown is only
 * marked as reported. Otherwise the owner's exposure test decides, and a failed test hands control
 * back to the owner through tryStartTracking.
 */
package com.sy.adsdk.core

class TrackViewTask(
    val owner: AdManager,
    val holder: AdManager.TrackedRecord
) : Runnable {

    override fun run() {
        try {
            val target = holder.target
            // ReportableView targets answer through isAdShown; other targets rely on
            // canShowChecker, and a missing checker counts as not shown.
            val alreadyShow = if (target is ReportableView) {
                target.isAdShown()
            } else {
                holder.canShowChecker?.invoke() ?: false
            }

            if (alreadyShow) {
                // Log messages are built only when logging is enabled.
                if (Logger.isEnabled) {
                    Logger.log("${owner.hostName} track view newlogic codeId=${holder.codeId} alreadyShow")
                }
                holder.hasReported = true
                return
            }
            // A null target never meets the condition and goes to the tryStartTracking branch.
            val meet = target != null && owner.isViewExposed(
                target,
                holder.heightPercent,
                holder.isSplash
            )
            if (meet) {
                if (Logger.isEnabled) {
                    Logger.log("${owner.hostName} track view newlogic codeId=${holder.codeId} meet show condition")
                }
                holder.hasReported = true
                holder.onShowCallback?.invoke()
            } else {
                if (Logger.isEnabled) {
                    Logger.log("${owner.hostName} track view newlogic codeId=${holder.codeId} not meet show condition")
                }
                // 未满足曝光条件
                owner.tryStartTracking()
            }
        } catch (t: Throwable) {
            Logger.w(t)
        } finally {
            holder.isFailed = true
        }
    }
}
