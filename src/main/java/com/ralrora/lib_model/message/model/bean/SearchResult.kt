/*
 * Wraps a search reply as a status code plus an optional SearchEntity.
 */
package com.ralrora.lib_model.message.model.bean

data class SearchResult(
        val code: Int,
        val data: SearchEntity?
)
