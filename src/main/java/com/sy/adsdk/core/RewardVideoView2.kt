/*
 * Extends BaseAdView with reward-ad callbacks: each override first runs the base behavior, then
 * forwards to the bound RewardAdData's interaction listener. setData must run first, because every
 * callback is skipped while adInfo is null. Reward arrival is guarded by two flags, one on the
 * source for the report event and one on the ad data for the listener.
 */
package com.sy.adsdk.core

import android.content.Context
import android.util.AttributeSet

/**
 * 激励视频广告容器 View。
 *
 * 在 [BaseAdView] 的基础上增加激励视频语义：
 * - [showAdIfNotShown] 时触发激励点击回调。
 * - [reportClose] 时除通用关闭处理外，触发关闭回调与激励关闭回调。
 * - [notifyRewardArrived] 只上报一次激励达成埋点与达成回调。
 */
open class RewardVideoView2(
	context: Context,
	attrs: AttributeSet?,
	defStyleAttr: Int,
) : BaseAdView(context, attrs, defStyleAttr) {

	/**
	 * 当前绑定的激励视频广告数据。
	 *
	 * 通过 [setData] 绑定；为空时激励相关回调均不生效。
	 */
	var adInfo: RewardAdData? = null

	/**
	 * 关闭回调。[reportClose] 调用时触发。
	 */
	var onCloseCallback: (() -> Unit)? = null

	/**
	 * 首次点击时回调激励点击（onRewardAdClick）。
	 */
	override fun showAdIfNotShown() {
		// The base click handling runs before the listener, and canNotifyClick decides whether
		// this particular click is forwarded.
		super.showAdIfNotShown()
		Logger.instance.log("reward call click")
		val info = adInfo
		if (info != null) {
			try {
				if (info.canNotifyClick()) {
					info.interactionListener?.onRewardAdClick(info)
				}
			} catch (e: Throwable) {
				Logger.instance.logThrowable(e)
			}
		}
	}

	/**
	 * 关闭上报。
	 *
	 * 除 [BaseAdView.reportClose] 通用关闭处理外，按序触发 [onCloseCallback]
	 * 与激励广告关闭回调（onRewardAdClose）。
	 */
	override fun reportClose() {
		super.reportClose()
		onCloseCallback?.invoke()
		adInfo?.let {
			it.interactionListener?.onRewardAdClose(it)
		}
	}

	/**
	 * 展示时回调激励曝光（onRewardAdShow）。
	 *
	 * 首次展示时输出日志并触发回调。
	 */
	override fun performShow() {
		super.performShow()
		// showCount comes from the base class. The listener call below is not limited to the first
		// show, because canNotifyShow gates it.
		if (Logger.enabled && showCount == 1) {
			Logger.instance.log("reward call show")
		}
		val info = adInfo
		if (info != null) {
			try {
				if (info.canNotifyShow()) {
					info.interactionListener?.onRewardAdShow(info)
				}
			} catch (e: Throwable) {
				Logger.instance.logThrowable(e)
			}
		}
	}

	/**
	 * 绑定激励广告数据。
	 *
	 * 步骤：
	 * 1. 存入 [adInfo]；
	 * 2. 调用 [BaseAdView.setAd] 绑定展示广告；
	 * 3. 若允许，向 View 注册 [TouchListener]，触摸事件回调到 [handleAdClick]。
	 */
	open fun setData(ad: RewardAdData) {
		this.adInfo = ad
		setAd(ad)
		// Touch-to-click is wired only when the source allows full-view clicks, and trackClick is
		// passed through to the listener.
		if (ad.source.isFullClick()) {
			val trackClick = ad.source.isAllowTouchClick()
			val listener = TouchListener()
			listener.callback = {
				handleAdClick()
			}
			listener.trackClick = trackClick
			setOnTouchListener(listener)
		}
	}

	/**
	 * 激励视频达成上报。
	 *
	 * - 达成事件只上报一次；
	 * - onRewardArrived 回调只触发一次。
	 */
	fun notifyRewardArrived() {
		try {
			val adData = adInfo?.source
			try {
				// rewardReported is set before the params are built, so a later call skips the
				// report even if recording throws.
				if (adData != null && !adData.rewardReported) {
					adData.rewardReported = true
					val params = adData.toReportParams()
					// The report also carries whether the source was already destroyed.
					params.putExtra("destroy", adData.destroyed)
					EventTracker.instance.recordEvent("sdk_ad_reward", params)
				}
			} catch (e: Throwable) {
				Logger.instance.logThrowable(e)
			}
			val info = adInfo
			if (info != null) {
				try {
					if (!info.rewardArrived) {
						Logger.instance.log("callRewardArrived")
						info.rewardArrived = true
						info.interactionListener?.onRewardArrived(info)
					}
				} catch (e: Throwable) {
					Logger.instance.logThrowable(e)
				}
			}
		} catch (e: Throwable) {
			Logger.instance.logThrowable(e)
		}
	}
}
