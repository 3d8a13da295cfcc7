/*
 * Subclasses the SDK WebView so that every constructor passes its context through getFixedContext
 * before the super call.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * USE: 解决WebView 新建 Context 时的一些问题
 */
class FixWebView : WebView {

    constructor(context: Context?) : super(getFixedContext(context))

    constructor(context: Context?, attrs: AttributeSet?) : super(getFixedContext(context), attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(getFixedContext(context), attrs, defStyle)

    companion object {
        // Only on API 21 and 22 is the context replaced by one built from an empty Configuration;
        // other versions, and a null context, pass through unchanged.
        fun getFixedContext(context: Context?): Context? =
                if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1)
                    context?.createConfigurationContext(Configuration()) else context
    }
}
