package com.ralrora.lib_im.voice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.MemberListTypeToken
import com.ralrora.lib_im.event.CreateVoiceServiceNotifyCation
import com.ralrora.lib_im.event.DeleteVoiceServiceNotifyCation
import com.ralrora.lib_model.event.VoiceEvent
import com.ralrora.lib_model.im.event.VoiceEndEvent
import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.lib_model.voice.event.CloseVoiceEvent
import com.ralrora.lib_model.voice.event.OpenVoiceEvent
import io.agora.rtc.RtcEngine
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigInteger
import java.util.concurrent.TimeUnit

/**
 * 语音服务: keeps one voice call (private, type 4, or group/channel) running while its screen is closed. It joins and
 * leaves the engine channel, rings for invites, counts the call time, shows the floating window that reopens the
 * screen, and hands the engine callbacks (through VoiceRtcEventHandler) to the bound screen as IVoiceService.
 */
class VoiceService : Service() {

    inner class VoiceBinder : Binder() {
        val service: VoiceService
            get() = this@VoiceService
    }

    private val mBinder = VoiceBinder()
    internal val scope = MainScope()

    var mIVoiceService: IVoiceService? = null
    var mRtcEngine: RtcEngine? = null
    private var mEventHandler: VoiceRtcEventHandler? = null

    // -------- 计时 --------
    var mTimer: Disposable? = null
    private var mCallTimerStarted = false
    var mJoinedTimer: Disposable? = null
    var mInvitedTimer: Disposable? = null

    /** Seconds an invite may ring before it times out. */
    var mTime: Long = 60

    /** Seconds counted towards the voice reward (type 5), while the pause map allows counting. */
    var parsesTime: Long = 0
    val pauserMapKey = "voice_reward"
    private val pauserMap = HashMap<String, Boolean>()

    // -------- 通话信息 (setInfo) --------
    var mType: Int = 0
    var mUid: Int = 0
    var mCode: Int = 0
    var mChannelId: String = ""
    var mServerId: String = ""
    var mInviteId: String? = null
    var mInviteName: String? = null
    var mInviteAutohr: String? = null
    var mInviteChannelName: String? = null
    var mInviteMemberListJson: String? = null
    var mMembers: ArrayList<MemberEntity>? = null
    var isMute: Boolean = false
    var isSpeacker: Boolean = false
    var isCommunity: Boolean = false
    var isCommunityOwner: Boolean = false

    /** Set when the call is closed to open another voice room; onLeaveChannel then posts OpenVoiceEvent. */
    var isClose: Boolean = false
    var mCloseData: CreatePrivateEntity? = null

    /** Local playback volume per member _id (0 = muted locally, default 50). */
    val mVolumeHashMap = HashMap<String, Int>()

    private var mIsJoin = false
    val isJoin: Boolean
        get() = mIsJoin

    /** Called with the channel's voice members (and the channel id) each time they are reloaded. */
    private var mInviteMembersCallback: ((ArrayList<MemberEntity>, String) -> Unit)? = null

    val mInviteResponse by lazy { newVoiceInviteResp() }

    var mPlayer: MediaPlayer = MediaPlayer()

    // -------- 悬浮窗 --------
    var mWindowButton: TextView? = null
    lateinit var layoutParams: WindowManager.LayoutParams
    private var mWindowManager: WindowManager? = null

    override fun onCreate() {
        super.onCreate()
        val app = application as BaseApplication
        if (app.rtcEngine() == null) {
            app.createRtc()
        }
        mRtcEngine = app.rtcEngine()
        mEventHandler = VoiceRtcEventHandler(this)
        app.registerEventHandler(mEventHandler)
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        (application as BaseApplication).removeEventHandler(mEventHandler)
        hideFloatingWindow()
        stopVoiceInvitePrivate()
        mTimer?.dispose()
        mTimer = null
        mJoinedTimer?.dispose()
        mJoinedTimer = null
        if (isJoin) {
            mRtcEngine?.leaveChannel()
            setJoin(false)
            EventBus.getDefault().post(VoiceEndEvent())
        }
        leaveInvite()
        try {
            mPlayer.release()
        } catch (e: Exception) {
        }
        cancelNotifycation()
        scope.cancel()
        super.onDestroy()
    }

