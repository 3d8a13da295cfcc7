/*
 * Fans the RTC engine's callbacks out to every EventHandler in mHandlers, so several screens can
 * follow one engine at once. Screens register with addHandler and leave with removeHandler. Each
 * override repeats its arguments to every listener in turn, on the thread the engine called back
 * on.
 */
package com.ralrora.lib_base.base

import io.agora.rtc.IRtcEngineEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one handler given to the RtcEngine; it passes every callback on to each registered
 * EventHandler, in the order they were added.
 */
class AgoraEventHandler : IRtcEngineEventHandler() {

    // The engine calls back on its own thread while screens add and remove handlers.
    private val mHandlers = CopyOnWriteArrayList<EventHandler>()

    fun addHandler(handler: EventHandler?) {
        // Null is ignored. Adding the same handler twice makes it receive each callback twice, and
        // one removeHandler call drops only one copy.
        handler?.let { mHandlers.add(it) }
    }

    fun removeHandler(handler: EventHandler?) {
        mHandlers.remove(handler)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // Iteration runs over a snapshot, so a handler that removes itself or another during a
        // callback causes no ConcurrentModificationException; the change applies from the next
        // callback.
        mHandlers.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        mHandlers.forEach { it.onRejoinChannelSuccess(channel, uid, elapsed) }
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        mHandlers.forEach { it.onLeaveChannel(stats) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        mHandlers.forEach { it.onUserJoined(uid, elapsed) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        mHandlers.forEach { it.onUserOffline(uid, reason) }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        mHandlers.forEach { it.onUserMuteAudio(uid, muted) }
    }

    override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
        mHandlers.forEach { it.onAudioMixingStateChanged(state, errorCode) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        mHandlers.forEach { it.onConnectionStateChanged(state, reason) }
    }

    override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo?>?, totalVolume: Int) {
        mHandlers.forEach { it.onAudioVolumeIndication(speakers, totalVolume) }
    }

    override fun onAudioRouteChanged(routing: Int) {
        mHandlers.forEach { it.onAudioRouteChanged(routing) }
    }
}
