package com.ralrora.lib_model.dynamic.model.bean

/**
 * 动态历史 子项数据
 */
data class DynamicHistoryEntity(
    val _id: String,
    val vip_id: String,
    val circle_id: String,
    val circle_type: String,
    val title: String,
    val create_datetime: String,
    var circle: DynamicEntity? //动态信息
)
