/*
 * Paged list response of community server details; data may be null.
 */
package com.ralrora.lib_model.community.model.entity

data class HotCommunitResultEntity(
        val code : Int,
        val count : Int,
        val data : List<CommunityServerDetailBean>?,
        val page : Int,
        val pageSize : String
)
