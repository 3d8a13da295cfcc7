/*
 * Holds a non-null Author plus an event name and an id whose type is Any.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.user.Author

data class FriendApplyResult(
    val data: Author,
    val event: String,
    val id: Any
)
