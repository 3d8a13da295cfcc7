/*
 * Immutable value holding a channel's id, name and integer type code.
 */
package com.ralrora.lib_model.im.model.bean

data class Channel(
        val _id: String,
        val channel_name: String,
        val channel_type: Int
)
