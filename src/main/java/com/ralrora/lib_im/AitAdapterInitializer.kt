/*
 * A function object that builds a fresh AitAdapter on each call.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.adapter.AitAdapter

object AitAdapterInitializer :(()-> AitAdapter) {
    override fun invoke(): AitAdapter = AitAdapter()
}
