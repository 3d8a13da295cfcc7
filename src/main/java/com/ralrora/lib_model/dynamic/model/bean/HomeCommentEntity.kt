package com.ralrora.lib_model.dynamic.model.bean

import com.ralrora.lib_model.common.bean.user.Author

/**
 * 动态评论
 */
data class HomeCommentEntity(
    val _id: String,
    val circle: DynamicEntity?,
    val circle_type: String?,
    val content: String?,
    val create_datetime: String?,
    val reply_author: Author?,
    val reply_for: ReplyFor?
)
