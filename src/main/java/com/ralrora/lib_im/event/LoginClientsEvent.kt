/*
 * Holds an integer code, an optional LoginClientsBean payload, an event name and an id.
 */
package com.ralrora.lib_im.event

data class LoginClientsEvent(
    val code: Int,
    val data: LoginClientsBean?,
    val event: String,
    val id: String
)
