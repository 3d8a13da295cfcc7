/*
 * Replied-to comment data with every field nullable; unlike ReplyForEntity it is not Parcelable.
 */
package com.ralrora.lib_model.dynamic.model.bean

import com.ralrora.lib_model.common.bean.user.Author

data class ReplyFor(val comment_id:String?,
                    val content:String?,
                    val reply_comment_id:String?,
                    val author:Author?) {
}
