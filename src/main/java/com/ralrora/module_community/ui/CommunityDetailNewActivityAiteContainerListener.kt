/*
 * A click callback that does nothing: one stateless shared object that fits any place expecting a
 * (View) -> Unit, so every view it is set on shares this instance.
 */
package com.ralrora.module_community.ui

import android.view.View
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Click listener that does nothing; a single shared object serves every view.
 */
internal object CommunityDetailNewActivityAiteContainerListener : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        // no action on click
    }
}
