/*
 * Captures a channel tree item and its position so that a later no-argument call forwards both to
 * the activity's clickChannel.
 */
package com.ralrora.module_community.ui

import com.ralrora.lib_model.community.model.entity.TreeChannelItem

class ChannelClickAction(
    private val activity: CommunityDetailNewActivity,
    private val clickData: TreeChannelItem,
    private val position: Int
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        activity.clickChannel(clickData, position)
    }
}
