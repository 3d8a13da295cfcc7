/*
 * Asks the user to confirm in a SureCreateGroupVoiceDialog. On confirm it posts a CloseVoiceEvent
 * and sets the activity's isVoiceType to 2.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_im.dialog.SureCreateGroupVoiceDialog
import com.ralrora.lib_model.voice.event.CloseVoiceEvent
import org.greenrobot.eventbus.EventBus

class CreateGroupVoiceAction(
        private val titleListener: TitleClickListener
) : Function0<Unit> {

    override fun invoke() {
        SureCreateGroupVoiceDialog.getInstance()
                .setSureCallback {
                    // The event is posted before isVoiceType changes.
                    EventBus.getDefault().post(CloseVoiceEvent(null))
                    titleListener.activity.isVoiceType = 2
                }
                .show(titleListener.activity.supportFragmentManager, "SureCreateGroupVoiceDialog")
    }
}
