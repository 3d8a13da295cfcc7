/*
 * A channel record with no nullable fields, holding a Changed value, message id, password,
 * position and voice settings.
 */
package com.ralrora.lib_im.event

data class Data(
val changed: Changed,
val channel_id: String,
val message_id: String,
val _id: String,
val channel_name: String,
val channel_pwd: String,
val channel_type: Int,
val icon: String,
val member_cnt: Int,
val position: Int,
val server_id: String,
val typing_limit: Int,
val voice_quality: Int
)
