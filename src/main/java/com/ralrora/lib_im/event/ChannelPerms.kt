/*
 * Holds one list of strings under a fixed, numeric-named property.
 */
package com.ralrora.lib_im.event

data class ChannelPerms(
    val `1216467700071530496`: List<String>
)
