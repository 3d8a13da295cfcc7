/*
 * Event carrying a message as a nullable JSON string.
 */
package com.ralrora.lib_im

data class ImMessageEvent(val json: String?)
