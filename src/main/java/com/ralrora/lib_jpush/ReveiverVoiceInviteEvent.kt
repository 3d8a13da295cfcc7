/*
 * Wraps one VoiceEvent.VoiceInviteEntity in a data class with value equality.
 */
package com.ralrora.lib_jpush

import com.ralrora.lib_model.event.VoiceEvent

data class ReveiverVoiceInviteEvent(val data: VoiceEvent.VoiceInviteEntity)
