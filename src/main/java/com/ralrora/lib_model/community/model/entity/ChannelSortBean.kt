package com.ralrora.lib_model.community.model.entity

/**
 * @desc: 频道排序
 */
data class ChannelSortBean(
        val _id: String? = null,
        val position: Int,
        val parent_id: String? = null
)
