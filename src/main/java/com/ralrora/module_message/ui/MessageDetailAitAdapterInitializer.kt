/*
 * Supplies the message detail screen with a fresh AitAdapter on each invocation.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_im.adapter.AitAdapter

object MessageDetailAitAdapterInitializer : Function0<AitAdapter> {

    /**
     * Each call builds a new, empty AitAdapter.
     */
    override fun invoke() = AitAdapter()
}
