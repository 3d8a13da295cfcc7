/*
 * A group or community voice room screen. After it binds to VoiceService, onServiceConnected picks
 * the start: show the room already joined, ring for an invite, create a new room, or join at once.
 * Joining asks VoiceInviteViewModel for a token; the answer goes to joinVoice, which hands the
 * token to the service. The service then reports back through the IVoiceService callbacks, and
 * these refresh the member grid (getVoiceMembers → setMembers) or redraw it in place via DiffUtil.
 * setInfoState copies the screen's state into the service after each change, so the floating
 * window and a reopened screen can pick it up. The chat panel adds each message locally under a
 * nonce and swaps it for the server's copy when an answer with that nonce arrives.
 */
package com.ralrora.lib_im

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.luck.picture.lib.ChatPhotoSelectorGridFragment
import com.luck.picture.lib.entity.LocalMedia
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.emoji.EmojiKeybordView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.adapter.InviteSelectedGroupVoiceAdapter
import com.ralrora.lib_im.adapter.InviteToGroupVoiceAdapter
import com.ralrora.lib_im.event.VoiceBanEvent
import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import com.ralrora.lib_im.voice.IVoiceService
import com.ralrora.lib_im.voice.VoiceService
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.event.VoiceEvent
import com.ralrora.lib_model.im.model.bean.MemberEntity
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.im_activity_voice_group.*
import java.io.File
import java.math.BigInteger

/**
 * 群语音 / 频道语音: the voice room of a group chat or a community voice channel. It binds to VoiceService like the
 * private call screen, shows who is in the room (and who was invited but has not joined), lets the user mute, switch
 * the speaker, invite more members, shrink the room into the floating window, and chat in the room's text channel.
 */
@Route(path = "/voice/group")
class VoiceGroupChatActivity : BaseAppVMActivity(), IVoiceService {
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
    @JvmField
    var mInviteChannelName: String? = null
    /**
     * 0: invited (rings until answered); 1: this user opens a new group voice; any other value joins the channel at
     * once.
     */
    @JvmField
    var mCode = 0
    @JvmField
    var isMute = false
    @JvmField
    var isSpeacker = false
    /**
     * Shown in the grid right away (initView) until the first member list arrives, and passed on
     * to the service in setInfoState.
     */
    @JvmField
    var mJoinedMembers: ArrayList<MemberEntity>? = null
    @JvmField
    var mIsCommunity = false
    @JvmField
    var mIsCommunityOwner = false
    /** The group's members as JSON: the people who can be invited into the room. */
    @JvmField
    var mInviteMemberListJson: String? = null

    /**
     * Null until the binding connects and again after it drops; every use goes through ?., so taps
     * made before the service connects do nothing.
     */
    var mVoiceService: VoiceService? = null
    override val mViewModel: VoiceInviteViewModel by lazy(VoiceInviteViewModelProvider(this, null, null))
    val mChannelMessageViewModel by lazy(ImViewModelProvider(this, null, null))
    private val mInviteViewModel by lazy(InviteViewModelProvider(this, null, null))
    /**
     * Its voice_id is the numeric uid used to join the channel and to recognise this user in the
     * service callbacks.
     */
    val mUserBean by lazy(UserBeanInitializer)

    val mAdapter by lazy(MemberAdapterInitializer)
    val mChatAdapter by lazy(ChatAdapterInitializer)
    val mAitAdapter by lazy(AitAdapterInitializer)
    /**
     * Rebuilt in setMembers from the joined members only; it feeds the @-mention list.
     */
    val mAitData by lazy(AitDataInitializer)
    /**
     * Works on copies of mInviteMemberList entries, so ticks in the dialog change nothing until an
     * invite succeeds.
     */
    private val mInviteAdapter = InviteToGroupVoiceAdapter()
    private val mInviteSelectedAdapter = InviteSelectedGroupVoiceAdapter()

