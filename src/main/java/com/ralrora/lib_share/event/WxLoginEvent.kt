/*
 * An event object carrying one non-null code string, compared by that code.
 */
package com.ralrora.lib_share.event

data class WxLoginEvent(val code:String)
