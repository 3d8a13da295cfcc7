/*
 * Holds a VIP's online status, which defaults to 0, plus nullable play details.
 */
package com.ralrora.lib_model.im.event

data class VipStatusEntity(val online_status: Int = 0, val playing: String?, val vip_id: String?, val play_status: String?)
