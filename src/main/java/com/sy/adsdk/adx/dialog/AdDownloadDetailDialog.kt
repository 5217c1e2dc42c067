/*
 * Bottom-anchored, full-width activity that shows download details for an ad's app. It reads a
 * nonzero info key and optional parcelable click info from the intent, then looks up the ad with
 * AdRegistry.instance.getAdsBean. Its appInfo fills the icon, name, version, filing-number and
 * developer fields. Three links open AdComplianceDialog with a title and the matching URL. The
 * download button gets the ad, the click info and a click callback that looks up a ResultCallback
 * in AdRegistry.callbacks under the same key and reports onResult(null, 0).
 */
package com.sy.adsdk.adx.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.core.AdConfigExt
import com.sy.adsdk.core.AdRegistry
import com.sy.adsdk.core.ImageLoader
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.ResultCallback
import com.sy.adsdk.core.OsInfo
import com.sy.adsdk.core.TouchEvent
import com.sy.adsdk.ui.dialog.AdComplianceDialog

class AdDownloadDetailDialog : Activity() {

    /**
     * Set only after a successful lookup; the link listeners read it lazily, so they see its value
     * at click time.
     */
    var adData: AdConfigExt? = null
    /**
     * 0 means no key; it is also the default for a missing extra.
     */
    var infoKey: Int = 0
    var clickInfo: TouchEvent? = null
    /**
     * Assigned only when the lookup returns an item; earlier returns leave it uninitialised.
     */
    lateinit var downloadButton: AdxClickButton


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Requests the transition before super.onCreate, with no enter animation and the exit
        // resource.
        this.overridePendingTransition(0, R.anim.syad_activitydialog_exit_anim)
        super.onCreate(savedInstanceState)
        infoKey = intent.getIntExtra("get_info_key", 0)
        if (infoKey == 0) {
            finish()
            return
        }
        clickInfo = intent.getParcelableExtra("click_info")
        setContentView(R.layout.syad_dialog_download_detail)
        val window: Window? = window
        if (window != null) {
            // Width and bottom gravity together make the window a full-width sheet at the screen
            // bottom.
            window.attributes.width = OsInfo.getScreenWidth(this)
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawableResource(R.color.syad_color_transparent)
        }
        val item = AdRegistry.instance.getAdsBean(infoKey, true)
        // With no item the activity stays open showing the unfilled layout, and no listeners are
        // attached.
        if (item == null) {
            return
        }
        adData = item
        val closeView = findViewById<ImageView>(R.id.syad_iv_close)!!
        closeView.setOnClickListener {
            this.finish()
        }

        //点击区域
        downloadButton = findViewById<AdxClickButton>(R.id.syad_btn_download)!!
        downloadButton.setOnClickCallback {
            var callback: ResultCallback? = null
            try {
                // The callback is looked up on each click rather than once, so whatever is
                // registered under infoKey at that moment receives the result.
                callback = AdRegistry.callbacks[infoKey]
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }

            callback?.onResult(null, 0)
        }

        // The button pulls click info through this provider; it is null when the intent carried no
        // click_info extra.
        downloadButton.setOnGetAdClickInfo {
            clickInfo
        }

        val functionView = findViewById<TextView>(R.id.syad_tv_function)!!
        functionView.setOnClickListener {
            openComplianceDialog(
                this@AdDownloadDetailDialog,
                "App功能介绍",
                adData?.appInfo?.introUrl
            )
        }

        val permissionView = findViewById<TextView>(R.id.syad_tv_permission)!!
        permissionView.setOnClickListener {
            openComplianceDialog(
                this@AdDownloadDetailDialog,
                "App权限",
                adData?.appInfo?.permissionUrl
            )
        }

        val privacyView = findViewById<TextView>(R.id.syad_tv_privacy)!!
        privacyView.setOnClickListener {
            openComplianceDialog(
                this@AdDownloadDetailDialog,
                "App隐私",
                adData?.appInfo?.privacyUrl
            )
        }

        val adIcon = findViewById<ImageView>(R.id.syad_iv_ad_icon)!!
        val adName = findViewById<TextView>(R.id.syad_tv_ad_name)!!
        val adInfo = findViewById<TextView>(R.id.syad_tv_info)!!
        val developerView = findViewById<TextView>(R.id.syad_tv_developer)!!

        ImageLoader.loadInto(adIcon, adData?.appInfo?.iconUrl, null)
        adName.setText(item.appInfo?.appName)
        val icp = adData?.appInfo?.recordNumber
        // For versionName 1.2, a null or empty recordNumber gives only the version label, e.g.
        // "版本号：1.2"; recordNumber X appends "｜备案号：X".
        if (icp.isNullOrEmpty()) {
            adInfo.setText("版本号：" + adData?.appInfo?.versionName)
        } else {
            adInfo.setText("版本号：" + adData?.appInfo?.versionName + "｜备案号：" + icp)
        }
        val developer = adData?.appInfo?.developer
        developerView.setText("开发者：" + developer)
        // The ad bean is handed to the button only after all views are bound.
        downloadButton.adsBean = item
    }

    companion object {
        /**
         * Does nothing for a null or empty URL, so links without a URL ignore clicks.
         * FLAG_ACTIVITY_NEW_TASK lets any Context start the activity, and setPackage keeps the
         * intent inside this app.
         */
        fun openComplianceDialog(context: Context, title: String, url: String?) {
            if (url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, AdComplianceDialog::class.java)
            intent.setPackage(context.packageName)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
