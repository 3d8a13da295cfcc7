/*
 * Names the static class Java callers see, and gives a factory that builds the content-view
 * delegate for a layout resource.
 */
@file:JvmName("ContentViewBindingDelegateKt")

package com.ralrora.lib_base.core.util

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

fun<R: Activity, T : ViewDataBinding> contentView(@LayoutRes layoutRes: Int): ContentViewBindingDelegate<R, T> {
    return ContentViewBindingDelegate(layoutRes)
}
