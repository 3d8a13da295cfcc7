/*
 * Starts a private voice call from the message detail screen by handing
 * SendVoiceHelper.sendVoicePrivate three callbacks that read and write MessageDetailActivity
 * state. The string argument is ignored, so only the activity's fields decide what is sent.
 */
package com.ralrora.module_message.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_im.dialog.SureCreateGroupVoiceDialog
import com.ralrora.lib_im.utils.SendVoiceHelper
import com.ralrora.lib_model.voice.event.CloseVoiceEvent
import org.greenrobot.eventbus.EventBus

class MessageDetailCoinSureAction(private val activity: MessageDetailActivity) :Function1<String,Unit>{
    override fun invoke(it: String) {
        // The jump callback does nothing and the callback one shows a confirmation dialog. The
        // sendVoice callback opens the /voice/private route with mServerId as both channel_id and
        // server_id, and with null invite_name and invite_author when mAuthor is null.
        SendVoiceHelper.sendVoicePrivate(activity,
            activity.mServerId,
            jump = {},
            callback = { SureCreateGroupVoiceDialog.getInstance()
                .setSureCallback {
                    // Posts a CloseVoiceEvent with no payload and resets the voice state to 0 only
                    // after the user confirms.
                    EventBus.getDefault().post(CloseVoiceEvent(null))
                    activity.isVoiceType = 0
                }
                .show(
                    activity.supportFragmentManager,
                    "SureCreateGroupVoiceDialog"
                ) },
            sendVoice = {  ARouter.getInstance().build("/voice/private")
                .withString("channel_id", activity.mServerId)
                .withString("server_id", activity.mServerId)
                .withString("invite_id", activity.mFriendId)
                .withString("invite_name", activity.mAuthor?.nickname)
                .withString("invite_author", activity.mAuthor?.avatar)
                .withInt("code", 1).navigation()}
        )

    }

}
