/*
 * Lets the user pick friends and then, depending on the "type" extra and whether a server id was
 * passed, creates a group chat, invites friends into an existing group, invites them into a
 * community, or opens a group voice call and invites them into it. Friends load once through
 * FriendViewModel; the search box and every tap re-run showFriends/handleChecked, which rebuild
 * the list and the row of picked avatars from mFriendList. submit picks one request chain, and
 * each chain ends in an observer that shows a toast or opens the next screen and then finishes.
 * The community and voice flows take two requests in a row, and the second one starts inside the
 * observer of the first.
 */
package com.ralrora.lib_im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_im.adapter.InviteSelectedAdapter
import com.ralrora.lib_im.adapter.InviteToChannelAdapter
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_activity_invite_share.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 选择好友：发起群聊，或邀请好友加入群聊、社区频道、群语音。
 * type 为空：发起群聊；带 server_id 时邀请好友加入该社区（频道）。
 * type 1：从私聊发起群聊，whiteList 里的好友已在其中。
 * type 6：邀请好友加入群聊 server_id，whiteList 为已在群里的成员。
 * type 7：在群 server_id 中发起语音并邀请好友，vip_id 为自己。
 * whiteList 里的人显示为已选且不能取消。
 */
class InviteShareActivity : BaseAppVMActivity() {

    private val mFriendViewModel by viewModel<FriendViewModel>()
    private val mInviteViewModel by viewModel<InviteViewModel>()
    private val mAdapter: InviteToChannelAdapter by lazy { InviteToChannelAdapter() }
    private val mSelectedAdapter: InviteSelectedAdapter by lazy { InviteSelectedAdapter() }
    private var mServerId: String? = null
    private var mChannelId: String? = null
    /**
     * Null means no "type" extra was passed, which is a case of its own: with a server id it
     * invites into a community, otherwise it creates a new group chat.
     */
    private var mType: Int? = null
    private var mVipId: String? = null
    /**
     * Ids of people already in the chat or group; they show as ticked but never count as picked,
     * because getSelected skips isChecked members.
     */
    private var mWhiteList = ArrayList<String>()
    /**
     * Every loaded friend except this user; the search filters this list and never changes it.
     */
    private var mFriendList = ArrayList<MemberEntity>()
    /**
     * Saved from the voice-create answer so the voice screen can be opened after the second
     * request (the invite) succeeds, because that answer does not carry the id.
     */
    private var mVoiceChannelId: String? = null

    override fun getLayoutResId(): Int = R.layout.im_activity_invite_share

