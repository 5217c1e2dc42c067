/*
 * Shows an interstitial ad in a transparent, edge-to-edge activity that is not tied to a hardware
 * back press. onCreate fixes the orientation, reads an int key from the launching intent, fetches
 * the ad stored under that key in AdRegistry.ads, removes that entry and hands the ad to an
 * InterstitialImageView. The view's close callback is the normal way out, and finish() then plays
 * the exit animation. A missing key, a missing or wrong-typed ad, or any Throwable during setup
 * ends the activity at once.
 */
package com.sy.adsdk.adx.ad.interstitial

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.sy.adsdk.R
import com.sy.adsdk.api.ad.SYInterstitialAd
import com.sy.adsdk.core.AdRegistry
import com.sy.adsdk.core.InterstitialAdImpl
import com.sy.adsdk.core.InterstitialImageView
import com.sy.adsdk.core.Logger

open class AdxInterstitialActivity : Activity() {

    /**
     * On API 26 (O) the request is only logged and never reaches the platform; on other versions
     * any Throwable from the platform call is swallowed, so an orientation request cannot crash
     * the caller.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                Logger.log("8.0 透明activity不支持设置Orientation")
            } else {
                super.setRequestedOrientation(requestedOrientation)
            }
        } catch (e: Throwable) {

        }
    }

    override fun finish() {
        super.finish()
        // Enter animation 0 plus an exit resource, so only the leaving transition animates.
        this.overridePendingTransition(0, R.anim.syad_activitydialog_exit_anim)
    }

    //屏蔽返回键
    public override fun onBackPressed() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // The landscape subclass reuses this onCreate and differs only by this type check.
                if (this is AdxInterstitialLandscapeActivity) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            super.onCreate(savedInstanceState)
            // -1 is the default when the extra is absent and marks a launch without an ad.
            val key = intent.getIntExtra("get_data_key", -1)
            if (key == -1) {
                finish()
                return
            }
            var ad: SYInterstitialAd? = null
            try {
                // A ClassCastException here is caught, leaving ad null, which the next check turns
                // into finish().
                ad = AdRegistry.ads[key] as SYInterstitialAd?
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }
            // The is-check also rejects null.
            if (ad !is InterstitialAdImpl) {
                finish()
                return
            } else {
                try {
                    // The entry is consumed, so a later onCreate with the same key finds nothing
                    // and finishes.
                    AdRegistry.ads.remove(key)
                } catch (e: Throwable) {
                    Logger.logThrowable(e)
                }
                val interstitialView = InterstitialImageView(this, null)
                Logger.log("interstitialView = $interstitialView")
                overridePendingTransition(0, 0)
                interstitialView.setOnCloseCallback {
                    finish()
                }
                setContentView(interstitialView)
                interstitialView.setData(ad)
                val window: Window = window
                val version: Int = Build.VERSION.SDK_INT
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // setDecorFitsSystemWindows exists only from API 30 (R); older versions rely on
                // the layout flags above.
                if (version >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false)
                }
                window.setBackgroundDrawableResource(android.R.color.transparent)

                // Touches outside this window pass to windows behind it, and WATCH_OUTSIDE_TOUCH
                // makes the activity receive ACTION_OUTSIDE for them.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
                //设置自动亮度模式
                val layoutParams: WindowManager.LayoutParams =
                    window.attributes
                layoutParams.screenBrightness =
                    WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                // Changes to the attributes object take effect only once it is assigned back to
                // the window.
                window.attributes = layoutParams
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
            // finish() is wrapped again so that a second failure here cannot escape onCreate.
            try {
                finish()
            } catch (e2: Exception) {

            }
        }
    }

}
