/*
 * Creator flags are strings and owner flags ints; onMove compares isOwner with CREATOR.
 */
package com.ralrora.module_community.util

/**
 * 社区拥有者配置
 * **/
object CommunityConfig {
    const val CREATOR: String = "1"
    const val CREATOR_NOT: String = "0"

    const val OWNER: Int = 1
    const val OWNER_NOT: Int = 0
}
