/*
 * Pairs a TreeChannelItem with a server name that may be null.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.community.model.entity.TreeChannelItem

data class ReleaseChannelEvent(val item: TreeChannelItem, val serverName: String?)
