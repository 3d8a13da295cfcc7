/*
 * Bridges JavaScript calls from a WebView page to native code. Each bridge method logs, then, if a
 * callback has been set, posts the matching JSCallback call to the activity's UI thread.
 * setJsCallback must therefore run first; calls made before that are dropped.
 */
package com.ralrora.module_dynamic.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

/**
 * description:webView与js交互
 */
public class JsApi {

    /**
     * Null until setJsCallback runs; every bridge method checks it and does nothing while it is
     * null.
     */
    private JSCallback mJsCallback;
    private Activity mActivity;

    public void setJsCallback(JSCallback callback, Activity activity) {
        this.mJsCallback = callback;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void setReleaseInfo(final String data) {
        LogUtils.e("调用了 啦");
        if (mJsCallback != null) {
            // JavaScript bridge methods are invoked on a background thread, so the callback is
            // posted to the UI thread, where it can safely touch views.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsCallback.setReleaseInfo(data);
                }
            });
        }
    }

    @JavascriptInterface
    public void setCurrentTextCount(final String data) {
        LogUtils.e("调用了 啦" + data);
        if (mJsCallback != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsCallback.setCurrentTextCount(data);
                }
            });
        }
    }

    @JavascriptInterface
    public void setAllowRelease(final String data) {
        LogUtils.e("调用了 啦" + data);
        if (mJsCallback != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsCallback.setAllowRelease(data);
                }
            });
        }

    }

    @JavascriptInterface
    public void setRequestToken(int i) {
        LogUtils.e("调用了setRequestToken");
        if (mJsCallback != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsCallback.requestToken();
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen; each method is invoked on the UI thread.
     */
    public interface JSCallback {
        void setReleaseInfo(String jsonStr);

        void setCurrentTextCount(String jsonStr);

        void setAllowRelease(String jsonStr);

        void requestToken();
    }
}
