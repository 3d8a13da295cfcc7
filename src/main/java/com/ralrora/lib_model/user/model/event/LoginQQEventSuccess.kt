/*
 * Immutable data class holding one code string, with generated equality and copy.
 */
package com.ralrora.lib_model.user.model.event

data class LoginQQEventSuccess(val code: String)
