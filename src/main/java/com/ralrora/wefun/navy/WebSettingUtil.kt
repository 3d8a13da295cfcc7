/*
 * Applies one fixed set of options to a com.tencent.smtt WebView's settings; call it before the
 * first page load so that load uses them.
 */
package com.ralrora.wefun.navy

import com.tencent.smtt.sdk.WebView

/**
 * Settings JsWebFragment's page needs: scripts for its JavaScript interfaces, windows scripts
 * open themselves (onCreateWindow), DOM storage, and file access for the file chooser.
 */
object WebSettingUtil {

    @JvmStatic
    fun initWebet(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            allowFileAccess = true
            // With these two set, the page's viewport meta tag is honoured and the page opens
            // zoomed out to the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
        }
    }
}
