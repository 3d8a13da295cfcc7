/*
 * Pairs a RoleBean payload with an event string and an untyped id.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.RoleBean

data class RoleUpdateEvent(
    val `data`: RoleBean,
    val event: String,
    val id: Any
)
