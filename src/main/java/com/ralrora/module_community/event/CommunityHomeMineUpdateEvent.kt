/*
 * An event with a mutable code and an optional serverId, which defaults to null.
 */
package com.ralrora.module_community.event

data class CommunityHomeMineUpdateEvent(
    var code: String,
    val serverId:String? = null
)
