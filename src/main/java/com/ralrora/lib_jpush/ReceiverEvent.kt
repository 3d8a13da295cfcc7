/*
 * Wraps a single event string in a data class with value equality.
 */
package com.ralrora.lib_jpush

data class ReceiverEvent(val event:String)
