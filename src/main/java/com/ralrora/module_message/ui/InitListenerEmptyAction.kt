/*
 * A no-argument action that does nothing, for places that require a callback.
 */
package com.ralrora.module_message.ui

object InitListenerEmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
