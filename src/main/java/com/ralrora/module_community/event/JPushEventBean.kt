/*
 * A push event with title, content, display types and a nested NExtras.
 */
package com.ralrora.module_community.event

data class JPushEventBean(
    val msg_id: String,
    val n_content: String,
    val n_extras: NExtras,
    val n_title: String,
    val rom_type: Int,
    val show_type: Int
)
