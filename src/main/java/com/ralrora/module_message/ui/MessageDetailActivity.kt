/*
 * Runs a private or group chat keyed by mServerId, which also stands in for a missing channel id.
 * initData marks this conversation as open in the ack helper and asks for the newest page. Every
 * history reply comes back through chatMessageListResult and is merged by handleHistoryList
 * according to the mHistoryType that getChannelMessageHistoryList set just before the request.
 * Outgoing messages are listed at once with a nonce and notSend, then matched back by nonce when
 * the send result or the pushed copy arrives. Images are shown from local paths and uploaded
 * before sending. Pushed messages and deletions arrive through handleOtherEvent.
 */
package com.ralrora.module_message.ui

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.ChatPhotoSelectorGridFragment
import com.luck.picture.lib.PreviewImageActivity
import com.luck.picture.lib.entity.LocalMedia
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.dialog.CoinSureDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.emoji.EmojiKeybordView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_im.ImMessageEvent
import com.ralrora.lib_im.dialog.CreateMarkDialog
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_im.event.DeleteEvent
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_im.viewmodel.MarkViewModel
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.module_message.R
import com.ralrora.module_message.utils.MessageEventBusUtils
import com.ralrora.module_message.ui.adapter.ChatAdapter
import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon
import java.io.File

/**
 * 聊天页面：私聊（type "4"）和群聊（type "5"）。
 * 读取频道消息（最新一页、向上翻历史、标记消息附近），发送文字/表情/图片，实时接收新消息，
 * 上报已读，失败重发，@成员，标记，撤回消息和发起语音。
 */
