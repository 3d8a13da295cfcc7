/*
 * A receiver for the cookie-clearing result that does nothing, so whether any cookies were removed
 * is ignored.
 */
package com.ralrora.wefun

import android.webkit.ValueCallback

internal object WebActivityInitViewCallback : ValueCallback<Boolean?> {
    override fun onReceiveValue(b: Boolean?) {

    }
}
