/*
 * A click handler for views that does nothing when invoked.
 */
package com.ralrora.module_message.ui

import android.view.View

object AiteClickLambda : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
