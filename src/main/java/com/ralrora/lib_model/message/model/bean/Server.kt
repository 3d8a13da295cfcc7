/*
 * Describes one server from search results, with every field nullable; counts and most flags
 * arrive as strings, while is_joined and is_owner are Int.
 */
package com.ralrora.lib_model.message.model.bean

data class Server(
        val _id: String?,
        val banner: String?,
        val create_datetime: String?,
        val is_auth: String?,
        val is_joined: Int?,
        val is_owner: Int?,
        val is_search: String?,
        val joined_num: String?,
        val online_num: String?,
        val server_desc: String?,
        val server_icon: String?,
        val server_id: String?,
        val server_name: String?,
        val vip_id: String?
)
