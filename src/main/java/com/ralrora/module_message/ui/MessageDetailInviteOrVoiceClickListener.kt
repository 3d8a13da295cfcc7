/*
 * Handles a click that either opens the invite share screen or starts a group voice call,
 * depending on the activity's mType. With mType "4" it opens InviteShareActivity with the friend
 * id, and any other value, including null, goes through SendVoiceHelper.sendVoiceGroup.
 */
package com.ralrora.module_message.ui

import android.view.View
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.utils.SendVoiceHelper

class MessageDetailInviteOrVoiceClickListener(private val activity: MessageDetailActivity) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        if (activity.mType == "4") {
            InviteShareActivity.startActivity(
                activity,
                null, null, 1
                , arrayListOf<String>().apply {
                    // The list is left empty when mFriendId is null, so the invite screen then
                    // opens with no preselected friend.
                    activity.mFriendId?.let { it1 -> add(it1) }
                })
        } else {
            // Its callback resets isVoiceType to 0 and pushes that value to mChatListInputView,
            // while jump and sendVoice do nothing.
            SendVoiceHelper.sendVoiceGroup(activity,
                activity.mServerId,
                jump = {},
                callback = {
                    activity.isVoiceType = 0
                    activity.mChatListInputView.refreshVoiceStatus(activity.isVoiceType)
                }
                ,sendVoice = {

                }
            )
        }
    }

}
