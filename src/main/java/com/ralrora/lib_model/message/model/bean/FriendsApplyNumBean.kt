/*
 * Wraps one count, num, which defaults to 0 but is still nullable.
 */
package com.ralrora.lib_model.message.model.bean

data class FriendsApplyNumBean(
    val num: Int? = 0
)
