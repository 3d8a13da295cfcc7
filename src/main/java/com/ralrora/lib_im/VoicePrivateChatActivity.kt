/*
 * Runs the one-to-one voice call screen for both placing and answering a call, while a started and
 * bound VoiceService holds the actual RTC channel. Intent extras fill the public fields, initView
 * starts and binds the service, and onServiceConnected picks the path: already joined, outgoing
 * (mCode nonzero, createVoice) or incoming (mCode zero, startVoicePrivate). Server replies come
 * back through the view model observers, which join, leave or close the screen, while the service
 * reports channel events through the IVoiceService callbacks. mStatus records whether this side
 * has joined, and repeated setInfo calls keep the service's copy of the call state in step with
 * this screen.
 */
package com.ralrora.lib_im

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.MessageListHelper
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.event.VoiceOtherAcceptEvent
import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import com.ralrora.lib_im.voice.IVoiceService
import com.ralrora.lib_im.voice.VoiceService
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.event.VoiceEvent
import io.agora.rtc.IRtcEngineEventHandler
import kotlinx.android.synthetic.main.im_activity_voice.*

import java.math.BigInteger

import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/voice/private")
open class VoicePrivateChatActivity : BaseAppVMActivity(), IVoiceService {
    @JvmField
    var mChannelId: String? = null
    @JvmField
    var mServerId: String? = null
    @JvmField
    var mInviteId: String? = null
    @JvmField
    var mInviteName: String? = null
    @JvmField
    var mInviteAutohr: String? = null
    /**
     * Nonzero means this side places the call, so onServiceConnected asks the server to create a
     * channel; zero means an incoming call.
     */
    @JvmField
    var mCode = 0
    @JvmField
    var isFloatWindow = false
    @JvmField
    var isMute = false
    @JvmField
    var isSpeacker = false
    var mUid: Int = 0
    /**
     * Set only while bound: null before onServiceConnected and after onServiceDisconnected, so
     * every use goes through ?. and does nothing then.
     */
    private var mVoiceService: VoiceService? = null
    override fun getLayoutResId(): Int {
        return R.layout.im_activity_voice
    }

    /**
     * The member request runs only when both server and channel ids came in the intent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        startService()
        setupView()
        mServerId?.let { mChannelId?.let { it1 -> mViewModel.getVoiceMembers(it, it1) } }
    }

    /**
     * Chooses the waiting caption from mCode and the application's isVoice and isInvite flags,
     * then fills name, avatar and both toggles from the intent values.
     */
    private fun setupView() {
        val app = application as BaseApplication
        //是否是主动拨打
        if (mCode != 0) {
            sceneAnimation()
            if (app.isVoice) { //插入时已在语音
                if (app.isInvite) {
                    txt_subtitle.text = "邀请你进行语音通话..."
                } else {
                    txt_subtitle.text = "正在等待对方接受邀请..."
                }
            } else { //等待拨打
                txt_subtitle.text = "正在呼叫..."
            }
        } else { //是否别人拨打
            if (app.isInvite) {
                txt_subtitle.text = "邀请你进行语音通话..."
            } else {
                txt_subtitle.text = "正在等待对方接受邀请..."
            }
        }
        txt_nickname.text = mRemarkListHelper.getRemarkName(mInviteId, mInviteName)
        // A null invitee id or author is concatenated into the avatar path as the text null.
        ImageLoader.displayImage(this, HeaderView.BASE_URL + "/avatar/" + mInviteId + "/" + mInviteAutohr, header)
        cb_microphone.isChecked = isSpeacker
        cb_mute.isChecked = isMute
    }

    /**
     * 0 until the local side has joined the RTC channel, 1 after onJoinChannelSuccess or
     * onRejoinChannelSuccess; hang-up rejects while 0 and leaves while 1, and onUserOffline resets
     * it to 0.
     */
    private var mStatus = 0
    override val mViewModel by viewModel<VoiceInviteViewModel>()

