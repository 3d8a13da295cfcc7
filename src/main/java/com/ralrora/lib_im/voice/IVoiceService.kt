/*
 * Declares what a voice-call service must provide: a VoiceInviteViewModel plus handlers for Agora
 * RTC engine events and for timer, create and join-error outcomes.
 */
package com.ralrora.lib_im.voice

import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import io.agora.rtc.IRtcEngineEventHandler

interface IVoiceService {

    val mViewModel: VoiceInviteViewModel

    fun onUserJoined(uid: Int, elapsed: Int)

    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)

    fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)

    fun onUserOffline(uid: Int, reason: Int)

    fun onUserMuteAudio(uid: Int, muted: Boolean)

    /**
     * Both the array and each entry may be null, so implementations must check both.
     */
    fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?, totalVolume: Int)

    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?)

    fun onAudioRouteChanged(routing: Int)

    fun handleTimer(timer: String)

    fun createSuccess()

    fun onJoinError()

}