    override fun initView(savedInstanceState: Bundle?) {
        mServerId = intent.getStringExtra("server_id")
        mChannelId = intent.getStringExtra("channel_id")
        // The hasExtra check keeps "no type" apart from type 0; getIntExtra alone would return the
        // default 0 in both cases.
        mType = if (intent.hasExtra("type")) intent.getIntExtra("type", 0) else null
        mVipId = intent.getStringExtra("vip_id")
        intent.getStringArrayListExtra("white_list")?.let { mWhiteList = it }
        // The title follows the same branches as submit, so the two must be kept in step: 6 and 7
        // first, then community (no type plus a server id), and every other case, type 1 included,
        // creates a group.
        titlebar.setTitleText(
            getString(
                when {
                    mType == 6 -> R.string.invite_title_group
                    mType == 7 -> R.string.invite_title_voice
                    mType == null && mServerId != null -> R.string.invite_title_community
                    else -> R.string.invite_title_create_group
                }
            )
        )
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerview.adapter = mSelectedAdapter
        member_recycler_view.layoutManager = createLinearLayoutManager(this)
        member_recycler_view.adapter = mAdapter
        // Runs once before any data arrives so the done button starts disabled with the plain
        // label.
        handleChecked()
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        titlebar.setOnRightClickListener {
            submit()
        }
        mAdapter.setOnClickListener {
            handleChecked()
        }
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Filters again on every edit; trimming means a key of only spaces shows the whole
                // list.
                showFriends(s?.toString()?.trim() ?: "")
            }
        })
    }

    override fun initData() {
        mFriendViewModel.getFriendMemberList()
    }

    override fun startObserve() {
        mFriendViewModel.friendMemberListResult.observe(this, Observer {
            // Each result below drives the loading indicator first and then shows its success or
            // error part; a result can carry neither.
            handleLoading(it.showLoading)
            it.showSuccess?.let { result ->
                mFriendList.clear()
                // The whole list is rebuilt on every answer, so ticks made before a reload are
                // lost; whitelist members come back ticked because isChecked is taken from
                // mWhiteList.
                result.data?.forEach { member ->
                    // 自己不在可选列表里
                    if (mVipId == null || member.vip_id != mVipId) {
                        member.isChecked = mWhiteList.contains(member.vip_id)
                        mFriendList.add(member)
                    }
                }
                // Applies the text already in the search box, so a reload does not undo an active
                // filter.
                showFriends(edit_search.text?.toString()?.trim() ?: "")
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
        mFriendViewModel.createGroupChatResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // Type 6 added friends to an existing group, so it only confirms; other types created
            // a new group and open its chat, using the server id as channel id when the answer has
            // no _id.
            it.showSuccess?.let { group ->
                if (mType == 6) {
                    ToastUtils.showShort(getString(R.string.invite_success))
                } else {
                    ARouter.getInstance().build("/message/detail")
                        .withString("server_id", group.server_id)
                        .withString("channel_id", group._id ?: group.server_id)
                        .withString("type", "5")
                        .withString("title", group.channel_name)
                        .withString("member_size", group.member_cnt?.toString())
                        .navigation()
                }
                finish()
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
        mInviteViewModel.getCreateInviteCodeResult().observe(this, Observer {
            handleLoading(it.showLoading)
            // Second step of the community invite: the invite code made for the server is sent to
            // every picked friend.
            it.showSuccess?.let { code ->
                mInviteViewModel.inviteCommunity(getSelectedIds(), code.invite_code)
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
        mInviteViewModel.getInviteCommunityResult().observe(this, Observer {
            handleLoading(it.showLoading)
            // Counts as success either when a value arrives or when loading has ended with no
            // error, so an answer with no body still confirms and closes the screen.
            if (it.showSuccess != null || (!it.showLoading && it.showError == null)) {
                ToastUtils.showShort(getString(R.string.invite_success))
                finish()
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
        mFriendViewModel.voiceCreateVoiceResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // Second step of type 7: once the voice room exists, the picked friends are invited
            // into it by the new voice channel id.
            it.showSuccess?.let { voice ->
                mVoiceChannelId = voice.voice_channel_id
                mInviteViewModel.createInviteToGroup(getSelectedIds(), mServerId, voice.voice_channel_id)
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
        mInviteViewModel.getCreateInviteGroupVoiceResult().observe(this, Observer {
            handleLoading(it.showLoading)
            // Same success rule as the community invite; on success it opens the voice room for
            // mVoiceChannelId and passes the invited friends as JSON.
            if (it.showSuccess != null || (!it.showLoading && it.showError == null)) {
                ARouter.getInstance().build("/voice/group")
                    .withString("channel_id", mVoiceChannelId)
                    .withString("server_id", mServerId)
                    .withString("memberList", GsonUtils.toJson(getSelected()))
                    .withInt("code", 1)
                    .navigation()
                finish()
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * Shows the friends whose name holds key (all when key is empty), the key marked in each name.
     */
    private fun showFriends(key: String) {
        // Case-insensitive substring match; a friend with no nickname is shown only when the key
        // is empty. For example, key "an" keeps "Ann" and "DANA" but not "Bo".
        mAdapter.setData(mFriendList.filter { key.isEmpty() || (it.nickname ?: "").contains(key, true) })
        mAdapter.setSearchKey(key)
        handleChecked()
    }

    /**
     * The friends picked here, not those of the white list.
     */
    private fun getSelected(): List<MemberEntity> = mFriendList.filter { it.isSelected && !it.isChecked }

    /**
     * Friends with no vip_id are dropped here, so they never reach a request even when ticked.
     */
    private fun getSelectedIds(): Array<String> = getSelected().mapNotNull { it.vip_id }.toTypedArray()

    /**
     * The picked friends go to the avatar row; the done button counts them and is enabled only when
     * at least one is picked.
     */
    private fun handleChecked() {
        val selected = getSelected()
        mSelectedAdapter.setData(selected)
        // The right-hand title button is the submit button; it is disabled here with nothing
        // picked, and submit also checks this itself.
        titlebar.rightTextEnable = selected.isNotEmpty()
        titlebar.setRightText(
            if (selected.isEmpty()) getString(R.string.invite_done)
            else getString(R.string.invite_done_count, selected.size)
        )
    }

    private fun submit() {
        val ids = getSelectedIds()
        // Nothing is sent when no friend is picked, whatever the type.
        if (ids.isEmpty()) {
            return
        }
        when {
            mType == 6 -> mFriendViewModel.createGroupChat(ids, mServerId)
            // With type 7 and no server id, nothing happens and no loading is shown.
            mType == 7 -> mServerId?.let { mFriendViewModel.createGroupVoive(it) }
            // Community invite: this only requests an invite code; the invite itself goes out from
            // the observer of getCreateInviteCodeResult.
            mType == null && mServerId != null -> mInviteViewModel.getCreateInvite(mServerId!!, mChannelId)
            else -> {
                // 群聊成员：白名单里的好友加上这里选的
                val members = LinkedHashSet<String>()
                // The set keeps whitelist members first and removes repeats, and empty ids are
                // skipped. Whitelist [a, b] with picks [b, c] gives [a, b, c].
                mWhiteList.filter { it.isNotEmpty() }.forEach { members.add(it) }
                members.addAll(ids)
                mFriendViewModel.createGroupChat(members.toTypedArray(), null)
            }
        }
    }

    companion object {
        fun startActivity(
            context: Context,
            serverId: String? = null,
            channelId: String? = null,
            type: Int? = null,
            whiteList: ArrayList<String>? = null
        ) {
            val intent = Intent(context, InviteShareActivity::class.java)
            intent.putExtra("server_id", serverId)
            intent.putExtra("channel_id", channelId)
            // The extra is added only when a type is given, which is how initView tells "no type"
            // apart from type 0.
            type?.let { intent.putExtra("type", it) }
            whiteList?.let { intent.putStringArrayListExtra("white_list", it) }
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK on Android.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * 群语音：在群 serverId 中发起语音并邀请好友；vipId 为自己，不出现在列表里。
         */
        fun startCreateVoiceActivity(context: Context, serverId: String?, vipId: String?, type: Int) {
            val intent = Intent(context, InviteShareActivity::class.java)
            intent.putExtra("server_id", serverId)
            intent.putExtra("vip_id", vipId)
            // Unlike startActivity, this always puts the type, so mType is never null on this
            // path.
            intent.putExtra("type", type)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
