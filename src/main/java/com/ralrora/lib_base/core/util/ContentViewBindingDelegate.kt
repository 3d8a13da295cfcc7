/*
 * Supplies an activity's data binding as a delegated property, setting the layout as the content
 * view only once.
 */
package com.ralrora.lib_base.core.util

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.reflect.KProperty

class ContentViewBindingDelegate<in R: Activity, T: ViewDataBinding>(@LayoutRes private val layoutRes: Int) {


    private var binding : T? = null


    operator fun getValue(activity: R, property: KProperty<*>): T {
        // The first read calls setContentView and caches the binding; every later read returns
        // that cached binding.
        return binding ?: DataBindingUtil.setContentView<T>(activity, layoutRes).also { this.binding = it }
    }
}
