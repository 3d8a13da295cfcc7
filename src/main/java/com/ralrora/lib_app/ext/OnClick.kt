/*
 * Pairs a view with the callback to invoke on it.
 */
package com.ralrora.lib_app.ext

import android.view.View

data class OnClick(val view: View, val callback: (View) -> Unit)
