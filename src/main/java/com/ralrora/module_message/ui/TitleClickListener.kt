/*
 * Hands a title-bar click to SendVoiceHelper.sendVoiceGroup with the activity and its server id.
 * It builds fresh action objects for each click and passes this listener to the two that need it,
 * and the helper chooses which action to run.
 */
package com.ralrora.module_message.ui

import android.view.View
import com.ralrora.lib_im.utils.SendVoiceHelper

/**
 * 群聊标题栏的语音按钮：没有语音时发起新的语音（邀请成员），已在本群语音中时回到语音页。
 */
class TitleClickListener(
        val activity: MessageDetailActivity
) : (View) -> Unit {

    override fun invoke(it: View) {
        SendVoiceHelper.sendVoiceGroup(
                activity,
                activity.mServerId,
                jump = InitTitleEmptyAction,
                callback = CreateGroupVoiceAction(this),
                sendVoice = CreateVoiceAction(this)
        )
    }
}
