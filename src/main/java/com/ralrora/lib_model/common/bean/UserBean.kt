/*
 * Immutable data class holding a user id, a name and a header icon string.
 */
package com.ralrora.lib_model.common.bean

data class UserBean(val id:Int, val userName:String, val headerIcon:String){
}
