/*
 * Holds one integer status; data class equality compares that value.
 */
package com.ralrora.lib_model.event

data class LoginPushPhoneStatus(val status:Int){
}
