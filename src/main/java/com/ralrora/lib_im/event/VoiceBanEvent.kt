/*
 * Wraps a VoiceBanEntity payload with an event string and an untyped id.
 */
package com.ralrora.lib_im.event

data class VoiceBanEvent(
    val `data`: VoiceBanEntity,
    val event: String,
    val id: Any
)
