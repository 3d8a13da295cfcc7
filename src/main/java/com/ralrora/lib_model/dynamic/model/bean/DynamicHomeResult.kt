/*
 * Carries a count, a message and a nullable list of DynamicEntity items.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class DynamicHomeResult(
    val count: Int,
    val data: List<DynamicEntity>?,
    val message: String
)
