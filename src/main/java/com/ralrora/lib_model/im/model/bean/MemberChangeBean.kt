/*
 * Payload holding only the type string of a member change.
 */
package com.ralrora.lib_model.im.model.bean

data class MemberChangeBean(val type: String)
