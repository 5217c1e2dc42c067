package com.sy.adsdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView of the landing page: pages open inside it, and the page title goes to the listener.
 */
class AdWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs, defStyleAttr), KeepView {

    interface TitleListener {
        fun onReceivedTitle(view: WebView?, title: String?)
    }

    private var listener: TitleListener? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                listener?.onReceivedTitle(view, title)
            }
        }
    }

    fun setListener(listener: TitleListener?) {
        this.listener = listener
    }

    /**
     * Goes back one page; false when there is none.
     */
    fun back(): Boolean {
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }
}
