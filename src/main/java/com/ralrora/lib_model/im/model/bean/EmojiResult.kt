/*
 * Immutable emoji group record that holds its member EmojiEntity items in a list.
 */
package com.ralrora.lib_model.im.model.bean

data class EmojiResult(
        val _id: String,
        val name: String,
        val pic: String,
        val p_id: String,
        val sort: String,
        val utilme: String,
        val emote: List<EmojiEntity>
)
