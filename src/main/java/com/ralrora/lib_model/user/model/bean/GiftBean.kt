/*
 * Wraps one nullable active_app_time string, kept as text without parsing.
 */
package com.ralrora.lib_model.user.model.bean

data class GiftBean(
    val active_app_time:String?
)
