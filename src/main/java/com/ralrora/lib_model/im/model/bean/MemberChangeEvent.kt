/*
 * Member change message; event and id default to null when omitted.
 */
package com.ralrora.lib_model.im.model.bean

data class MemberChangeEvent(val data: MemberChangeBean?, val event: String? = null, val id: String? = null)
