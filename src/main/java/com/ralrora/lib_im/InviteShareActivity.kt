package com.ralrora.lib_im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_im.adapter.InviteToChannelAdapter
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 选择好友：发起群聊、邀请进群、邀请进社区、发起群语音
 *
 * type null or 1: a new group chat with the chosen friends (1 comes from a private chat, and the
 * friends in the white list are already part of it: shown ticked and fixed, and sent along);
 * type 6: the chosen friends are invited into the group server_id (the white list holds its
 * members, shown ticked and fixed, not sent again); a server_id without a type: the chosen friends
 * are invited into that community through a new invite code; type 7: a group voice is started in
 * server_id and the chosen friends are invited into it.
 */
class InviteShareActivity : BaseAppVMActivity() {

    private val mViewModel: FriendViewModel by viewModel()
    private val mInviteViewModel: InviteViewModel by viewModel()
    private val mAdapter by lazy { InviteToChannelAdapter() }

    private var mServerId: String? = null
    private var mChannelId: String? = null
    private var mType: Int = TYPE_NONE
    private var mWhiteList: ArrayList<String> = ArrayList()

    override fun getLayoutResId(): Int = R.layout.im_activity_invite_share

    override fun initView(savedInstanceState: Bundle?) {
        mServerId = intent.getStringExtra("server_id")
        mChannelId = intent.getStringExtra("channel_id")
        mType = intent.getIntExtra("type", TYPE_NONE)
        mWhiteList = intent.getStringArrayListExtra("white_list") ?: ArrayList()
        findViewById<TitleBar>(R.id.titlebar).setTitleText(
            when {
                mType == TYPE_GROUP_VOICE -> "发起群语音"
                mType == TYPE_INVITE_GROUP -> "邀请好友进群"
                mType == TYPE_NONE && mServerId != null -> "邀请好友加入社区"
                else -> "发起群聊"
            }
        )
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        refreshSureButton()
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        mAdapter.setOnClickListener {
            refreshSureButton()
        }
        findViewById<Button>(R.id.btn_invite_sure).setOnClickListener {
            val chosen = chosenIds()
            when {
                mType == TYPE_GROUP_VOICE -> mServerId?.let { mViewModel.createGroupVoive(it) }
                chosen.isEmpty() -> ToastUtils.showShort("请选择好友")
                mType == TYPE_INVITE_GROUP -> mInviteViewModel.createInviteToGroup(chosen.toTypedArray(), mServerId, mChannelId)
                mType == TYPE_NONE && mServerId != null -> mInviteViewModel.getCreateInvite(mServerId!!, mChannelId)
                else -> mViewModel.createGroupChat((chosen + mWhiteList).distinct().toTypedArray(), null)
            }
        }
    }

    override fun initData() {
        mViewModel.getFriendMemberList()
    }

    override fun startObserve() {
        mViewModel.friendMemberListResult.observe(this) { result ->
            handleLoading(result.showLoading)
            result.showSuccess?.data?.let { list ->
                list.forEach { member ->
                    // Friends in the white list are already in: ticked and not changeable.
                    if (mWhiteList.contains(member.vip_id ?: member._id)) {
                        member.isChecked = true
                        member.isSelected = true
                    }
                }
                mAdapter.setData(list)
                refreshSureButton()
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
        mViewModel.createGroupChatResult.observe(this) { result ->
            handleLoading(result.showLoading)
            result.showSuccess?.let {
                ARouter.getInstance().build("/message/detail")
                    .withString("server_id", it._id)
                    .withString("type", it.channel_type?.toString())
                    .withString("title", it.channel_name)
                    .withString("member_size", it.member_cnt?.toString())
                    .withString("is_owner", "1")
                    .navigation()
                finish()
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
        mViewModel.voiceCreateVoiceResult.observe(this) { result ->
            handleLoading(result.showLoading)
            result.showSuccess?.let {
                val chosen = chosenIds()
                if (chosen.isNotEmpty()) {
                    mInviteViewModel.createInviteToGroup(chosen.toTypedArray(), mServerId, it.voice_channel_id)
                }
                ARouter.getInstance().build("/voice/group")
                    .withString("channel_id", it.voice_channel_id)
                    .withString("server_id", mServerId)
                    .withString("invite_id", intent.getStringExtra("vip_id"))
                    .withBoolean("isMute", false)
                    .withBoolean("isSpeaker", false)
                    .withInt("code", 1)
                    .navigation()
                finish()
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
        mInviteViewModel.getCreateInviteGroupVoiceResult().observe(this) { result ->
            handleLoading(result.showLoading)
            if (result.showSuccess != null && mType == TYPE_INVITE_GROUP) {
                ToastUtils.showShort("邀请已发送")
                finish()
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
        mInviteViewModel.getCreateInviteCodeResult().observe(this) { result ->
            handleLoading(result.showLoading)
            result.showSuccess?.let {
                mInviteViewModel.inviteCommunity(chosenIds().toTypedArray(), it.invite_code)
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
        mInviteViewModel.getInviteCommunityResult().observe(this) { result ->
            handleLoading(result.showLoading)
            if (result.showSuccess != null) {
                ToastUtils.showShort("邀请已发送")
                finish()
            }
            result.showError?.let { ToastUtils.showShort(it) }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * The friends ticked in this visit (white-listed ones excluded).
     */
    private fun chosenIds(): List<String> = mAdapter.mData
        .filter { it.isSelected && !it.isChecked }
        .mapNotNull { it.vip_id ?: it._id.takeIf { id -> id.isNotEmpty() } }

    private fun refreshSureButton() {
        val count = chosenIds().size
        findViewById<Button>(R.id.btn_invite_sure).text = if (count == 0) "确定" else "确定($count)"
    }

    companion object {
        private const val TYPE_NONE = -1
        private const val TYPE_INVITE_GROUP = 6
        private const val TYPE_GROUP_VOICE = 7

        fun startActivity(context: Context, serverId: String? = null, channelId: String? = null, type: Int? = null, whiteList: ArrayList<String>? = null) {
            val intent = Intent(context, InviteShareActivity::class.java)
            intent.putExtra("server_id", serverId)
            intent.putExtra("channel_id", channelId)
            intent.putExtra("type", type ?: TYPE_NONE)
            intent.putStringArrayListExtra("white_list", whiteList)
            context.startActivity(intent)
        }

        fun startCreateVoiceActivity(context: Context, serverId: String?, vipId: String?, type: Int) {
            val intent = Intent(context, InviteShareActivity::class.java)
            intent.putExtra("server_id", serverId)
            intent.putExtra("vip_id", vipId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
