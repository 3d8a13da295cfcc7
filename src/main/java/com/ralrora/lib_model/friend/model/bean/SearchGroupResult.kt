/*
 * Envelope pairing a status code and message with group search data.
 */
package com.ralrora.lib_model.friend.model.bean

data class SearchGroupResult(
    val code: Int,
    val `data`: SearchGroupEntity,
    val message: String
)
