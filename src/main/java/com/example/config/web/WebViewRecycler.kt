package com.example.config.web

import android.view.ViewGroup
import android.webkit.WebView

/**
 * Takes back a WebView that is done: it is detached and destroyed so it holds no memory.
 */
object WebViewRecycler {
    fun recycle(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        // A fresh client replaces the old one so late page events don't reach it during teardown.
        webView.webViewClient = android.webkit.WebViewClient()
        webView.removeAllViews()
        // Must come last. The WebView can't be used after this.
        webView.destroy()
    }
}
