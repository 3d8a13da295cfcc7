/*
 * Pairs an integer code with a friend entity that may be absent.
 */
package com.ralrora.lib_model.im.model.bean

data class FriendResult(
    val code: Int,
    val data: FriendInfoEntity?
)
