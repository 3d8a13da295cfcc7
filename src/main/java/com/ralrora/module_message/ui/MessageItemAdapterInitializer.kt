/*
 * Supplies a fresh MessageItemAdapter on every call, usable as a lazy initializer.
 */
package com.ralrora.module_message.ui

import com.ralrora.module_message.ui.adapter.MessageItemAdapter

internal object MessageItemAdapterInitializer : () -> MessageItemAdapter {
    override fun invoke(): MessageItemAdapter = MessageItemAdapter()
}
