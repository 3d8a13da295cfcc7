/*
 * Carries a single integer count as an immutable value object.
 */
package com.ralrora.lib_model.common.bean

data class FriendUnReadCountEvent(val count:Int)
