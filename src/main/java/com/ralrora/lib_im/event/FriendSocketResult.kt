/*
 * Holds a nullable Author with an event name and string id, and equality compares all three.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.user.Author

data class FriendSocketResult(
        val data: Author?,
        val event: String,
        val id: String
)
