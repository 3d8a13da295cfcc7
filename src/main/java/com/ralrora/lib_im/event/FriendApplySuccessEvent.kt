/*
 * Wraps a nullable Author, and equality compares only that author.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.user.Author

data class FriendApplySuccessEvent(
        val data: Author?
)
