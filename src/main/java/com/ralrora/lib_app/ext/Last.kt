/*
 * Bundles a string with a callback that receives a string.
 */
package com.ralrora.lib_app.ext

data class Last(val data: String, val callback: (content: String) -> Unit)