    fun setIVoiceService(iVoiceService: IVoiceService?) {
        mIVoiceService = iVoiceService
        // A screen reopened during a call shows the running call time again.
        if (iVoiceService != null && isJoin && !mCallTimerStarted && mType != 5) {
            mCallTimerStarted = true
            mTimer?.dispose()
            mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FirstJoinTimerConsumer(this))
        }
    }

    fun setOnInviteMembersCallback(callback: ((ArrayList<MemberEntity>, String) -> Unit)?) {
        mInviteMembersCallback = callback
    }

    fun setJoin(join: Boolean) {
        mIsJoin = join
    }

    fun setInfo(
        type: Int,
        inviteId: String?,
        code: Int,
        inviteName: String?,
        serverId: String?,
        channelId: String?,
        inviteAutohr: String?,
        isMute: Boolean,
        isSpeacker: Boolean,
        members: ArrayList<MemberEntity>?,
        isCommunity: Boolean,
        isCommunityOwner: Boolean,
        inviteChannelName: String?,
        inviteMemberListJson: String?
    ) {
        mType = type
        mInviteId = inviteId
        mCode = code
        mInviteName = inviteName
        mServerId = serverId ?: ""
        mChannelId = channelId ?: ""
        mInviteAutohr = inviteAutohr
        this.isMute = isMute
        this.isSpeacker = isSpeacker
        mMembers = members
        this.isCommunity = isCommunity
        this.isCommunityOwner = isCommunityOwner
        mInviteChannelName = inviteChannelName
        mInviteMemberListJson = inviteMemberListJson
        if (isJoin) {
            val app = application as BaseApplication
            app.voiceIsMute = isMute
            app.voiceIsSpeacker = isSpeacker
        }
    }

    // -------- 声网 --------

    fun joinChannel(token: String, channelId: String, uid: BigInteger, info: String) {
        mChannelId = channelId
        mUid = uid.toInt()
        if (mRtcEngine == null) {
            mIVoiceService?.onJoinError()
            return
        }
        mRtcEngine?.muteLocalAudioStream(isMute)
        mRtcEngine?.setEnableSpeakerphone(isSpeacker)
        val code = mRtcEngine?.joinChannel(token, channelId, info, mUid) ?: -1
        if (code < 0) {
            LogUtils.e("joinChannel", code)
            mIVoiceService?.onJoinError()
            return
        }
        // A join that does not succeed within 30 seconds times out.
        mJoinedTimer?.dispose()
        mJoinedTimer = Observable.just(1)
            .delay(30, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JoinedTimeOutConsumer(this))
    }

    fun leaveChannel() {
        mTimer?.dispose()
        mTimer = null
        mCallTimerStarted = false
        mRtcEngine?.leaveChannel()
        if (isJoin) {
            setJoin(false)
            leaveInvite()
            cancelNotifycation()
            EventBus.getDefault().post(VoiceEndEvent())
        }
    }

    fun setEnableSpeakerphone(enabled: Boolean) {
        isSpeacker = enabled
        mRtcEngine?.setEnableSpeakerphone(enabled)
    }

    fun muteLocalAudioStream(muted: Boolean) {
        isMute = muted
        mRtcEngine?.muteLocalAudioStream(muted)
    }

    fun adjustUserPlaybackSignalVolume(uid: Int, volume: Int) {
        mRtcEngine?.adjustUserPlaybackSignalVolume(uid, volume)
    }

    /** Reports the timed-out invite to the server; success leaves the channel. */
    fun timeOut() {
        scope.launch {
            timeOutSuspend(this)
        }
    }

    /** Leaves the voice on the server first, then the engine channel. */
    fun leaveVoice() {
        scope.launch {
            runLeaveInvite(this@VoiceService)
        }
    }

    /** Clears the application's record of the call and the invite. */
    fun leaveInvite() {
        val app = application as BaseApplication
        app.isVoice = false
        app.isInvite = false
        app.voiceChannelId = null
        app.voiceServerId = null
        app.voiceFriendId = null
        app.voiceInviteName = null
        app.voiceInviteAutohr = null
        app.voiceCode = 0
        app.voiceType = 0
        app.voiceIsMute = false
        app.voiceIsSpeacker = false
        app.mInviteChannelName = null
        app.mInviteMemberListJson = null
        mAnswered.clear()
    }

    /** The invited members (ids) who have answered: joined or refused. */
    private val mAnswered = hashSetOf<String>()

    /**
     * Reloads the channel's voice members and hands the screen's callback its invite list as it stands: the members
     * in the voice and the invited ones who have not answered yet (none once the voice is gone).
     */
    fun refreshInviteMembers() {
        if (mServerId.isEmpty() || mChannelId.isEmpty()) return
        val channelId = mChannelId
        val params = hashMapOf<String, Any>("server_id" to mServerId, "channel_id" to channelId)
        scope.launch {
            val result = launchOnIO { mInviteResponse.getVoiceMembers(params) }.invoke(this)
            if (result is Result.Success) {
                val joined = result.data.members ?: listOf()
                joined.forEach { mAnswered += it._id }
                val invited = mInviteMemberListJson?.let { Gson().fromJson<ArrayList<MemberEntity>>(it, MemberListTypeToken().type) }
                val waiting = if (joined.isEmpty()) listOf() else invited.orEmpty().filter { (it.vip_id ?: it._id) !in mAnswered }
                mInviteMembersCallback?.invoke(ArrayList(joined + waiting), channelId)
            }
        }
    }

    // -------- 提示音 --------

    private fun playSound(type: Int, looping: Boolean) {
        try {
            mPlayer.reset()
            mPlayer.setDataSource(this, RingtoneManager.getDefaultUri(type))
            mPlayer.isLooping = looping
            mPlayer.prepare()
            mPlayer.start()
        } catch (e: Exception) {
            LogUtils.e("playSound", e.message)
        }
    }

    /** 被邀请: rings until answered, rejected or timed out. */
    fun startVoicePrivate() {
        ring { stopVoiceInvitePrivate() }
    }

    /** 邀请别人: rings back until the other side joins; no answer in mTime seconds times out. */
    fun startVoiceInvitePrivate() {
        ring {
            stopVoiceInvitePrivate()
            timeOut()
        }
    }

    /** Rings; left unanswered for mTime seconds, [onUnanswered] runs on the main thread. */
    private fun ring(onUnanswered: () -> Unit) {
        playSound(RingtoneManager.TYPE_RINGTONE, true)
        mInvitedTimer?.dispose()
        mInvitedTimer = Observable.timer(mTime, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onUnanswered() }
    }

    fun stopVoiceInvitePrivate() {
        try {
            mPlayer.stop()
        } catch (e: Exception) {
        }
        mInvitedTimer?.dispose()
    }

    /** Someone joined: the entry tone, and the call time starts counting. */
    fun startEntryVoice() {
        playSound(RingtoneManager.TYPE_NOTIFICATION, false)
        if (!mCallTimerStarted) {
            // The call time replaces the waiting timer set when the channel was joined.
            mCallTimerStarted = true
            mTimer?.dispose()
            mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserJoinedTimerConsumer(this))
        }
        refreshInviteMembers()
    }

    /** Someone left (or this user was removed): the leave tone. */
    fun startLeaveVoice() {
        playSound(RingtoneManager.TYPE_NOTIFICATION, false)
        refreshInviteMembers()
    }

    /** 00:05, 12:30, 1:02:03 */
    fun getFormatTimes(t: Long): String {
        val hours = t / 3600
        val minutes = t % 3600 / 60
        val seconds = t % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    // -------- 奖励 (type 5) --------

    fun pauserMapValue(key: String): Boolean {
        return pauserMap[key] ?: true
    }

    /** 30 seconds in the channel earned the voice reward: counting stops. */
    fun postRewardVoice() {
        pauserMap[pauserMapKey] = false
        mTimer?.dispose()
        mTimer = null
        showInAppGiftView()
    }

    /** Shows the reward on the floating window, or in the notification while no window is shown. */
    fun showInAppGiftView() {
        pauserMap[pauserMapKey] = false
        mWindowButton?.text = "语音中\n🎁"
        createNotifycation("语音奖励已到账")
    }

    // -------- 通知 --------

    fun createNotifycation(content: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(NOTIFY_CHANNEL, "语音", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val intent = PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(packageName) ?: Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, NOTIFY_CHANNEL)
            .setSmallIcon(com.ralrora.lib_im.R.mipmap.icon_call_voice)
            .setContentTitle(mInviteChannelName ?: mInviteName ?: "语音")
            .setContentText(content)
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }

    private fun cancelNotifycation() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFY_ID)
    }

    // -------- 悬浮窗 --------

    fun showFloatingWindow() {
        if (mWindowButton != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) return
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWindowManager = windowManager
        layoutParams = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            gravity = Gravity.CENTER
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = dip2px(64f, this@VoiceService)
            height = dip2px(64f, this@VoiceService)
            x = windowManager.defaultDisplay.width / 2 - dip2px(20f, this@VoiceService) - width / 2
            y = 0
        }
        val button = TextView(this).apply {
            id = com.ralrora.lib_im.R.id.voice_floating_window
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#5B8DEF"))
            textSize = 11f
            text = if (isJoin) "语音中" else "等待中"
        }
        button.setOnTouchListener(VoiceTouchListener(this, layoutParams, windowManager, button))
        button.setOnClickListener {
            openVoiceScreen()
            hideFloatingWindow()
        }
        mWindowButton = button
        try {
            windowManager.addView(button, layoutParams)
        } catch (e: Exception) {
            LogUtils.e("showFloatingWindow", e.message)
            mWindowButton = null
        }
    }

    fun hideFloatingWindow() {
        val button = mWindowButton ?: return
        mWindowButton = null
        try {
            mWindowManager?.removeView(button)
        } catch (e: Exception) {
        }
    }

    /** Reopens the call's screen with the state kept by setInfo. */
    private fun openVoiceScreen() {
        if (mType == 4) {
            ARouter.getInstance().build("/voice/private")
                .withString("channel_id", mChannelId)
                .withString("server_id", mServerId)
                .withString("invite_id", mInviteId)
                .withString("invite_name", mInviteName)
                .withString("invite_author", mInviteAutohr)
                .withInt("code", mCode)
                .withBoolean("isFloatWindow", true)
                .withBoolean("isMute", isMute)
                .withBoolean("isSpeaker", isSpeacker)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        } else {
            ARouter.getInstance().build("/voice/group")
                .withString("channel_id", mChannelId)
                .withString("server_id", mServerId)
                .withString("invite_id", mInviteId)
                .withString("invite_name", mInviteName)
                .withString("invite_author", mInviteAutohr)
                .withString("invite_channel_name", mInviteChannelName)
                .withInt("code", mCode)
                .withBoolean("isMute", isMute)
                .withBoolean("isSpeaker", isSpeacker)
                .withSerializable("members", mMembers)
                .withBoolean("is_community", isCommunity)
                .withBoolean("is_community_owner", isCommunityOwner)
                .withString("memberList", mInviteMemberListJson)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
    }

    // -------- 事件 --------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseVoiceEvent(event: CloseVoiceEvent) {
        // Another voice room is about to open: this call ends first, then OpenVoiceEvent carries the new one.
        mCloseData = event.data
        if (isJoin) {
            isClose = true
            leaveVoice()
        } else {
            leaveInvite()
            EventBus.getDefault().post(OpenVoiceEvent(mCloseData))
            stopSelf(-1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceEvent(event: Any) {
        when (event) {
            is CreateVoiceServiceNotifyCation -> createNotifycation(if (isJoin) "正在语音...." else "语音邀请中....")
            is DeleteVoiceServiceNotifyCation -> cancelNotifycation()
            is VoiceEvent.VoiceRejectEvent -> if (event.data.channel.channel_id == mChannelId) {
                mAnswered += event.data.rejector._id
                refreshInviteMembers()
            }
            is VoiceEvent.VoiceInviteCancelEvent -> if (event.data?.invite_info?.channel_id == mChannelId) refreshInviteMembers()
        }
    }

    companion object {
        private const val NOTIFY_CHANNEL = "voice_service"
        private const val NOTIFY_ID = 1001
    }
}
