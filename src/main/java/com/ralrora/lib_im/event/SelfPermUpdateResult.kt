/*
 * Wraps a SelfPermUpdateEvent payload with an event string and an untyped id.
 */
package com.ralrora.lib_im.event

data class SelfPermUpdateResult(
        val `data`: SelfPermUpdateEvent,
        val event: String,
        val id: Any
)
