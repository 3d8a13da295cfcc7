package com.ralrora.lib_model.dynamic.model.bean

/**
 * 动态评论 结果数据
 */
data class HomeCommentResult(
    val count: Int,
    val data: List<HomeCommentEntity>,
    val page: Int,
    val pageSize: Int
)