    override fun startObserve() {
        mViewModel.getRejectVoiceResult().observe(this) {
            it.showSuccess?.let {
                mVoiceService?.stopSelf(-1)
                finish()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        // Answer path: after setJoinVoiceInvite succeeds, the returned token (empty when null) and
        // the current channel id go to joinVoice.
        mViewModel.getJoinVoiceResult().observe(this) {
            it.showSuccess?.let {
                mChannelId?.let { it1 ->
                    joinVoice(it.token ?: "", it1)
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
                finish()
            }
        }
        mViewModel.getVoiceLeaveVoiceResult().observe(this) {
            mVoiceService?.stopSelf(-1)
            finish()
        }
        // Outgoing path: on success the service starts its invite state and joins the channel the
        // server returned, which also replaces mChannelId; on error the service stops and mHandler
        // closes the screen two seconds later.
        mViewModel.getVoiceCreateVoiceResult().observe(this) {
            it.showSuccess?.let {
                txt_subtitle.text = "正在等待对方接受邀请..."
                mVoiceService?.startVoiceInvitePrivate()
                it.voice_channel_id?.let { it1 ->
                    joinVoice(it.token ?: "", it1)
                }
            }
            it.showError?.let {
                mVoiceService?.stopSelf(-1)
                ToastUtils.showShort(it)
                mHandler.sendEmptyMessageDelayed(0, 2000)
            }
        }
        mViewModel.getVoiceMembersResult().observe(this) {
            it.showSuccess?.let {
                it.members
            }

        }
    }

    override fun initData() {}
    override fun initListener() {
        // With both ids known, hang-up rejects or leaves and the matching observer closes the
        // screen; if either id is missing the service stops and the screen closes at once.
        img_hung_up.setOnOneClick {
            mServerId?.let { it1 ->
                mChannelId?.let {
                    if (mStatus == 0) {
                        mViewModel.setRejectVoice(it1, it)
                    } else {
                        mViewModel.leaveVoice(it1, it)
                    }
                } ?: stopService()
            } ?: stopService()
        }
        img_answer.setOnOneClick {
            // Any channel the service already holds is left and the invite state and speakerphone
            // are switched off first; the join itself happens only when getJoinVoiceResult reports
            // success.
            mVoiceService?.leaveChannel()
            txt_subtitle.text = "连接中..."
            mVoiceService?.stopVoiceInvitePrivate()
            mVoiceService?.setEnableSpeakerphone(false)
            mServerId?.let { it1 -> mChannelId?.let { it2 -> mViewModel.setJoinVoiceInvite(it1, it2) } }

        }
        cb_microphone.setOnOneClick {
            // Only the audio route changes here; isSpeacker is updated when onAudioRouteChanged
            // reports the new route.
            mVoiceService?.setEnableSpeakerphone(cb_microphone.isChecked)
        }
        cb_mute.setOnOneClick {
            mVoiceService?.muteLocalAudioStream(cb_mute.isChecked)
            isMute = cb_mute.isChecked
            // Pushes the new mute flag to the service with the same arguments setInfoState sends.
            mVoiceService?.setInfo(
                4,
                mInviteId,
                mCode,
                mInviteName,
                mServerId,
                mChannelId,
                mInviteAutohr,
                isMute,
                isSpeacker,
                null,
                false,
                false,
                "",
                ""
            )
        }
        img_zoom.setOnOneClick {
            // With overlay permission the call continues in the service's floating window and this
            // screen closes; otherwise system settings open with request code 0, handled in
            // onActivityResult.
            if (Settings.canDrawOverlays(this)) {
                mVoiceService?.showFloatingWindow()
                finish()
            } else {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ), 0
                )
            }
        }
    }

    /**
     * Starting before binding keeps the service running after unbindService in onDestroy, so the
     * call outlives this activity until stopSelf is called.
     */
    fun startService() {
        val intent = Intent(this, VoiceService::class.java)
        startService(intent)
        bindService(intent, mVoiceBinder, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending delayed finish so it cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null)
        unbindService(mVoiceBinder)
    }

    inner class VoiceServiceBinder : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Keeps the bound service and registers this activity as the receiver of its RTC
            // callbacks; the floating window is hidden while this screen is shown.
            mVoiceService = (service as VoiceService.VoiceBinder?)?.service
            mVoiceService?.setIVoiceService(this@VoicePrivateChatActivity)
            mVoiceService?.hideFloatingWindow()
            // An existing join only shows the in-call controls; otherwise mCode decides between
            // creating an outgoing channel and starting the incoming call state.
            if (mVoiceService?.isJoin == true) {
                sceneAnimation()
            } else if (mCode != 0) {
                mInviteId?.let { mViewModel.createVoice(it) }
            } else if (mCode == 0) {
                if (mVoiceService?.isJoin != true) {
                    mVoiceService?.startVoicePrivate()
                }
            }
            mVoiceService?.setInfo(
                4,
                mInviteId,
                mCode,
                mInviteName,
                mServerId,
                mChannelId,
                mInviteAutohr,
                isMute,
                isSpeacker,
                null,
                false,
                false,
                "",
                ""
            )
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mVoiceService = null
        }
    }

    private val mVoiceBinder = VoiceServiceBinder()
    /**
     * Any message finishes the activity; used for the delayed close after a create error.
     */
    private val mHandler = Handler(Handler.Callback {
        finish()
        true
    })

    private fun stopService() {
        // stopSelf(-1) is the call stopSelf() makes, so the service stops regardless of start id.
        mVoiceService?.stopSelf(-1)
        finish()
    }

    /**
     * Marks the local side as joined and shows the in-call controls.
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        mStatus = 1
        sceneAnimation()
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        mStatus = 1
    }

    /**
     * voice_id must be a decimal integer string, or BigInteger throws NumberFormatException;
     * mChannelId is overwritten so later events and hang-up use the joined channel.
     */
    private fun joinVoice(token: String, channelId: String) {
        mChannelId = channelId
        mVoiceService?.joinChannel(token, channelId, BigInteger(mUserBean.voice_id), "")
    }

    private val mMessageListHelper: MessageListHelper by lazy {
        MessageListHelper.getInstance()
    }
    /**
     * Read once at first use; later changes to the stored login user are not seen.
     */
    private val mUserBean: LoginUserBean  by lazy {
        UserSpUtils.getLoginUserBean()
    }

    /**
     * The uid is compared with the low 32 bits of voice_id (toInt keeps only those, so 4294967297
     * becomes 1). On a match, reason 0 closes with a toast, reason 1 only shows a notice in
     * txt_from, and other reasons stop the service but leave the screen open; any other uid stops
     * the service and closes.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        if (uid == BigInteger(mUserBean.voice_id).toInt()) {
            mVoiceService?.stopSelf(-1)
            mStatus = 0
            if (reason == 0) {
                runOnUiThread {
                    ToastUtils.showShort("您网络不好....请稍后再试")
                }
                finish()
            } else if (reason == 1) {
                runOnUiThread {
                    txt_from.text = "对方信号不好..."
                }
            }
        } else {
            mVoiceService?.stopSelf(-1)
            finish()
        }
    }

    /**
     * Shows the mute and speaker toggles and hides the answer button; runOnUiThread lets service
     * callbacks call it from any thread.
     */
    private fun sceneAnimation() {
        runOnUiThread {
            cb_microphone.visibility = View.VISIBLE
            cb_mute.visibility = View.VISIBLE
            img_answer.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Permission is read again from Settings rather than from resultCode.
        if (requestCode == 0) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
                mVoiceService?.showFloatingWindow()
                finish()
            }
        }
    }

    /**
     * super is not called, so back never simply closes the call screen: it moves to the floating
     * window or asks for overlay permission.
     */
    override fun onBackPressed() {
        if (Settings.canDrawOverlays(this)) {
            mVoiceService?.showFloatingWindow()
            finish()
        } else {
            ToastUtils.showShort("请打开浮窗权限")
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                ), 0
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // Only a remote uid triggers the hint, and only while the speaker is off.
        if (uid != BigInteger(mUserBean.voice_id).toInt()) {
            runOnUiThread {
                if (!isSpeacker) {
                    ToastUtils.showLong(
                        "请用听筒接听",
                        uid.toString()
                    )
                }
            }
        }
    }

    override fun handleTimer(timer: String) {
        runOnUiThread {
            txt_from.text = timer
            // INVISIBLE hides the caption but keeps its space, so the layout does not shift.
            txt_subtitle.visibility = View.INVISIBLE
        }
    }

    override fun onJoinError() {
        finish()
        ToastUtils.showLong("结束通话")
    }

    override fun handleOtherEvent(event: Any) {
        // Cancel, delete and reject events end the call only when their channel id equals
        // mChannelId, and two nulls also count as equal; an accept event ends it with no channel
        // check.
        if (event is VoiceEvent.VoiceInviteCancelEvent) {
            val channel_id = event.data?.invite_info?.channel_id
            if (mChannelId == channel_id) {
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        if (event is VoiceEvent.VoiceDeleteEvent) {
            val channel_id = event.data?.channel?.channel_id
            if (mChannelId == channel_id) {
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        if (event is VoiceEvent.VoiceRejectEvent) {
            val channel_id = event.data?.channel?.channel_id
            if (mChannelId == channel_id) {
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        if (event is VoiceOtherAcceptEvent) {
            mVoiceService?.stopSelf(-1)
            finish()
        }
    }

    /**
     * Sends the service a snapshot of ids, names and the mute and speaker flags; the 4 and the
     * trailing null, false and empty values are the same on every call.
     */
    private fun setInfoState() {
        mVoiceService?.setInfo(
            4,
            mInviteId,
            mCode,
            mInviteName,
            mServerId,
            mChannelId,
            mInviteAutohr,
            isMute,
            isSpeacker,
            null,
            false,
            false,
            "",
            ""
        )
    }

    override fun onAudioRouteChanged(routing: Int) {
        //3、4 为外放，其余为听筒或耳机
        runOnUiThread {
        // Example: routing 3 checks the speaker box, sets isSpeacker and pushes it through
        // setInfoState; a value in neither list, such as 6, changes nothing but is still pushed.
        when (routing) {
            -1, 0, 1, 2, 5 ->{
                cb_microphone.isChecked = false
                isSpeacker = false
            }
            3, 4 ->{
                cb_microphone.isChecked = true
                isSpeacker = true
            }
        }
        setInfoState()
        }
    }

    override fun createSuccess() {}

    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?, totalVolume: Int) {

    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {

    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
    }
}

/** A call that came in while the app was in the background (MyReceiver): the call screen, shown over the lock screen (manifest). */
@Route(path = "/voice/private_lock")
class VoicePrivateLockActivity : VoicePrivateChatActivity()
