/*
 * A payload holding an author, channel_id, channel_type and server_id, all of them required.
 */
package com.ralrora.module_community.event

import com.ralrora.lib_model.common.bean.user.Author

data class JPushBean(
        val author: Author,
        val channel_id: String,
        val channel_type: Int,
        val server_id: String
)
