/*
 * Holds a game's play details as nullable strings; every field defaults to null, so callers may
 * pass any subset.
 */
package com.ralrora.lib_model.im.model.bean

data class PlayInfoEntity(
        val avatar: String? = null,
        val friend_plaied_num: String? = null,
        val game_id: String? = null,
        val game_info: String? = null,
        val game_name: String? = null,
        val server_id: String? = null,
        val start_time: String? = null
)
