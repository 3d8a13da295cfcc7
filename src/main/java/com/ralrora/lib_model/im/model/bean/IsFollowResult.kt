/*
 * Wraps a single non-null boolean flag in an immutable data class.
 */
package com.ralrora.lib_model.im.model.bean

data class IsFollowResult(
    val is_follow: Boolean
)
