/*
 * Wraps one Message in a data class whose equality follows that Message.
 */
package com.ralrora.lib_jpush

data class ReceiverMessageEvent(val data:Message)
