/*
 * Immutable emoji record whose fields are all non-null strings.
 */
package com.ralrora.lib_model.im.model.bean

data class EmojiEntity(
    val _id: String,
    val name: String,
    val pic: String,
    val p_id: String,
    val sort: String,
    val utime: String,
    val picaddr: String
)
