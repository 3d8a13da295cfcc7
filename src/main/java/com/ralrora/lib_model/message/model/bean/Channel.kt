/*
 * Holds one channel record; every field, including counts, times and flags, is a nullable String
 * that callers must null-check and parse.
 */
package com.ralrora.lib_model.message.model.bean

/**
 * As a data class, two instances with equal field values compare equal and share a hash code.
 */
data class Channel(

    val _id:String?,
    val channel_desc:String?,
    val channel_name:String?,
    val channel_pwd:String?,
    val channel_type:String?,
    val create_datetime:String?,
    val icon:String?,
    val is_mute:String?,
    val last_message_id:String?,
    val last_message_time:String?,
    val member_cnt:String?,
    val parent_id:String?,
    val position:String?,
    val server_id:String?,
    val type:String?,
    val typing_limit:String?,
    val vip_id:String?,
    val voice_quality:String?,
    val server_icon:String?
)
