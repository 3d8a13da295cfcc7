/*
 * Groups channel and server fields; every property is nullable, and server_icon accepts any type.
 */
package com.ralrora.lib_model.im.model.bean

data class VoiceInfoEntity (
    val channel_id: String?,
    val channel_name: String?,
    val channel_type: Int?,
    val is_search: Int?,
    val server_icon: Any?,
    val server_id: String?,
    val server_name: String?,
    val is_same_group: Int?

)