@Route(path = "/message/detail")
class MessageDetailActivity : BaseAppVMActivity(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener {

    /******************************** 路由参数 ********************************/
    var mServerId: String = ""
    /**
     * Replaced by mServerId in initView when empty. Every request below uses mServerId.
     */
    var mChannelId: String? = null
    /**
     * Any value but "4", including none, gets the group title bar. The chat adapter instead treats
     * a missing type as "4".
     */
    var mType: String? = null
    var mTile: String? = null
    var mMemberSize: String? = null
    var mFriendId: String? = null
    /**
     * Compared with "1" when opening a member card, and passed on as a string to group settings.
     */
    var isOwner: String? = null
    var mAuthor: Author? = null
    var mIcon: String? = null
    /**
     * Only used to seed isVoiceType in initView.
     */
    var mIsVoice: Boolean = false
    var isMute: Boolean = false
    var isTop: Boolean = false
    /**
     * When true, finish first opens the main screen if it is not already running.
     */
    var isPush: Boolean = false

    /******************************** 视图模型 ********************************/
    val mViewModel: ImViewModel by lazy(ImViewModelFactory(this, null, null))
    val mInviteViewModel: InviteViewModel by lazy(InviteViewModelFactory(this, null, null))
    val mMarkViewModel: MarkViewModel by lazy { MarkViewModelProvider(this, null, null).invoke() as MarkViewModel }

    /******************************** 数据 ********************************/
    val mChatAdapter: ChatAdapter by lazy { ChatAdapter() }
    val mAitAdapter by lazy(MessageDetailAitAdapterInitializer)
    val mAitData by lazy(MessageDetailAitDataInitializer)
    val mChannelListAdapter by lazy(MessageDetailChannelListAdapterInitializer)
    /**
     * mMemberList and mRoleList are cleared and refilled by every @ lookup in handleAitList.
     * mRoleList is also handed to ChatAdapter and to the mark dialog.
     */
    val mMemberList by lazy(MessageDetailMemberListInitializer)
    val mRoleList by lazy(MessageDetailRoleListInitializer)
    val mUserBean by lazy(MessageDetailUserBeanInitializer)
    val mAckHelper by lazy(MessageDetailAckHelperInitializer)

    /**
     * Created with the activity and placed into panel_picture in initView. Its selection changes
     * drive the picture button and sendEnable.
     */
    val mPhotoFragment = ChatPhotoSelectorGridFragment()
    private val mEmojiconsFragment = EmojiconsFragment()

    /**
     * 正在发送的图片
     */
    val mSendFilePath = arrayListOf<LocalMedia>()

    /**
     * 看历史（标记附近）时收到的新消息，回到最新一页前不插入列表
     */
    val mNewMessageList = arrayListOf<ChannelMessageDataEntity>()

    /**
     * While true, pushed messages wait in mNewMessageList, and sending first reloads the newest
     * page. A newest-page request sets it back to false.
     */
    var isMarkClick = false
    /**
     * Together with isMarkClick, lets the scroll listener go back to the newest page when the
     * bottom is reached. It is set back to true after every mark-centred page.
     */
    var isFirstBottomMark = true
    /**
     * The marked message to scroll to after a mark-centred page; cleared by a newest-page request.
     */
    var mMarkId: String? = null

    /**
     * 0 没有语音，1 群里正在语音，2 准备新建群语音
     */
    var isVoiceType = 0
    val mChatListInputView by lazy { ChatListInputView() }

    /**
     * Only one message menu is kept; a new long press dismisses the previous one before showing
     * its own.
     */
    var mMenuPopupWindow: PopupWindow? = null

    /**
     * 当前这次历史请求的方式：0 最新，1 之前，2 之后，3 标记附近
     */
    private var mHistoryType = 0
    /**
     * Set before each history request and cleared when a finished result arrives, so scrolling
     * cannot fire another page request in between.
     */
    private var isLoading = false
    /**
     * Lets the unread divider appear only on the first newest page.
     */
    private var isFirstLoad = true
    /**
     * Text range of the @ being typed, as returned by the member lookup. It is passed to addAit
     * with the chosen name.
     */
    private var mAitStart = 0
    private var mAitEnd = 0

    override fun getLayoutResId(): Int = R.layout.message_activity_detail

    override fun initView(savedInstanceState: Bundle?) {
        if (mChannelId.isNullOrEmpty()) {
            mChannelId = mServerId
        }
        // A route that says voice is on shows the voice bar at once. The voice channel list can
        // still switch it on later.
        isVoiceType = if (mIsVoice) 1 else 0
        initTitle()
        findViewById<RecyclerView>(R.id.chat_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MessageDetailActivity, RecyclerView.VERTICAL, false)
            adapter = mChatAdapter
        }
        // Falls back to "4" when no type was passed.
        mChatAdapter.setType(mType ?: "4")
        mChatAdapter.setServerId(mServerId)
        findViewById<RecyclerView>(R.id.aite_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MessageDetailActivity, RecyclerView.VERTICAL, false)
            adapter = mAitAdapter
        }
        findViewById<RecyclerView>(R.id.chat_voice_channel_list).apply {
            layoutManager = LinearLayoutManager(this@MessageDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = mChannelListAdapter
        }
        // commitNow attaches both panel fragments at once rather than on a later frame.
        supportFragmentManager.beginTransaction()
            .replace(R.id.panel_picture, mPhotoFragment)
            .replace(R.id.panel_emoji, mEmojiconsFragment)
            .commitNow()
        mChatListInputView.refreshVoiceStatus(isVoiceType)
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.detail_txt_title).text = mTile ?: ""
        // Any type but "4" shows member count, voice and more, and hides add; a "4" chat shows
        // only add.
        val isGroup = mType != "4"
        findViewById<TextView>(R.id.detail_txt_member).apply {
            // The count shows in brackets, so "12" becomes "(12)", and only for groups that have a
            // count.
            visibility = if (isGroup && !mMemberSize.isNullOrEmpty()) View.VISIBLE else View.GONE
            text = "(${mMemberSize})"
        }
        findViewById<ImageView>(R.id.detail_img_voice).visibility = if (isGroup) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.detail_img_add).visibility = if (isGroup) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.detail_img_more).visibility = if (isGroup) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.detail_img_back).setOnOneClick { finish() }
        findViewById<ImageView>(R.id.detail_img_mark).setOnOneClick(MarkClickListener(this))
        findViewById<ImageView>(R.id.detail_img_voice).setOnOneClick(TitleClickListener(this))
        findViewById<ImageView>(R.id.detail_img_add).setOnOneClick(MessageDetailInviteOrVoiceClickListener(this))
        findViewById<LinearLayout>(R.id.chat_voice_container).setOnOneClick(MessageDetailInviteOrVoiceClickListener(this))
        findViewById<ImageView>(R.id.detail_img_more).setOnOneClick {
            ARouter.getInstance().build("/message/groupsetting")
                .withString("server_id", mServerId)
                .withString("group_name", mTile)
                .withString("group_icon", mIcon)
                .withString("is_owner", isOwner)
                .navigation()
        }
        findViewById<LinearLayout>(R.id.aite_container).setOnOneClick(AiteClickLambda)

        val keybord = findViewById<EmojiKeybordView>(R.id.keybord)
        keybord.setEventListener(MessageDetailInputListener(this))
        val panelRoot = findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
        // KeyboardUtil.attach and KPSwitchConflictUtil.attach let panel_root take the keyboard's
        // place. The emoji and picture views each open their own sub-panel.
        KeyboardUtil.attach(this, panelRoot)
        KPSwitchConflictUtil.attach(
            panelRoot,
            keybord.getEditView(),
            object : KPSwitchConflictUtil.SwitchClickListener {
                override fun onClickSwitch(switchToPanel: Boolean) {
                    // Opening a panel clears the edit focus so the keyboard stays down, and jumps
                    // to the latest message. Going back to the keyboard gives focus back to the
                    // edit view.
                    if (switchToPanel) {
                        keybord.getEditView().clearFocus()
                        scrollToBottom()
                    } else {
                        keybord.getEditView().requestFocus()
                    }
                }
            },
            KPSwitchConflictUtil.SubPanelAndTrigger(findViewById<FrameLayout>(R.id.panel_emoji), keybord.getEmojiView()),
            KPSwitchConflictUtil.SubPanelAndTrigger(findViewById<FrameLayout>(R.id.panel_picture), keybord.getPictureView())
        )
        mPhotoFragment.setOnImageInterFace(object : ChatPhotoSelectorGridFragment.OnImageInterface {
            override fun onChange(selectImages: MutableList<LocalMedia>) {
                keybord.setPictureSelected(selectImages.isNotEmpty())
                keybord.setPictureSize(selectImages.size)
                // 选了图片时没有文字也可以发送
                keybord.sendEnable(selectImages.isNotEmpty() || keybord.getEditView().text.toString().trim().isNotEmpty())
            }
        })

        // 列表触摸时收起键盘和面板
        findViewById<RecyclerView>(R.id.chat_recycler_view).setOnTouchListener { _, _ ->
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot)
            // Returning false lets the list still handle the same touch and scroll.
            false
        }
        findViewById<RecyclerView>(R.id.chat_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // No page request while one is pending, or before the first page has filled the
                // list.
                if (isLoading || mChatAdapter.itemCount == 0) return
                // A negative dy means scrolling up, and canScrollVertically(-1) being false means
                // the top is reached.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    // 到顶：读之前的一页
                    val first = mChatAdapter.getItem(0)
                    // The oldest listed message's id and time are the cursor for the older page.
                    getChannelMessageHistoryList(mServerId, first._id, null, null, first.create_datetime)
                } else if (dy > 0 && !recyclerView.canScrollVertically(1) && isMarkClick && isFirstBottomMark) {
                    // 看标记附近的消息时到底：回到最新一页
                    getChannelMessageHistoryList(mServerId, null, null, null, null)
                }
            }
        })

        mChatAdapter.setOnLongClickListener { position, view -> showChatMenuPopuWindows(position, view) }
        mChatAdapter.setOnErrorClickCallable(ResendMessageClickListener(this))
        mChatAdapter.setOnImageClickListener { position ->
            val attachments = mChatAdapter.getItem(position).attachments ?: return@setOnImageClickListener
            // 自己刚发的图用本地图，其他的用服务器上的图
            val url = attachments.localUri ?: attachments.path?.let { "${ConstantUtils.IMAGE_PATH}/files/$mServerId/$it" }
            url?.let { PreviewImageActivity.startActivity(this, it) }
        }
        mChatAdapter.setOnHeaderClickListener { position ->
            val author = mChatAdapter.getItem(position).author ?: return@setOnHeaderClickListener
            // Owner options in the card are on only when isOwner is exactly "1".
            FriendInfoNewDialog.getInstance(author, mServerId, isOwner = isOwner == "1")
                .show(supportFragmentManager, "FriendInfoNewDialog")
        }
        // The adapter asks for invite details as it binds invite messages. The answer is written
        // into the matching message by the invite detail observer.
        mChatAdapter.setOnInviteDetailListener { inviteCode, id ->
            mInviteViewModel.inviteCodeDetail(inviteCode, id)
        }
        mChatAdapter.setOnInviteDetailClickCallBck { position ->
            val bean = mChatAdapter.getItem(position)
            val inviteCode = bean.inviteCode
            if (!inviteCode.isNullOrEmpty()) {
                // Only messages that carry an invite code react to the tap.
                mInviteViewModel.inviteCodeDetailClick(inviteCode, bean._id)
            }
        }
        mAitAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                val bean = mAitAdapter.getItem(position)
                val keybordView = findViewById<EmojiKeybordView>(R.id.keybord)
                // handleAitList builds role entries with type 1 and member entries with type 0, so
                // any other value is read as a member.
                if (bean.type == 1) {
                    bean.role?.let {
                        // The role whose description is "@everyone" is shown as 全体成员, but the
                        // inserted tag still uses the role's name, as in "<@&name>".
                        val name = if (it.description == "@everyone") "全体成员" else it.description
                        keybordView.addAit("@$name", mAitStart, mAitEnd, "<@&${it.name}>", it.color)
                    }
                } else {
                    bean.member?.let {
                        // The shown name comes from getRemarkName. The tag uses vip_id, or _id
                        // when vip_id is null.
                        val name = mRemarkListHelper.getRemarkName(it.vip_id, it.nickname)
                        keybordView.addAit("@$name", mAitStart, mAitEnd, "<@${it.vip_id ?: it._id}>", null)
                    }
                }
                // The list is hidden after one pick; the next lookup result with entries shows it
                // again.
                findViewById<LinearLayout>(R.id.aite_container).visibility = View.GONE
            }
        })
    }

    override fun initData() {
        // 打开的会话收到的新消息不计未读
        mAckHelper.currentChannelId = mServerId
        getChannelMessageHistoryList(mServerId, null, null, null, null)
        // Voice channels are fetched only for group chats.
        if (mType != "4") {
            mViewModel.getVoiceChannelList(mServerId)
        }
    }

    override fun startObserve() {
        mViewModel.chatMessageListResult.observe(this) { model ->
            if (model.showLoading) return@observe
            // Any finished result, error or success, allows the next page request.
            isLoading = false
            model.showError?.let { ToastUtils.showShort(it) }
            // Each page is sorted by its create_datetime strings before merging; a missing time
            // counts as an empty string and sorts first.
            model.showSuccess?.let { bean ->
                handleHistoryList(bean.data.sortedBy { it.create_datetime ?: "" })
            }
        }
        // Send results are matched to listed messages by nonce. On success the pending entry is
        // replaced; the error value is the nonce of the message that failed.
        mViewModel.chatSendMessageResult.observe(this) { model ->
            model.showSuccess?.let { handleSendSuccess(it) }
            model.showError?.let { nonce -> handleSendError(nonce) }
        }
        mViewModel.uploadPicResult.observe(this) { model ->
            model.showSuccess?.let { result ->
                val index = mChatAdapter.mData.indexOfFirst { it.nonce == result.nonce }
                // An upload result finds its pending image message by nonce. With no file, that
                // message is marked failed. Otherwise the server file replaces the attachment
                // while the local path is kept for display, and the message is then sent with the
                // uploaded file.
                val file = result.files?.firstOrNull()
                // An upload whose message is no longer listed is dropped.
                if (index == -1) return@let
                if (file == null) {
                    handleSendError(result.nonce ?: "")
                    return@let
                }
                val local = mChatAdapter.mData[index]
                local.attachments = file.copy(localUri = local.attachments?.localUri)
                mViewModel.sendChannelMessageData(mServerId, mServerId, null, local.nonce ?: "", file)
            }
            model.showError?.let { nonce -> handleSendError(nonce) }
        }
        // A successful delete returns the message id, which removeMessage takes out of the list.
        mViewModel.messageDeleteResult.observe(this) { model ->
            model.showError?.let { ToastUtils.showShort(it) }
            model.showSuccess?.let { removeMessage(it) }
        }
        // Every @ lookup result replaces the whole suggestion list.
        mViewModel.aiteMemberListResult.observe(this) { model ->
            model.showSuccess?.let { handleAitList(it.start, it.end, it.data.roles, it.data.members) }
        }
        mViewModel.voiceChannelListResult.observe(this) { model ->
            model.showSuccess?.let {
                mChannelListAdapter.setData(it)
                // A non-empty list only lifts 0 to 1, so a value already set, such as 2 while a
                // voice chat is being created, is kept.
                if (it.isNotEmpty() && isVoiceType == 0) {
                    isVoiceType = 1
                }
                mChatListInputView.refreshVoiceStatus(isVoiceType)
            }
        }
        mMarkViewModel.getMarkListResult().observe(this, MessageDetailMarkListObserver<Any>(this))
        mMarkViewModel.addMarkResult.observe(this) { model ->
            if (model.showSuccess != null) {
                ToastUtils.showShort("标记成功")
            }
            model.showError?.let { ToastUtils.showShort(it) }
        }
        mInviteViewModel.getInviteCodeDetailMessageResult().observe(this) { model ->
            model.showSuccess?.let { invite ->
                mChatAdapter.mData.forEachIndexed { index, bean ->
                    if (bean._id == invite.messageId) {
                        // Every listed message with this id gets the invite data, is flagged as an
                        // invite card and is redrawn.
                        bean.invite = invite.inviteCodeBean
                        bean.messageIsInvite = true
                        mChatAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        mInviteViewModel.getInviteCodeDetailMessageClickResult().observe(this) { model ->
            handleLoading(model.showLoading)
            model.showError?.let { ToastUtils.showShort(it) }
            model.showSuccess?.let { invite ->
                val bean = mChatAdapter.mData.firstOrNull { it._id == invite.messageId }
                // Does nothing unless the tapped message is still listed with an invite code.
                val code = bean?.inviteCode ?: return@let
                // A result code of 600200 shows a toast instead of joining. Any other result asks
                // to join with the message's own invite code.
                if (invite.inviteCodeBean.code == 600200) {
                    ToastUtils.showShort("该链接已过邀请保质期~")
                } else {
                    mInviteViewModel.setJoinGroupDetail(code)
                }
            }
        }
        mInviteViewModel.joinGroupDetailResult.observe(this) { model ->
            handleLoading(model.showLoading)
            model.showError?.let { ToastUtils.showShort(it) }
            if (model.showSuccess != null) {
                ToastUtils.showShort("加入成功")
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
        if (event is ImMessageEvent) {
            // The pushed JSON wraps the message in data; a payload without data is ignored.
            val data = GsonUtils.fromJson(event.json, EventMessageData::class.java)?.data ?: return
            // Messages for other conversations are dropped. channel_id is compared when it is set,
            // server_id otherwise.
            if ((data.channel_id ?: data.server_id) != mServerId) return
            receiveMessage(data)
        } else if (event is DeleteEvent) {
            if (event.data.channel_id == mServerId || event.data.server_id == mServerId) {
                removeMessage(event.data.message_id)
            }
        } else if (event is MessageEventBusUtils.LeaveGroupMessage) {
            // the group was quit from its settings (opened from this chat)
            finish()
        }
    }

    /**
     * 读取频道消息。before/after 为消息 id（之前/之后的一页），around 为标记消息 id，都为空时读最新一页。
     */
    fun getChannelMessageHistoryList(
        channelId: String,
        before: String?,
        after: String?,
        around: String?,
        createTime: String?
    ) {
        // Only the first non-null cursor counts: before wins over after, and after over around. A
        // call with none of them is a newest-page request (0).
        mHistoryType = when {
            before != null -> 1
            after != null -> 2
            around != null -> 3
            else -> 0
        }
        // A newest-page request leaves mark viewing. Held messages are dropped, since the newest
        // page replaces the list.
        if (mHistoryType == 0) {
            isMarkClick = false
            mMarkId = null
            mNewMessageList.clear()
        }
        // The reply is merged in handleHistoryList under the mHistoryType set here, so the type is
        // set before the request goes out.
        isLoading = true
        mViewModel.getChannelMessageListData(channelId, PAGE_SIZE, before, around, after, createTime)
    }

    private fun handleHistoryList(list: List<ChannelMessageDataEntity>) {
        val recyclerView = findViewById<RecyclerView>(R.id.chat_recycler_view)
        when (mHistoryType) {
            1 -> {
                // 之前的一页插在顶部，已在列表里的不再插入
                val older = list.filter { item -> mChatAdapter.mData.none { it._id == item._id } }
                // When the page is empty or every message is already listed, the list and its
                // scroll stay as they are.
                if (older.isEmpty()) return
                // Inserting at 0 and notifying only that range adds the older rows without
                // rebinding the rows already shown.
                mChatAdapter.mData.addAll(0, older)
                mChatAdapter.notifyItemRangeInserted(0, older.size)
            }
            2 -> {
                // Newer messages go to the end, skipping any already listed.
                val newer = list.filter { item -> mChatAdapter.mData.none { it._id == item._id } }
                mChatAdapter.addData(newer)
            }
            3 -> {
                // A mark-centred page replaces the list and jumps to the marked message when the
                // page contains it.
                mChatAdapter.setData(list)
                val index = list.indexOfFirst { it._id == mMarkId }
                if (index != -1) {
                    recyclerView.scrollToPosition(index)
                }
                // Rearms the go-back-to-newest check for scrolling to the bottom of this slice.
                isFirstBottomMark = true
            }
            else -> {
                // 发送中的消息留在最新一页后面
                val pending = mChatAdapter.mData.filter { it.notSend || it.error }
                // The divider id is set before setData binds the rows, and only on the first
                // newest page.
                if (isFirstLoad) {
                    isFirstLoad = false
                    showUnReadLine(list)
                }
                // Pending and failed local messages are appended after the server page, so a
                // refresh does not drop them.
                mChatAdapter.setData(list + pending)
                scrollToBottom()
                // Acknowledges up to the newest message of the page; an empty page acknowledges
                // nothing.
                list.lastOrNull()?.let { ackMessage(it) }
            }
        }
    }

    /**
     * 第一条未读消息前显示“新消息”，然后清掉这个会话的未读数
     */
    private fun showUnReadLine(list: List<ChannelMessageDataEntity>) {
        val ack = mAckHelper.ackMap?.get(mServerId) ?: return
        // Example: unread 3 on a 100-message page marks list[97], the oldest of the last three. A
        // count of 0, or one at least as large as the page, places no divider.
        val count = ack.unread_count.toInt()
        if (count > 0 && count < list.size) {
            mChatAdapter.setUnReadeMessageId(list[list.size - count]._id)
        }
        // The shared ack entry is zeroed and the badge refreshed whether or not a divider was
        // placed.
        ack.unread_count = 0
        mAckHelper.showBadgeNumber(this)
    }

    private fun ackMessage(message: ChannelMessageDataEntity) {
        // Local messages with no server id are not acknowledged.
        if (message._id.isNotEmpty()) {
            mViewModel.updateAck(mServerId, message._id)
        }
    }

    /**
     * 实时收到的消息
     */
    private fun receiveMessage(data: ChannelMessageDataEntity) {
        // Every pushed message for this conversation is stored first, before the nonce, duplicate
        // and mark checks.
        mViewModel.saveChannelMessage(data)
        // 自己发送的消息：替换发送中的那条
        val pendingIndex = if (data.nonce.isNullOrEmpty()) -1 else mChatAdapter.mData.indexOfFirst { it.nonce == data.nonce }
        if (pendingIndex != -1) {
            // 本地图留着显示（同 handleSendSuccess）
            val localUri = mChatAdapter.mData[pendingIndex].attachments?.localUri
            if (data.attachments != null && localUri != null) {
                data.attachments = data.attachments?.copy(localUri = localUri)
            }
            // The pushed copy takes the pending entry's place, so the message keeps its row.
            mChatAdapter.mData[pendingIndex] = data
            mChatAdapter.notifyItemChanged(pendingIndex)
            return
        }
        // A message already listed by id, for example one added from its send result, is not added
        // again.
        if (mChatAdapter.mData.any { it._id == data._id }) return
        // This comes after the nonce and id checks, so one's own pending message is still matched
        // while a mark is being viewed.
        if (isMarkClick) {
            mNewMessageList.add(data)
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.chat_recycler_view)
        // The bottom position is read before adding. The list then follows only if it was already
        // at the end or the message is one's own.
        val atBottom = !recyclerView.canScrollVertically(1)
        mChatAdapter.addData(data)
        if (atBottom || data.author?._id == mUserBean.vip_id) {
            scrollToBottom()
        }
        ackMessage(data)
    }

    private fun removeMessage(messageId: String) {
        val index = mChatAdapter.mData.indexOfFirst { it._id == messageId }
        if (index != -1) {
            val message = mChatAdapter.mData[index]
            // Unknown ids are ignored. A found message is removed from the list first and then
            // passed to the view model's deleteChannelMessage.
            mChatAdapter.removePosition(index)
            mViewModel.deleteChannelMessage(message)
        }
    }

    /******************************** 发送 ********************************/

    /**
     * 发送文字（含表情和@）。nonce 为空时新建一条。
     */
    fun sendMessage(edit: Editable, attachments: Attachments?, nonce: String) {
        val content = edit.toString()
        // Blank text with no attachment sends nothing, so "   " is dropped.
        if (content.trim().isEmpty() && attachments == null) {
            return
        }
        // While viewing a mark or holding unseen messages, the newest page is reloaded first. The
        // new message survives that reload because pending messages are appended after the page.
        if (isMarkClick || mNewMessageList.isNotEmpty()) {
            getChannelMessageHistoryList(mServerId, null, null, null, null)
        }
        // A given nonce is reused, so a retry matches the same results; an empty one gets a new
        // nonce.
        val message = createLocalMessage(content, attachments, if (nonce.isEmpty()) createNonce() else nonce)
        mChatAdapter.addData(message)
        scrollToBottom()
        sendToServer(message)
    }

    /**
     * 选中的图片先以本地图显示在列表里
     */
    fun sendLocalImage() {
        // Each selected image becomes its own pending message of type "1", shown from its local
        // path. Nothing is uploaded until sendNetImage.
        mSendFilePath.forEach {
            val path = localPath(it)
            // Zero or negative sizes become null, and a missing file name falls back to the name
            // from the path.
            val attachments = Attachments(
                height = if (it.height > 0) it.height else null,
                name = it.fileName ?: File(path).name,
                size = it.size.toString(),
                width = if (it.width > 0) it.width else null,
                localUri = path,
                type = it.mimeType
            )
            val message = createLocalMessage(null, attachments, createNonce())
            message.type = "1"
            mChatAdapter.addData(message)
        }
        scrollToBottom()
        // Clears the picker's selection once the images are listed.
        mPhotoFragment.clearSelectedImage()
    }

    /**
     * 上传列表里还没有服务器地址的本地图片，传完后（uploadPicResult）再发消息
     */
    fun sendNetImage() {
        mChatAdapter.mData.forEach {
            val attachments = it.attachments
            // Uploads every pending message that has a local image and no server path, not just
            // the ones added last. Each upload is matched back by nonce in uploadPicResult.
            if (it.notSend && attachments != null && attachments.path.isNullOrEmpty() && !attachments.localUri.isNullOrEmpty()) {
                mViewModel.setUploadFile(mServerId, File(attachments.localUri!!), it.nonce ?: "")
            }
        }
        // The selection is cleared after the uploads are started.
        mSendFilePath.clear()
    }

    /**
     * 重发一条失败的消息
     */
    fun sendErrorData(message: ChannelMessageDataEntity) {
        // Adds the message at the end of the list before resending it.
        mChatAdapter.addData(message)
        scrollToBottom()
        val attachments = message.attachments
        // An image that never got a server path is uploaded again; anything else is sent as it is.
        if (attachments != null && attachments.path.isNullOrEmpty() && !attachments.localUri.isNullOrEmpty()) {
            mViewModel.setUploadFile(mServerId, File(attachments.localUri!!), message.nonce ?: "")
        } else {
            sendToServer(message)
        }
    }

    private fun sendToServer(message: ChannelMessageDataEntity) {
        val attachments = message.attachments
        // Text goes through the text-only overload. With an attachment, the copy sent drops
        // localUri while the listed message keeps it.
        if (attachments == null) {
            mViewModel.sendChannelMessageData(mServerId, message.content ?: "", message.nonce ?: "", mServerId)
        } else {
            mViewModel.sendChannelMessageData(mServerId, mServerId, message.content, message.nonce ?: "", attachments.copy(localUri = null))
        }
    }

    private fun handleSendSuccess(data: ChannelMessageDataEntity) {
        // The nonce check sits inside the predicate, so a result with no nonce never matches a
        // pending entry.
        val index = mChatAdapter.mData.indexOfFirst { !data.nonce.isNullOrEmpty() && it.nonce == data.nonce }
        if (index != -1) {
            val local = mChatAdapter.mData[index]
            // 本地图留着显示，避免重新加载闪一下
            if (data.attachments != null && local.attachments?.localUri != null) {
                data.attachments = data.attachments?.copy(localUri = local.attachments?.localUri)
            }
            mChatAdapter.mData[index] = data
            mChatAdapter.notifyItemChanged(index)
        } else if (mChatAdapter.mData.none { it._id == data._id }) {
            mChatAdapter.addData(data)
            scrollToBottom()
        }
        // Stored and acknowledged in both cases.
        mViewModel.saveChannelMessage(data)
        ackMessage(data)
    }

    private fun handleSendError(nonce: String) {
        val index = mChatAdapter.mData.indexOfFirst { it.nonce == nonce }
        if (index != -1) {
            // The error flag also keeps the message through a newest-page reload, because
            // handleHistoryList carries failed messages over.
            mChatAdapter.mData[index].error = true
            mChatAdapter.notifyItemChanged(index)
        }
    }

    private fun createLocalMessage(content: String?, attachments: Attachments?, nonce: String): ChannelMessageDataEntity {
        // A local message starts as type "0" with notSend true and the current time. Its author
        // comes from mUserBean, so own-message checks against vip_id hold for it.
        return ChannelMessageDataEntity(
            type = "0",
            author = Author(_id = mUserBean.vip_id, avatar = mUserBean.avatar, nickname = mUserBean.nickname, mark = mUserBean.mark),
            channel_id = mServerId,
            content = content,
            create_datetime = TimeUtils.getNowString(),
            channel_type = mType?.toIntOrNull(),
            nonce = nonce,
            server_id = mServerId,
            notSend = true,
            attachments = attachments
        )
    }

    /**
     * Milliseconds followed by a random four-digit number: a time of 1000 and a draw of 4821 give
     * "10004821".
     */
    private fun createNonce(): String = "${System.currentTimeMillis()}${(1000..9999).random()}"

    /**
     * Prefers the compressed file, then realPath, then path. An uncompressed pick that has a
     * realPath uses realPath.
     */
    private fun localPath(media: LocalMedia): String = when {
        media.isCompressed && !media.compressPath.isNullOrEmpty() -> media.compressPath
        !media.realPath.isNullOrEmpty() -> media.realPath
        else -> media.path
    }

    /******************************** @ ********************************/

    private fun handleAitList(start: Int, end: Int, roles: List<com.ralrora.lib_model.common.bean.RoleBean>?, members: List<com.ralrora.lib_model.im.model.bean.MemberEntity>?) {
        // The range is kept for the addAit call made when a suggestion is picked.
        mAitStart = start
        mAitEnd = end
        mRoleList.clear()
        mMemberList.clear()
        // All three lists are rebuilt from scratch, with roles placed before members in mAitData.
        mAitData.clear()
        roles?.let {
            mRoleList.addAll(it)
            it.forEach { role -> mAitData.add(com.ralrora.lib_model.im.model.bean.AitBean(type = 1, role = role, member = null)) }
        }
        members?.let {
            mMemberList.addAll(it)
            it.forEach { member -> mAitData.add(com.ralrora.lib_model.im.model.bean.AitBean(type = 0, role = null, member = member)) }
        }
        mChatAdapter.setRoleList(mRoleList)
        mAitAdapter.setData(mAitData)
        // An empty result hides the suggestion list.
        findViewById<LinearLayout>(R.id.aite_container).visibility = if (mAitData.isEmpty()) View.GONE else View.VISIBLE
    }

    /******************************** 面板 ********************************/

    fun hidePicture() {
        // Also turns the picture button's selected state off.
        findViewById<FrameLayout>(R.id.panel_picture).visibility = View.GONE
        findViewById<EmojiKeybordView>(R.id.keybord).setPictureSelected(false)
    }

    private fun scrollToBottom() {
        // Does nothing on an empty list, where the last position would be -1.
        if (mChatAdapter.itemCount > 0) {
            findViewById<RecyclerView>(R.id.chat_recycler_view).scrollToPosition(mChatAdapter.itemCount - 1)
        }
    }

    /**
     * 私聊发起语音前的确认
     */
    fun showCoinDialog() {
        CoinSureDialog("0", MessageDetailCoinSureAction(this)).show(supportFragmentManager, "CoinSureDialog")
    }

    /**
     * 长按消息：复制、标记、撤回（自己的消息）
     */
    private fun showChatMenuPopuWindows(position: Int, view: View) {
        val bean = mChatAdapter.getItem(position)
        // No menu for messages not yet sent or with no server id.
        if (bean.notSend || bean._id.isEmpty()) return
        val contentView = LayoutInflater.from(this).inflate(R.layout.message_pop_chat_menu, null)
        contentView.findViewById<TextView>(R.id.pop_txt_copy).apply {
            // Copy is hidden when the message has no text, as with image messages.
            visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnOneClick {
                ClipboardUtils.copyText(bean.content)
                ToastUtils.showShort("已复制")
                mMenuPopupWindow?.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.pop_txt_mark).apply {
            // Marking is offered only in type "5" chats.
            visibility = if (mType == "5") View.VISIBLE else View.GONE
            setOnOneClick {
                CreateMarkDialog.getInstance(bean, mServerId, ArrayList(mRoleList)).show(supportFragmentManager, "CreateMarkDialog")
                mMenuPopupWindow?.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.pop_txt_delete).apply {
            // Recall is offered only on one's own messages, by author id against the signed-in
            // user's vip_id.
            visibility = if (bean.author?._id == mUserBean.vip_id) View.VISIBLE else View.GONE
            setOnOneClick(MessageDetailRecallMessageClickListener(this@MessageDetailActivity, position))
        }
        // Closes any earlier menu before showing the new one.
        mMenuPopupWindow?.dismiss()
        // Focusable with outside touch on, so a tap elsewhere closes the menu.
        mMenuPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(view)
        }
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        // Sends a delete key press to the edit view, so removal goes through normal key handling.
        findViewById<EmojiKeybordView>(R.id.keybord).getEditView().dispatchKeyEvent(
            android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)
        )
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        emojicon?.emoji?.let {
            findViewById<EmojiKeybordView>(R.id.keybord).setEmojiView(it)
        }
    }

    override fun onBackPressed() {
        val panelRoot = findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
        // Back first closes an open panel or keyboard; only the next back leaves the screen.
        if (panelRoot.visibility == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot)
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        // 从通知打开时主页可能没在运行，返回时先打开主页
        if (isPush && !BaseApplication.context.isRunningMainActivity) {
            ARouter.getInstance().build("/home/MainActivity").navigation()
        }
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        // Clears the open-conversation marker only if it still points here, so a value set since
        // by another screen is kept.
        if (mAckHelper.currentChannelId == mServerId) {
            mAckHelper.currentChannelId = null
        }
        mMenuPopupWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * 语音状态条：群里有语音时显示正在语音的成员，点击加入
     */
    inner class ChatListInputView {
        fun refreshVoiceStatus(voiceType: Int) {
            // Hidden when there is no voice or in a "4" chat. A value of 2 shows the creating
            // text; any other value shows the join text.
            findViewById<LinearLayout>(R.id.chat_voice_container).visibility =
                if (voiceType == 0 || mType == "4") View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.chat_voice_status).text =
                if (voiceType == 2) "正在创建语音..." else "语音中，点击加入"
        }
    }

    /**
     * 推送的新消息：{"event": "message", "id": .., "data": 消息}
     */
    data class EventMessageData(
        val event: String? = null,
        val id: String? = null,
        val data: ChannelMessageDataEntity? = null
    )

    companion object {
        /**
         * Messages asked for by each history request.
         */
        const val PAGE_SIZE = 100
    }
}
