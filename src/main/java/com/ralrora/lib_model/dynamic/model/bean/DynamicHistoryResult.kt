package com.ralrora.lib_model.dynamic.model.bean

import java.util.ArrayList

/**
 * 动态历史 数据
 */
data class DynamicHistoryResult(
    val count: Int,
    val data: ArrayList<DynamicHistoryEntity>,
    val message: String
)
