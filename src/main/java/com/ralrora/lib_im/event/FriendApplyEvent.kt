/*
 * Wraps a nullable Author, so consumers must handle a missing author.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.user.Author

data class FriendApplyEvent (
        val data: Author?
)
