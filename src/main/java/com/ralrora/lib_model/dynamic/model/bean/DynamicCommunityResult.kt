/*
 * One page of community listings with total count and paging values.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class DynamicCommunityResult(
    val count: Int,
    val data: List<DynamicCommunityEntity>,
    val page: String,
    val pageSize: String
)
