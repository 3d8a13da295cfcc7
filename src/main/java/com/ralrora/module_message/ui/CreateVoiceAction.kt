/*
 * Opens the voice-creation screen through InviteShareActivity. It passes the activity, its server
 * id, the current user's vip_id and the fixed value 7.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_im.InviteShareActivity

class CreateVoiceAction(
        private val titleListener: TitleClickListener
) : Function0<Unit> {

    override fun invoke() {
        InviteShareActivity.startCreateVoiceActivity(
                titleListener.activity,
                titleListener.activity.mServerId,
                titleListener.activity.mUserBean.vip_id,
                7
        )
    }
}
