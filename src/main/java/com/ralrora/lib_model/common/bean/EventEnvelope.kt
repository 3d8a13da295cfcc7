/*
 * Immutable data class bundling a Data payload, an event string and an untyped id.
 */
package com.ralrora.lib_model.common.bean

data class EventEnvelope(
    val data: Data,
    val event: String,
    val id: Any
) {
    override fun toString(): String {
        return "aaa(data=$data, event=$event, id=$id)"
    }
}
