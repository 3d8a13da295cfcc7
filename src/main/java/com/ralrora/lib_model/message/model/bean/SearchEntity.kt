/*
 * Groups search hits by kind into four lists, any of which may be null.
 */
package com.ralrora.lib_model.message.model.bean

import com.ralrora.lib_model.common.bean.user.Author

data class SearchEntity(
        val channel_list: List<Channel>?,
        val crowd_list: List<Crowd>?,
        val friend_list: List<Author>?,
        val server_list: List<Server>?
)
