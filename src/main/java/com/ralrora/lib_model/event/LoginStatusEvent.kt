/*
 * Holds one online_status string; equality compares that value by content.
 */
package com.ralrora.lib_model.event

data class LoginStatusEvent(val online_status:String) {
}
