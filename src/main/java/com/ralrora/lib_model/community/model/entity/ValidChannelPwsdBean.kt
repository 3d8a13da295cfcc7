/*
 * Response data holding a result code and an is_valid flag.
 */
package com.ralrora.lib_model.community.model.entity

data class ValidChannelPwsdBean(
    val code: Int,
    val is_valid: Boolean
)
