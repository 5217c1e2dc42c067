package com.sy.adsdk.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.OsInfo

/**
 * Shows one compliance item of a download ad (its function text, permission list or privacy
 * page) under its title; "url" is a web address or the text itself.
 */
class AdComplianceDialog : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.syad_dialog_compliance)
        window?.let {
            it.attributes.width = OsInfo.getScreenWidth(this)
            it.setGravity(Gravity.BOTTOM)
        }
        findViewById<TextView>(R.id.syad_tv_title)?.text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.syad_iv_close)?.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.syad_webview) ?: return
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        }
    }
}
