package com.ralrora.lib_model.dynamic.model.bean

// 获取草稿数量

data class DraftsCountEntity(
        val count: Int
)
