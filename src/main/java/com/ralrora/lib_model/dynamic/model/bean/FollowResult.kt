package com.ralrora.lib_model.dynamic.model.bean

/**
 * 关注 结果数据
 */
data class FollowResult(
    val status: String,
    var position: Int
)
