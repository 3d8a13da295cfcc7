package com.ralrora.lib_model.dynamic.model.bean

// 首页点赞结果
data class HomeLikeResult(
    val count: Int,
    val data: List<HomeLikeEntity>,
    val page: Int,
    val pageSize: Int
)
