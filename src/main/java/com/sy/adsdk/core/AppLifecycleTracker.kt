/*
 * Counts started activities to detect when the whole app enters the foreground (count goes 0 to 1)
 * or the background (count returns to 0), keeping counts and timing in AppContextHolder. Each
 * transition reports an event while the SDK is started and notifies every registered lifecycle
 * listener. Going to the background adds the visible span to a running total, and resumes request
 * location at most once every ten minutes.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

	override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
		// 微信跳转回调
		val name = activity.javaClass.name
		// Activity class names containing wxapi.WXEntryActivity are treated as a mini program
		// return, and each listener receives that activity's intent.
		if (name.contains("wxapi.WXEntryActivity")) {
			Logger.instance.log("小程序跳转回调")
			DensityUtil.runSafely {
				AppContextHolder.lifecycles.forEach {
					it.onMiniProgramResp(activity.intent)
				}
			}
		}
	}

	override fun onActivityStarted(activity: Activity) {
		AppContextHolder.enabled = false
		AppContextHolder.activeCount++
		Logger.instance.log("onActivityStarted activity=$activity, mActivityStartCount=${AppContextHolder.activeCount}")
		// Only the step from zero to one started activity counts as entering the foreground, so
		// moving between the app's own activities does not trigger it again.
		if (AppContextHolder.activeCount == 1) {
			AppContextHolder.mainProcess = true
			// startTime is reset to 0 on background, so a nonzero value here keeps the earlier
			// start instead of overwriting it.
			if (AppContextHolder.startTime == 0L) {
				AppContextHolder.startTime = SystemClock.elapsedRealtime()
			}
			Logger.instance.log("onAppForeground")
			AppContextHolder.startedCount++
			DensityUtil.runSafely {
				if (AdInitConfigHolder.sdkStarted) {
					runCatching {
						val params = EventParams()
						params.putExtra("count", AppContextHolder.startedCount)
						EventTracker.instance.recordEvent("sdk_app_frontend", params)
					}
				}
				AppContextHolder.lifecycles.forEach {
					it.onAppForeground(AppContextHolder.startedCount)
				}
			}
		}
	}

	override fun onActivityResumed(activity: Activity) {
		if (AdInitConfigHolder.sdkStarted) {
			val c = System.currentTimeMillis()
			// 10 * 60 * 1000 is ten minutes in milliseconds, and a resume inside that window since
			// the last request returns early.
			if (c - LocationCache.lastRequestTime < 10 * 60 * 1000) {
				return
			}
			LocationCache.lastRequestTime = c
			runCatching {
				AdExecutors.runOnUi(
					LocationStartAction(
						null))
			}.onFailure { e ->
				Logger.instance.logThrowable(e)
			}
		}
	}

	override fun onActivityPaused(activity: Activity) {

	}

	override fun onActivityStopped(activity: Activity) {
		AppContextHolder.activeCount--
		Logger.instance.log("onActivityStopped activity=$activity, mActivityStartCount=${AppContextHolder.activeCount}")
		if (AppContextHolder.activeCount == 0) {
			AppContextHolder.mainProcess = false
			AppContextHolder.resumedCount++
			if (AppContextHolder.startTime > 0) {
				// Example: a start at 5000 ms and a stop at 65000 ms add 60000 to lastActiveTime,
				// which keeps growing across background cycles.
				AppContextHolder.lastActiveTime += SystemClock.elapsedRealtime() - AppContextHolder.startTime
			}
			AppContextHolder.startTime = 0
			Logger.instance.log("onAppBackground mLifecycleMap=${AppContextHolder.lifecycles}")
			DensityUtil.runSafely {
				if (AdInitConfigHolder.sdkStarted) {
					runCatching {
						val params = EventParams()
						params.putExtra("count", AppContextHolder.resumedCount)
						params.putExtra("duration", AppContextHolder.lastActiveTime)
						EventTracker.instance.recordEvent("sdk_app_backend", params)
					}
				}
				AppContextHolder.lifecycles.forEach {
					it.onAppBackground(AppContextHolder.resumedCount, AppContextHolder.lastActiveTime)
				}
			}
		}
	}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

	}

	override fun onActivityDestroyed(activity: Activity) {

	}
}