    /**
     * An entry with isSelected set has been invited; setMembers adds those who are not in the room
     * yet as dimmed tiles.
     */
    var mInviteMemberList: ArrayList<MemberEntity>? = null
    /** Messages that arrived while the chat was scrolled up; they wait until the history is reloaded. */
    val mNewMessageList = arrayListOf<ChannelMessageDataEntity>()
    /** The photos being sent, and the nonces the upload answers are matched by. */
    val mSendFilePath = arrayListOf<LocalMedia>()
    /**
     * Kept index for index with mSendFilePath: sendLocalImage fills it and sendNetImage reads it.
     * The local step must run first, or the uploads get new nonces that match no placeholder.
     */
    private val mSendNonceList = arrayListOf<String>()
    val mPhotoFragment = ChatPhotoSelectorGridFragment()

    /** 0 until the channel is joined, then 1: hanging up while 0 rejects the invite, once 1 it leaves. */
    private var mStatus = 0
    /**
     * Set by the member adapter when this user is banned from speaking; while true the mute box
     * stays ticked.
     */
    private var mIsForbid = false

    override fun getLayoutResId(): Int {
        return R.layout.im_activity_voice_group
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or unreadable JSON list becomes an empty list, so later code can assume it is
        // not null.
        mInviteMemberList = mInviteMemberListJson?.let {
            try {
                Gson().fromJson<ArrayList<MemberEntity>>(it, MemberListTypeToken().type)
            } catch (e: Exception) {
                null
            }
        } ?: arrayListOf()
        rv_members.layoutManager = GridLayoutManager(this, 4)
        rv_members.adapter = mAdapter
        mAdapter.setCommunity(mIsCommunity)
        mAdapter.setOnItemClickCallBack(OnMemberItemClickListener(this))
        // A ban forces the microphone muted and locks the box. Lifting the ban only unlocks it;
        // the user stays muted until they untick it.
        mAdapter.setMuteMineCallback { forbid ->
            mIsForbid = forbid
            if (forbid) {
                cb_mute.isChecked = true
                mVoiceService?.muteLocalAudioStream(true)
            }
            cb_mute.isEnabled = !forbid
        }
        mJoinedMembers?.let { mAdapter.setData(it) }

        rv_chat.layoutManager = LinearLayoutManager(this)
        rv_chat.adapter = mChatAdapter
        mChatAdapter.setServerId(mServerId)
        mChatAdapter.setOnErrorClickListener(ResendMessageClickHandler(this))
        mChatAdapter.setOnHeaderClickListener(FriendInfoClickHandler(this))

        rv_ait.layoutManager = LinearLayoutManager(this)
        rv_ait.adapter = mAitAdapter
        mAitAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, baseHolder: BaseHolder) {
                val member = mAitAdapter.getItem(position).member ?: return
                val name = "@" + (member.nickname ?: "")
                val edit = emoji_keybord_view.getEditView()
                // selectionStart is -1 when the field has no cursor, so it is clamped to 0. With
                // the cursor at 3 and nickname "Bo", the span "@Bo" covers 3 to 6.
                val start = edit.selectionStart.coerceAtLeast(0)
                emoji_keybord_view.addAit(name, start, start + name.length, member._id, null)
                rv_ait.visibility = View.GONE
            }
        })

        rv_invite.layoutManager = LinearLayoutManager(this)
        rv_invite.adapter = mInviteAdapter
        rv_invite_selected.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_invite_selected.adapter = mInviteSelectedAdapter

        supportFragmentManager.beginTransaction().replace(R.id.fl_photo, mPhotoFragment).commitAllowingStateLoss()

        // Title falls back from the channel name to the inviter's name and then to a fixed label.
        txt_voice_title.text = mInviteChannelName ?: mInviteName ?: "群语音"
        cb_microphone.isChecked = isSpeacker
        cb_mute.isChecked = isMute
        // Binding is asynchronous, so setupView draws the waiting state first and
        // onServiceConnected replaces it later.
        startService()
        setupView()
    }

    private fun setupView() {
        val app = application as BaseApplication
        // The invite ringing state is shown only to an invited user, and only if the application
        // does not already report a voice call in this same channel.
        if (mCode == 0 && !(app.isVoice && app.voiceChannelId == mChannelId)) {
            txt_voice_subtitle.text = "邀请你进行语音通话..."
            img_answer.visibility = View.VISIBLE
        } else {
            txt_voice_subtitle.text = "连接中..."
            img_answer.visibility = View.GONE
        }
    }

    override fun startObserve() {
        // Rejecting ends the service and the screen whether the request succeeds or fails.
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
        // Joining needs mChannelId; a null token is passed on as an empty string.
        mViewModel.getJoinVoiceResult().observe(this) {
            it.showSuccess?.let {
                mChannelId?.let { it1 ->
                    joinVoice(it.token ?: "", it1)
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        // A newly created room is joined by the channel id in the answer; joinVoice stores that id
        // in mChannelId.
        mViewModel.getVoiceCreateVoiceResult().observe(this) {
            it.showSuccess?.let {
                it.voice_channel_id?.let { it1 ->
                    joinVoice(it.token ?: "", it1)
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        // Any answer, error included, leaves the channel and closes, so hanging up never leaves
        // the user stuck in the room.
        mViewModel.getVoiceLeaveVoiceResult().observe(this) {
            mVoiceService?.leaveChannel()
            mVoiceService?.stopSelf(-1)
            finish()
        }
        mViewModel.getVoiceMembersResult().observe(this) {
            it.showSuccess?.let { result ->
                setMembers(result.members ?: listOf())
            }
        }
        mInviteViewModel.getCreateInviteGroupVoiceResult().observe(this) {
            // Loading states are skipped; any result that ends with no error counts as a
            // successful invite.
            if (it.showLoading) return@observe
            it.showError?.let { error -> ToastUtils.showShort(error) }
            if (it.showError == null) {
                ToastUtils.showShort("邀请成功")
                // Marks the newly invited people in mInviteMemberList, matched by _id, so the next
                // setMembers shows them as dimmed tiles.
                mInviteAdapter.mData.filter { sel -> sel.isSelected && !sel.isChecked }.forEach { sel ->
                    mInviteMemberList?.filter { m -> m._id == sel._id }?.forEach { m -> m.isSelected = true }
                }
                closeInvite()
                refreshMembers()
            }
        }
        mChannelMessageViewModel.chatMessageListResult.observe(this) {
            it.showSuccess?.let { bean ->
                mChatAdapter.setData(bean.data.sortedBy { message -> message.create_datetime ?: "" })
                scrollChatToEnd()
            }
        }
        mChannelMessageViewModel.chatSendMessageResult.observe(this) {
            it.showSuccess?.let { message ->
                val index = mChatAdapter.mData.indexOfFirst { item -> item.nonce != null && item.nonce == message.nonce }
                if (index >= 0) {
                    mChatAdapter.mData[index] = message
                    mChatAdapter.notifyItemChanged(index)
                } else {
                    mChatAdapter.addData(message)
                    scrollChatToEnd()
                }
            }
            // A failed send answers with the message's nonce as its error.
            it.showError?.let { nonce ->
                mChatAdapter.mData.forEachIndexed { index, item ->
                    if (item.nonce == nonce) {
                        item.notSend = false
                        item.error = true
                        mChatAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        mChannelMessageViewModel.uploadPicResult.observe(this) {
            it.showSuccess?.let { file ->
                val nonce = file.nonce ?: return@let
                val attachments = file.files?.firstOrNull() ?: return@let
                mChannelId?.let { channelId ->
                    mChannelMessageViewModel.sendChannelMessageData(channelId, mServerId ?: "", null, nonce, attachments)
                }
            }
            it.showError?.let { error -> ToastUtils.showShort(error) }
        }
    }

    override fun initListener() {
        // Before joining, an invited user rejects the call; everyone else leaves the room. If
        // either id is missing, the service is just stopped.
        img_hung_up.setOnOneClick {
            mServerId?.let { serverId ->
                mChannelId?.let { channelId ->
                    if (mStatus == 0 && mCode == 0) {
                        mViewModel.setRejectVoice(serverId, channelId)
                    } else {
                        mViewModel.leaveVoice(serverId, channelId)
                    }
                } ?: stopService()
            } ?: stopService()
        }
        img_answer.setOnOneClick(RecordPermissionClickListener(this))
        // This box switches the loudspeaker, not the microphone; its state is stored in isSpeacker
        // and pushed to the service.
        cb_microphone.setOnOneClick {
            isSpeacker = cb_microphone.isChecked
            mVoiceService?.setEnableSpeakerphone(cb_microphone.isChecked)
            setInfoState()
        }
        cb_mute.setOnOneClick {
            if (mIsForbid) {
                // While banned, the tap's own untick is undone so the box keeps showing muted.
                cb_mute.isChecked = true
                ToastUtils.showShort("您已被禁麦")
                return@setOnOneClick
            }
            mVoiceService?.muteLocalAudioStream(cb_mute.isChecked)
            isMute = cb_mute.isChecked
            setInfoState()
        }
        img_zoom.setOnOneClick {
            // The floating window needs the overlay permission; without it, the settings screen
            // opens under request code 0, which onActivityResult handles.
            if (Settings.canDrawOverlays(this)) {
                mVoiceService?.showFloatingWindow()
                finish()
            } else {
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), 0
                )
            }
        }
        img_invite.setOnOneClick {
            openInvite()
        }
        txt_invite_cancel.setOnOneClick {
            closeInvite()
        }
        txt_invite_sure.setOnOneClick {
            // Only newly ticked people are sent; already-joined ones are isChecked and skipped.
            // Each is sent by vip_id, or by _id when vip_id is missing.
            val ids = mInviteAdapter.mData.filter { it.isSelected && !it.isChecked }.map { it.vip_id ?: it._id }
            if (ids.isEmpty()) {
                ToastUtils.showShort("请选择要邀请的成员")
            } else {
                // Invites into the current voice channel; the result observer marks the people and
                // refreshes the grid.
                mInviteViewModel.createInviteToGroup(ids.toTypedArray(), mServerId, mChannelId)
            }
        }
        mInviteAdapter.setOnClickListener {
            mInviteSelectedAdapter.setData(mInviteAdapter.mData.filter { it.isSelected && !it.isChecked })
            mInviteSelectedAdapter.notifyDataSetChanged()
        }
        img_chat.setOnOneClick {
            openAnimation()
        }
        img_chat_close.setOnOneClick(HideKeyboardClickListener(this))

        emoji_keybord_view.setEventListener(InputEventListener(this))
        emoji_keybord_view.setEditTextClick(EditTextNoopListener)
        KeyboardUtils.registerSoftInputChangedListener(this, SoftInputNoopListener)
        // Links the emoji/photo panel to the soft keyboard so that only one of them is open at a
        // time.
        KeyboardUtil.attach(this, findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        KPSwitchConflictUtil.attach(
            findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root),
            emoji_keybord_view.getPictureView(),
            emoji_keybord_view.getEditView()
        )
        mPhotoFragment.setOnImageInterFace(object : ChatPhotoSelectorGridFragment.OnImageInterface {
            override fun onChange(selectImages: MutableList<LocalMedia>) {
                findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSelected(selectImages.isNotEmpty())
                findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSize(selectImages.size)
            }
        })
    }

    override fun initData() {
        refreshMembers()
    }

    // -------------------- 语音服务 --------------------

    /**
     * Started as well as bound, so the call outlives this screen when it closes into the floating window.
     */
    fun startService() {
        // A started service keeps running after unbinding, which the floating window depends on; a
        // service that was only bound would stop when this screen goes away.
        val intent = Intent(this, VoiceService::class.java)
        startService(intent)
        bindService(intent, mVoiceBinder, BIND_AUTO_CREATE)
    }

    private fun stopService() {
        mVoiceService?.stopSelf(-1)
        finish()
    }

    inner class VoiceServiceBinder : ServiceConnection {
        fun getActivity(): VoiceGroupChatActivity = this@VoiceGroupChatActivity

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mVoiceService = (service as VoiceService.VoiceBinder?)?.service
            mVoiceService?.setIVoiceService(this@VoiceGroupChatActivity)
            mVoiceService?.setOnInviteMembersCallback(VoiceServiceConnectedHandler(this))
            // This screen now shows the call, so the floating window is taken down.
            mVoiceService?.hideFloatingWindow()
            // The adapter reads speaking volumes from the service's own map.
            mAdapter.setHashMap(mVoiceService?.mVolumeHashMap)
            // The service is already in this channel (for example, coming back from the floating
            // window), so the screen goes straight to the in-call view and skips joining.
            if (mVoiceService?.isJoin == true && mVoiceService?.mChannelId == mChannelId) {
                mStatus = 1
                sceneAnimation()
            } else if (mCode == 0) {
                // 被邀请: rings until the user answers or hangs up.
                mVoiceService?.startVoicePrivate()
            } else if (mCode == 1 && mChannelId == null) {
                mServerId?.let { mViewModel.createGroupVoive(it) }
            } else {
                // Any other code joins at once, along the same path as tapping the answer button.
                RecordPermissionClickListener(this@VoiceGroupChatActivity).invoke(img_answer)
            }
            // Pushes the screen's state to the service on every connect, whatever branch ran.
            setInfoState()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mVoiceService = null
        }
    }

    private val mVoiceBinder = VoiceServiceBinder()

    /** Asks the server for a token to join (or answer the invite into) the channel. */
    fun joinVoiceService() {
        img_answer.visibility = View.GONE
        txt_voice_subtitle.text = "连接中..."
        // Answering stops the invite ring before the token is requested.
        mVoiceService?.stopVoiceInvitePrivate()
        val serverId = mServerId
        val channelId = mChannelId
        if (serverId == null) {
            ToastUtils.showShort("频道不存在")
            stopService()
            return
        }
        // No channel yet means no room exists, so one is created; an invited user joins by the
        // invite request, anyone else by a plain join.
        if (channelId == null) {
            mViewModel.createGroupVoive(serverId)
        } else if (mCode == 0) {
            mViewModel.setJoinVoiceInvite(serverId, channelId)
        } else {
            mViewModel.setJoinVoice(serverId, channelId)
        }
    }

    private fun joinVoice(token: String, channelId: String) {
        mChannelId = channelId
        setInfoState()
        // The uid passed to the service is the user's voice_id parsed as a number.
        mVoiceService?.joinChannel(token, channelId, BigInteger(mUserBean.voice_id), "")
    }

    private fun setInfoState() {
        mVoiceService?.setInfo(
            if (mIsCommunity) 5 else 3,
            mInviteId,
            mCode,
            mInviteName,
            mServerId,
            mChannelId,
            mInviteAutohr,
            isMute,
            isSpeacker,
            mJoinedMembers,
            mIsCommunity,
            mIsCommunityOwner,
            mInviteChannelName,
            mInviteMemberListJson
        )
    }

    private fun refreshMembers() {
        // Does nothing until both the server and the channel id are known.
        mServerId?.let { serverId -> mChannelId?.let { channelId -> mViewModel.getVoiceMembers(serverId, channelId) } }
    }

    /** Joined members first, then the invited ones who have not joined yet (dimmed). */
    private fun setMembers(members: List<MemberEntity>) {
        val list = arrayListOf<MemberEntity>()
        // Joined members come first, then invited ones who have not joined. Members [A, B] with
        // invited [B, C] give A, B and a dimmed C; a match on _id or vip_id counts as joined.
        members.forEach { list.add(it.copy(isNotJoin = false)) }
        mInviteMemberList?.forEach { invited ->
            if (invited.isSelected && list.none { it._id == invited._id || it._id == invited.vip_id }) {
                list.add(invited.copy(isNotJoin = true))
            }
        }
        // Only joined members count, both for this flag and for the count text.
        mViewModel.isMemberBigger2Peaple = members.size >= 2
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()
        txt_voice_count.text = "${members.size}人"
        mAitData.clear()
        // The @-mention list offers joined members only.
        members.forEach { mAitData.add(com.ralrora.lib_model.im.model.bean.AitBean(0, null, it)) }
        mAitAdapter.setData(mAitData)
    }

    fun diffUtils(newList: ArrayList<MemberEntity>) {
        // The old list is copied before mData is replaced, so the callback compares the two lists
        // rather than one list with itself.
        val oldList = ArrayList(mAdapter.mData)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size
            override fun getNewListSize(): Int = newList.size
            // Rows are the same member when _id matches; they need redrawing only when speaking,
            // volume, ban or joined state differ.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition]._id == newList[newItemPosition]._id

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldList[oldItemPosition]
                val new = newList[newItemPosition]
                return old.isVoicing == new.isVoicing && old.volume == new.volume &&
                        old.is_forbid_voice == new.is_forbid_voice && old.isNotJoin == new.isNotJoin
            }

            // A non-null payload lets the adapter update a changed row in place instead of fully
            // rebinding it.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any = true
        }, false)
        mAdapter.mData = newList
        result.dispatchUpdatesTo(mAdapter)
    }

    private fun sceneAnimation() {
        // Called from service callbacks as well as the UI, so it posts to the main thread.
        runOnUiThread {
            img_answer.visibility = View.GONE
            cb_microphone.visibility = View.VISIBLE
            cb_mute.visibility = View.VISIBLE
            img_invite.visibility = View.VISIBLE
            txt_voice_subtitle.text = "语音中"
        }
    }

    // -------------------- 邀请 --------------------

    private fun openInvite() {
        val joined = mAdapter.mData.filter { !it.isNotJoin }
        // This user is left out of the candidates. The copies leave mInviteMemberList untouched;
        // people already in the room start ticked and are marked isChecked so they are not sent
        // again.
        val candidates = (mInviteMemberList ?: arrayListOf()).filter { it._id != mUserBean.vip_id && it.vip_id != mUserBean.vip_id }
            .map { member ->
                member.copy().also {
                    it.isChecked = joined.any { j -> j._id == member._id || j._id == member.vip_id }
                    it.isSelected = it.isChecked
                }
            }
        mInviteAdapter.setData(candidates)
        mInviteAdapter.notifyDataSetChanged()
        // The row of picked people starts empty each time the dialog opens.
        mInviteSelectedAdapter.setData(listOf())
        mInviteSelectedAdapter.notifyDataSetChanged()
        ll_invite.visibility = View.VISIBLE
    }

    private fun closeInvite() {
        ll_invite.visibility = View.GONE
    }

    // -------------------- 聊天 --------------------

    private fun openAnimation() {
        ll_chat.visibility = View.VISIBLE
        // Starts one panel-height below its place and slides up over 200 ms; the last messages are
        // loaded each time it opens.
        ll_chat.translationY = ll_chat.height.toFloat()
        ll_chat.animate().translationY(0f).setDuration(200).start()
        mChannelId?.let { getChannelMessageHistoryList(it, null, null, null, null) }
    }

    fun closeAnimation() {
        ll_chat.animate().translationY(ll_chat.height.toFloat()).setDuration(200).withEndAction {
            ll_chat.visibility = View.GONE
            // The offset is reset after hiding, so the next open measures its start from zero.
            ll_chat.translationY = 0f
        }.start()
        KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
    }

    fun hidePicture() {
        findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root).visibility = View.GONE
    }

    fun getChannelMessageHistoryList(channelId: String, limit: Int?, before: String?, around: String?, after: String?) {
        // Messages held back while scrolled up are dropped, because the reloaded history includes
        // them.
        mNewMessageList.clear()
        mChannelMessageViewModel.getChannelMessageListData(channelId, limit ?: 50, before, around, after)
    }

    private fun scrollChatToEnd() {
        if (mChatAdapter.itemCount > 0) {
            rv_chat.scrollToPosition(mChatAdapter.itemCount - 1)
        }
    }

    /**
     * Milliseconds times 1000 plus a random 0–999; at 5000 ms a draw of 417 gives "5000417". Two
     * nonces made in the same millisecond differ only by that random part.
     */
    private fun newNonce(): String = (System.currentTimeMillis() * 1000 + (Math.random() * 1000).toLong()).toString()

    /**
     * The placeholder uses the nonce as its _id and is flagged notSend until the server's copy
     * replaces it.
     */
    private fun localMessage(nonce: String, content: String?, attachments: Attachments?): ChannelMessageDataEntity {
        return ChannelMessageDataEntity(
            _id = nonce,
            type = "0",
            author = Author(mUserBean.vip_id, mUserBean.avatar, mUserBean.nickname),
            channel_id = mChannelId,
            content = content,
            nonce = nonce,
            server_id = mServerId,
            notSend = true,
            attachments = attachments
        )
    }

    fun sendMessage(edit: Editable, attachments: Attachments?, aitIds: String) {
        val channelId = mChannelId ?: return
        val nonce = newNonce()
        val content = edit.toString()
        // The message shows at once; the send answer (chatSendMessageResult) swaps it for the
        // server copy, or marks it failed by its nonce.
        mChatAdapter.addData(localMessage(nonce, content, attachments))
        scrollChatToEnd()
        if (attachments != null) {
            mChannelMessageViewModel.sendChannelMessageData(channelId, mServerId ?: "", content, nonce, attachments)
        } else {
            mChannelMessageViewModel.sendChannelMessageData(channelId, content, nonce, mServerId ?: "")
        }
    }

    /** Shows each picked photo in the chat at once, marked as not sent yet. */
    fun sendLocalImage() {
        // One new nonce per picked photo, in the same order as mSendFilePath.
        mSendNonceList.clear()
        mSendFilePath.forEach { media ->
            val nonce = newNonce()
            mSendNonceList.add(nonce)
            val path = media.realPath ?: media.path
            mChatAdapter.addData(
                localMessage(
                    nonce, null,
                    Attachments(height = media.height, width = media.width, localUri = path, name = media.fileName)
                )
            )
        }
        scrollChatToEnd()
    }

    /** Uploads the picked photos; each upload's answer sends its message (uploadPicResult). */
    fun sendNetImage() {
        val serverId = mServerId ?: ""
        mSendFilePath.forEachIndexed { index, media ->
            val path = media.realPath ?: media.path
            // Falls back to a new nonce if sendLocalImage did not run for this index; that upload
            // then matches no placeholder.
            val nonce = mSendNonceList.getOrNull(index) ?: newNonce()
            mChannelMessageViewModel.setUploadFile(serverId, File(path), nonce)
        }
    }

    /** Sends a failed message again as a new one. */
    fun sendErrorData(messageBody: ChannelMessageDataEntity) {
        val channelId = mChannelId ?: return
        val nonce = newNonce()
        // The failed message is shown again under a new nonce, so the server's answer matches this
        // attempt.
        messageBody._id = nonce
        messageBody.nonce = nonce
        messageBody.notSend = true
        mChatAdapter.addData(messageBody)
        scrollChatToEnd()
        val attachments = messageBody.attachments
        // An attachment with a server path is sent as it is; one with only a local file is
        // uploaded again first; anything else goes as text.
        if (attachments != null && !attachments.path.isNullOrEmpty()) {
            mChannelMessageViewModel.sendChannelMessageData(channelId, mServerId ?: "", messageBody.content, nonce, attachments)
        } else if (attachments != null && !attachments.localUri.isNullOrEmpty()) {
            mChannelMessageViewModel.setUploadFile(mServerId ?: "", File(attachments.localUri!!), nonce)
        } else {
            mChannelMessageViewModel.sendChannelMessageData(channelId, messageBody.content ?: "", nonce, mServerId ?: "")
        }
    }

    // -------------------- IVoiceService --------------------

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // The channel is joined: hanging up now leaves instead of rejecting, and the grid is
        // reloaded.
        mStatus = 1
        sceneAnimation()
        runOnUiThread { refreshMembers() }
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        mStatus = 1
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        runOnUiThread { refreshMembers() }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        // A callback for this user's own uid always closes the screen; reason 0 also runs
        // UserOfflineRunnable first.
        if (uid == BigInteger(mUserBean.voice_id).toInt()) {
            if (reason == 0) {
                // Only reason 0 runs this; any other reason just closes.
                runOnUiThread(UserOfflineRunnable)
            }
            finish()
        } else {
            // Someone else left, so the grid is reloaded.
            runOnUiThread { refreshMembers() }
        }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        runOnUiThread {
            val list = ArrayList<MemberEntity>()
            mAdapter.mData.forEach {
                val copy = it.copy()
                // Only a mute clears the speaking mark; after an unmute, the next volume report
                // sets it again.
                if (muted && it.voice_id?.toBigIntegerOrNull()?.toInt() == uid) {
                    copy.isVoicing = false
                }
                list.add(copy)
            }
            diffUtils(list)
        }
    }

    /** Marks who is speaking; uid 0 is this user. */
    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?, totalVolume: Int) {
        val info = speakers ?: return
        // The volume report is handled on the main thread because it rebuilds the adapter's list.
        Observable.just(info)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ volumes ->
                val myVoiceId = mUserBean.voice_id
                val speaking = volumes.filterNotNull().filter { it.volume > 0 }
                    .map { if (it.uid == 0) myVoiceId else it.uid.toString() }
                val list = ArrayList<MemberEntity>()
                mAdapter.mData.forEach {
                    val copy = it.copy()
                    // A member is speaking if their voice_id equals an id as text or as a number;
                    // for example, voice_id "042" matches uid 42.
                    copy.isVoicing = speaking.any { id -> id == it.voice_id || id.toBigIntegerOrNull()?.toInt() == it.voice_id?.toBigIntegerOrNull()?.toInt() }
                    list.add(copy)
                }
                diffUtils(list)
            }, VolumeIndicationErrorConsumer)
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        runOnUiThread { finish() }
    }

    /** Routes 3 and 4 are the loudspeaker; the others the earpiece or a headset. */
    override fun onAudioRouteChanged(routing: Int) {
        runOnUiThread {
            when (routing) {
                -1, 0, 1, 2, 5 -> {
                    cb_microphone.isChecked = false
                    isSpeacker = false
                }
                3, 4 -> {
                    cb_microphone.isChecked = true
                    isSpeacker = true
                }
            }
            // Every route change is pushed to the service so the floating window shows the same
            // speaker state.
            setInfoState()
        }
    }

    override fun handleTimer(timer: String) {
        runOnUiThread {
            txt_voice_timer.text = timer
        }
    }

    override fun createSuccess() {}

    override fun onJoinError() {
        finish()
        ToastUtils.showLong("结束通话")
    }

    override fun handleOtherEvent(event: Any) {
        if (event is VoiceEvent.VoiceDeleteEvent) {
            // The room was deleted: leave it and close, but only when it is this channel.
            if (event.data.channel.channel_id == mChannelId) {
                mVoiceService?.leaveChannel()
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        if (event is VoiceEvent.VoiceInviteCancelEvent) {
            // A cancelled invite closes the screen only while still ringing (mStatus 0) for this
            // channel.
            if (mStatus == 0 && event.data?.invite_info?.channel_id == mChannelId) {
                mVoiceService?.stopSelf(-1)
                finish()
            }
        }
        if (event is VoiceBanEvent) {
            if (event.data.channel.channel_id == mChannelId) {
                refreshMembers()
            }
        }
        if (event is ImMessageEvent) {
            val message = try {
                // The message is read from the event's "data" field; unreadable JSON or a message
                // from another channel is ignored.
                val json = JsonParser.parseString(event.json).asJsonObject
                Gson().fromJson(json.get("data"), ChannelMessageDataEntity::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            if (message.channel_id != mChannelId) return
            // Own messages are already shown under their nonce, so their echo is skipped.
            if (mChatAdapter.mData.any { it.nonce != null && it.nonce == message.nonce }) return
            // If the list is scrolled up, new messages wait in mNewMessageList instead of jumping
            // the view.
            if (rv_chat.canScrollVertically(1)) {
                mNewMessageList.add(message)
            } else {
                mChatAdapter.addData(message)
                scrollChatToEnd()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the overlay permission request made by the zoom button and by back.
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
     * Back closes the chat or the invite list first; in the room it moves to the floating window, which needs the
     * overlay permission.
     */
    override fun onBackPressed() {
        if (ll_chat.visibility == View.VISIBLE) {
            closeAnimation()
            return
        }
        if (ll_invite.visibility == View.VISIBLE) {
            closeInvite()
            return
        }
        // While an invite is still ringing, back rejects it just like the hang-up button does.
        if (mStatus == 0 && mCode == 0) {
            val serverId = mServerId
            val channelId = mChannelId
            if (serverId != null && channelId != null) {
                mViewModel.setRejectVoice(serverId, channelId)
            } else {
                stopService()
            }
            return
        }
        // Joining has not finished, so back simply closes the screen.
        if (mStatus == 0) {
            super.onBackPressed()
            return
        }
        // Once in the room, back never ends the call; it moves the call into the floating window,
        // asking for the overlay permission first if it is missing.
        if (Settings.canDrawOverlays(this)) {
            mVoiceService?.showFloatingWindow()
            finish()
        } else {
            ToastUtils.showShort("请打开浮窗权限")
            startActivityForResult(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), 0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        // The service's callbacks to this screen are cleared before unbinding; the started service
        // keeps the call going.
        mVoiceService?.setIVoiceService(null)
        mVoiceService?.setOnInviteMembersCallback(null)
        unbindService(mVoiceBinder)
    }
}
