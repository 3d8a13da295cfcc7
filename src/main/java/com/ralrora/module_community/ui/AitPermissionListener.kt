/*
 * Handles an @-mention request for the chat item at a given adapter position. Once the channel
 * send-message permission check succeeds, it builds a mention for that message's author and passes
 * it to the activity.
 */
package com.ralrora.module_community.ui

import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.im.model.bean.AitBean
import com.ralrora.lib_model.im.model.bean.MemberEntity

class AitPermissionListener(private val activity: CommunityDetailNewActivity) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        activity.mCurrentChannel?.let {
            it._id?.let { channelId ->
                activity.mPermissionHelper.hasChannelPermission(channelId, "channel_send_message", activity.mServer?.is_owner, activity.mServerId, {
                    val messageData = activity.mChatAdapter.getItem(position) as ChannelMessageDataEntity
                    // Only avatar, nickname and id are filled in, and a missing author id becomes
                    // an empty string.
                    activity.addAitContentLongClick(AitBean(0, null, MemberEntity(messageData.author?.avatar, null, null, null, messageData.author?.nickname,
                            null, null, null, null, null, null, null, messageData.author?._id
                            ?: "", "", "", "")))
                }, {})
            }
        }
    }
}
