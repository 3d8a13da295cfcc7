/*
 * Wraps a single token value, which may be null.
 */
package com.ralrora.lib_model.im.model.bean

data class ChannelTokenResult(val token: String?)
