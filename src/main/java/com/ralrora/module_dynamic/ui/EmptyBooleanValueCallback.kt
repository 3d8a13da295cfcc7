/*
 * A single shared callback that receives a Boolean result and discards it.
 */
package com.ralrora.module_dynamic.ui

import android.webkit.ValueCallback

internal object EmptyBooleanValueCallback : ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean?) {

    }


}
