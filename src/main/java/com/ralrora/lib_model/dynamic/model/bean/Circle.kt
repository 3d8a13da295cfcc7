package com.ralrora.lib_model.dynamic.model.bean

import com.ralrora.lib_model.common.bean.user.Author

/**
 * 话题Item ，圈子 的 实体类
 */
data class Circle(
        val _id: String,
        val author: Author?,
        val description: String?,
        val images: String?,
        val title: String?,
        val type: String?,
        val video_id: String?,
        val vip_id: String?,
        val comment_id: String?,
        val reply_comment_id: String?

)
