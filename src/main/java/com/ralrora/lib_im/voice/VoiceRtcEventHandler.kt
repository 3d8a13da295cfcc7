/*
 * Turns RTC engine callbacks into actions on the owning VoiceService: several callbacks stop its
 * player, cancel or start its RxJava timers, post EventBus events, and then pass the callback on
 * to mIVoiceService when one is attached. The handler keeps no state of its own and reads and
 * writes the service's fields (mType, mCode, isClose, the timers) directly, so the service must
 * set them before joining a channel. A successful join copies the session fields into
 * BaseApplication and starts one of three timers, chosen by mType and mCode. Leaving disposes the
 * timers and stops the service, and first posts OpenVoiceEvent when isClose was set.
 */
package com.ralrora.lib_im.voice

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.EventHandler
import com.ralrora.lib_model.im.event.VoiceEndEvent
import com.ralrora.lib_model.im.event.VoiceStartEvent
import com.ralrora.lib_model.voice.event.OpenVoiceEvent
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Holds only a reference to the service; every callback works through that service's fields and
 * methods.
 */
internal class VoiceRtcEventHandler(private val service: VoiceService) : EventHandler {

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // 被服务器踢出频道
        if (reason == 3) {
            // Only this reason value triggers teardown; every other state or reason change is
            // ignored.
            service.startLeaveVoice()
            ToastUtils.showShort("您被踢出语音")
            EventBus.getDefault().post(VoiceEndEvent())
            // -1 is the id that stopSelf() itself passes, so the service stops whatever start
            // requests are still pending.
            service.stopSelf(-1)
        }
    }

    /**
     * 当前语音用户离开频道
     * @param uid 用户id
     * @param reason 离开原因
     */
    override
    fun onUserOffline(uid: Int, reason: Int) {
        // Any exception from stop is swallowed so the rest of the handler still runs; the same
        // guard recurs in the other callbacks.
        try {
            service.mPlayer.stop()
        } catch (e: Exception) {
        }

        LogUtils.e("onUserOffline", uid, reason)

        // With mType 4, any user going offline ends the service; otherwise only the departure of
        // mUid stops it, and another user leaving starts the leave flow instead.
        if (service.mType == 4) {
            service.stopSelf(-1)
        }else {
            if (uid == service.mUid) {
                service.stopSelf(-1)
            } else {
                service.startLeaveVoice()
            }
        }

        // Forwarded after the service has reacted, so an attached listener is still told even when
        // stopSelf was just requested.
        service.mIVoiceService?.onUserOffline(uid, reason)
    }

    override
    /**
     * @param stats rtc连接的状态，里面有用频道用户数量，网络类型，延迟等
     */
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        try {
            service.mPlayer.stop()
        } catch (e: Exception) {
        }
        LogUtils.e("onLeaveChannel", stats?.users)
        // Disposes both the join and invite timers so neither can call timeOut after the channel
        // is gone.
        service.stopVoiceInvitePrivate()
        service.mJoinedTimer?.dispose()
        service.mInvitedTimer?.dispose()

        service.mIVoiceService?.onLeaveChannel(stats)

        // 在onLeaveChannel之后执行，继续初始化语音
        if (service.isClose) {
            //关闭了当前服务，有待打开的语音房
            service.leaveInvite()
            // isClose marks a room waiting to be opened: mCloseData is posted and the flag is
            // reset, so a later leave does not post it again.
            EventBus.getDefault().post(OpenVoiceEvent(service.mCloseData))
            service.isClose = false
        }

        // Runs in both branches, so leaving the channel always ends the service.
        service.stopSelf(-1)
    }

    /**
     * 当别人停止发言的时候，会回调这个接口
     */
    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        LogUtils.e("onUserMuteAudio", uid, uid, muted)
        // Every remote mute event reapplies the local mute choice and switches volume indication to
        // 2000 ms, smoothing 3, with local voice detection off.
        service.mRtcEngine?.muteLocalAudioStream(service.isMute)
        service.mRtcEngine?.enableAudioVolumeIndication(2000, 3, false)
        service.mIVoiceService?.onUserMuteAudio(uid, muted)
    }

    override
    /**
     * 成功加入频道
     * @param channel 加入的频道名
     * @param uid 用户Id
     * @param elapsed Time elapsed (ms) from the user calling joinChannel until this method is called.
     */
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // Disposing these first means a timeout armed before the join cannot fire on the joined
        // session.
        service.mJoinedTimer?.dispose()
        service.mInvitedTimer?.dispose()

        try {
            service.mPlayer.stop()
        } catch (e: Exception) {
        }

       service.createNotifycation("正在语音....")
        // After VoiceStartEvent, the session's ids and flags are mirrored into BaseApplication for
        // code outside the service; isInvite is set to false on every successful join.
        EventBus.getDefault().post(VoiceStartEvent())
        (service.application as BaseApplication).isVoice = true

        (service.application as BaseApplication).voiceChannelId = service.mChannelId
        (service.application as BaseApplication).voiceServerId = service.mServerId
        (service.application as BaseApplication).voiceFriendId = service.mInviteId
        (service.application as BaseApplication).voiceInviteName = service.mInviteName
        (service.application as BaseApplication).voiceInviteAutohr = service.mInviteAutohr
        (service.application as BaseApplication).voiceCode = service.mCode
        (service.application as BaseApplication).voiceType = service.mType
        (service.application as BaseApplication).voiceIsMute = service.isMute
        (service.application as BaseApplication).voiceIsSpeacker = service.isSpeacker
        (service.application as BaseApplication).isInvite = false
        (service.application as BaseApplication).mInviteChannelName = service.mInviteChannelName
        (service.application as BaseApplication).mInviteMemberListJson = service.mInviteMemberListJson

        LogUtils.e("onJoinChannelSuccess", channel, uid, elapsed)
        service.mIVoiceService?.onJoinChannelSuccess(channel, uid, elapsed)

        // Unlike onUserMuteAudio, this call turns on local voice detection (the reportVad
        // argument).
        service.mRtcEngine?.enableAudioVolumeIndication(2000, 3, true)
        // runOnUiThread makes sure the toast is shown from the main thread, whichever thread
        // delivers this callback.
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort("加入语音频道")
        }
        service.setJoin(true)
        // mType 5 gets only the reward ticker and returns early; the timeout branches below apply
        // to every other type.
        if(service.mType == 5) {
            service.parsesTime = 0
            // Emits 0 at once and then once per second; parsesTime grows only on ticks where
            // pauserMapValue is true, so with 5 failed ticks the reward fires on the 36th tick,
            // which is the 31st counted one.
            service.mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { second ->
                    if (service.pauserMapValue(service.pauserMapKey)) {
                        // The check runs only on counted ticks, so the reward logic fires once
                        // when parsesTime reaches 30.
                        if (service.parsesTime.toInt() == 30) {
                            service.stopVoiceInvitePrivate()
                            service.postRewardVoice()
                        }
                        service.parsesTime++
                    }
                }
            return
        }
        // With mCode 0, the value n is emitted n seconds after joining, so mTime 60 checks at 60
        // s, and timeOut runs only if no mIVoiceService is attached by then.
        if(service.mCode == 0) {
            service.mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { second ->
                    if(second == service.mTime) {
                        if(service.mIVoiceService == null) {
                            service.stopVoiceInvitePrivate()
                            service.timeOut()
                        }
                    }
                }
        }else {
            // Other mCode values schedule one check 30 s after joining; onUserJoined and
            // onRejoinChannelSuccess dispose mJoinedTimer, so it runs only if neither happens
            // first.
            service.mJoinedTimer = Observable.just(1)
                .delay(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if(it == 1) {
                        if(service.mIVoiceService == null || !(service.mIVoiceService!!.mViewModel)!!.isMemberBigger2Peaple) {
                            //只有自己一个人在语音频道
                            service.timeOut()
                        }
                    }
                }
        }
    }

    /**
     * 回调频道内说话成员（包括自己）的音量。
     * @param speakers 长度：每个元素都是 AudioVolumeInfo 类
     * public int uid； //说话成员用户ID，如果是本地用户（包括本地音频文件转码后传输）的 uid 是0；
     * public int volume; //音频音量：0-255
     * @param totalVolume int 混音后的总音量（0～255），通过 enableAudioVolumeIndication 方法，设置 reportVad参数后，返回。
     */
    override
    fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo?>?, totalVolume: Int) {
        // Pass-through only; nothing happens when no mIVoiceService is attached.
        service.mIVoiceService?.onAudioVolumeIndication(speakers, totalVolume)
    }

    override fun onAudioRouteChanged(routing: Int) {
        LogUtils.e("onJoinChannelSuccess", routing)
        service.mIVoiceService?.onAudioRouteChanged(routing)
    }

    override
    /**
     * 重新加入频道成功
     * @param channel
     * @param uid
     * @param elapsed
     */
    fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        LogUtils.e("onRejoinChannelSuccess", channel, uid, elapsed)
        // A rejoin cancels the pending 30 s check but leaves mInvitedTimer and mTimer running.
        service.mJoinedTimer?.dispose()
        service.mIVoiceService?.onRejoinChannelSuccess(channel, uid, elapsed)
    }

    override
    /**
     * 用户加入当前频道回调，就是别人加入了当前频道
     * @param uid
     * @param elapsed
     */
    fun onUserJoined(uid: Int, elapsed: Int) {
        try {
            service.mPlayer.stop()
        } catch (e: Exception) {
        }
        // Someone joining cancels both the invite and join timeouts before the listener is told.
        service.mInvitedTimer?.dispose()
        LogUtils.e("onUserJoined", uid, elapsed)
        service.mJoinedTimer?.dispose()

        service.mIVoiceService?.onUserJoined(uid, elapsed)

        // For mCode 1 with mType 4, the old mTimer is disposed and replaced by a per-second ticker
        // that calls showInAppGiftView on each tick where pauserMapValue is true; every other
        // combination calls startEntryVoice instead.
        if(service.mCode == 1 && service.mType == 4) {
            service.stopVoiceInvitePrivate()
            service.mJoinedTimer?.dispose()
            service.mTimer?.dispose()
            service.mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { second ->
                    if (service.pauserMapValue(service.pauserMapKey)) {
                        service.showInAppGiftView()
                    }
                }
        }else{
            service.startEntryVoice()
        }
    }

    override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
        // Only logs; state and errorCode are not used.
        LogUtils.e("onAudioMixingStateChanged")
    }

}
