package com.ralrora.lib_model.dynamic.model.bean

/**
 * 点赞 收藏 关注数据
 */
data class DynamicStatusEntity(
    val is_favorite: Int, //1 已收藏
    val is_follow: Int, //1 已关注
    val is_like: Int //1 已点赞
)
