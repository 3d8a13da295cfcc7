/*
 * Carries an expiry flag as an event value, true by default.
 */
package com.ralrora.lib_base.event

data class ExpiredEvent(val isExpired : Boolean = true)
