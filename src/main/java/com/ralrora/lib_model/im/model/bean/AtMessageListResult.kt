/*
 * Carries one page of AtMessageListEntity items plus count and paging values.
 */
package com.ralrora.lib_model.im.model.bean

data class AtMessageListResult(
        val count: Int,
        val data: List<AtMessageListEntity>?,
        val page: Int,
        val pageSize: Int
)
