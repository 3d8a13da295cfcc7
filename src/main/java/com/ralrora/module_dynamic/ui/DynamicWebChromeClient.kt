/*
 * A WebChromeClient for the com.tencent.smtt WebView whose progress and title callbacks do nothing
 * and which claims every file chooser request without opening a picker.
 */
package com.ralrora.module_dynamic.ui

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class  DynamicWebChromeClient internal constructor() : WebChromeClient() {
        /**
         * 加载进度回调
         *
         * @param newProgress 0-100
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }

        /**
         * 接收到标题后回调
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri?>?>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Returning true tells the web view the request is handled, so no default chooser
            // appears, and filePathCallback is not invoked here.
            return true
        }
}
