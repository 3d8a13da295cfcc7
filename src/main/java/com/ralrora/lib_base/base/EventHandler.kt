/*
 * Callbacks for voice engine events, shaped after Agora's IRtcEngineEventHandler. Implementations
 * are added through BaseApplication.registerEventHandler.
 */
package com.ralrora.lib_base.base

import io.agora.rtc.IRtcEngineEventHandler

interface EventHandler {
    fun onUserJoined(uid: Int, elapsed: Int)
    fun onUserOffline(uid: Int, reason: Int)
    fun onUserMuteAudio(uid: Int, muted: Boolean)
    fun onAudioMixingStateChanged(state: Int, errorCode: Int)

    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?)
    fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)
    fun onConnectionStateChanged(state: Int, reason: Int)
    /**
     * Both the array and its entries may be null.
     */
    fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo?>?, totalVolume: Int)
    fun onAudioRouteChanged(routing: Int)
}
