package com.ralrora.lib_model.dynamic.model.bean

/**
 * 获取 收藏 点赞 结果数据
 */
data class DynamicLikeCollectResult(
    val status: String,
    var position: Int
)
