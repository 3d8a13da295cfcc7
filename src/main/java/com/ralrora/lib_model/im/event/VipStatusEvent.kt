/*
 * Wraps a VipStatusEntity payload with an event string and an id of any type.
 */
package com.ralrora.lib_model.im.event

data class VipStatusEvent(val data: VipStatusEntity, val event: String, val id: Any)
