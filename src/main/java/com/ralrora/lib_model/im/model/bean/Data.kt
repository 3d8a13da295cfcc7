/*
 * Immutable channel record; the description and password fields are typed Any, so they accept a
 * value of any type.
 */
package com.ralrora.lib_model.im.model.bean

data class Data(
    val _id: String,
    val channel_desc: Any,
    val channel_name: String,
    val channel_pwd: Any,
    val channel_type: String,
    val parent_id: String,
    val server_id: String
)
