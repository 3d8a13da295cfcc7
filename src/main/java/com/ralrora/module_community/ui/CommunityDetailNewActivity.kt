/*
 * Runs one community's screen: a drawer of channels built from the server's channel list, and a
 * content area that showContent switches between chat, password, join, post list and empty.
 * Opening starts from mServerId: the stored detail shows first, each server detail then asks for
 * the channel list, and bindChannelList rebuilds mChannelTree and picks the channel to open. A
 * text channel's messages live in mChatAdapter.mData, merged from history pages, socket events and
 * the user's own sends. Own sends show at once as pending rows keyed by nonce and are replaced
 * when the server's copy comes back. Pictures go in two steps, sendLocalImage then sendNetImage,
 * linked by nonce through mImageUploads and mUploadMessages until the upload observer sends the
 * message. Read state goes out through updateAck and AckUnReadHelper's current channel, which is
 * released when another channel or the end of the screen takes over.
 */
package com.ralrora.module_community.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParser
import com.luck.picture.lib.ChatPhotoSelectorGridFragment
import com.luck.picture.lib.PreviewImageActivity
import com.luck.picture.lib.entity.LocalMedia
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.emoji.EmojiKeybordView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_im.CreateChannelEvent
import com.ralrora.lib_im.ImMessageEvent
import com.ralrora.lib_im.adapter.AitAdapter
import com.ralrora.lib_im.event.ServerDeleteEvent
import com.ralrora.lib_im.dialog.CreateMarkDialog
import com.ralrora.lib_im.dialog.DeleteMessageDialog
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_im.utils.SendVoiceHelper
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_im.viewmodel.MarkViewModel
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.lib_model.im.event.QuitCommunityEvent
import com.ralrora.lib_model.im.model.bean.AitBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.lib_permission.PermissionConstants
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.event.ClearUnReadEvent
import com.ralrora.module_community.ui.adapter.ChatAdapter
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter
import com.ralrora.module_community.ui.dialog.MarkListDialog
import com.ralrora.module_community.util.DetailChannelHelper
import com.ralrora.module_community.util.DetailChannelItemHelper
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.ralrora.module_community.viewmodel.MemberViewModel
import com.ralrora.module_community.viewmodel.setSortChannelTask
import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon
import kotlinx.coroutines.launch
import java.io.File

/**
 * 社区详情页: the community's channels, by group, in a drawer on the left; the chosen channel fills
 * the screen - a text channel's chat (locked ones ask for their password first), a post channel's
 * list of posts; a voice channel is entered through its own screen.
 *
 * Extras (see CommunityDetailNewActivity$$ARouter$$Autowired): server_id, channel_id (the channel to
 * open first), is_push (opened from a notification).
 */
@Route(path = "/community/activityDetail")
class CommunityDetailNewActivity : BaseAppVMActivity(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener {

    @JvmField
    var mServerId: String? = null

    /**
     * The channel to open first; selectChannel then keeps it equal to the channel shown, and
     * refreshChannelList falls back to it before any channel is shown.
     */
    @JvmField
    var mCurrentChannelId: String? = null

    @JvmField
    var isPush: Boolean = false

    val mDetailViewModel: CommunityHomeViewModel by lazy {
        CommunityDetailNewActivityDetailViewModelLambda(this, null, null).invoke() as CommunityHomeViewModel
    }
    val mChannelViewModel: ChannelViewModel by lazy {
        CommunityDetailNewActivityChannelViewModelLambda(this, null, null).invoke() as ChannelViewModel
    }
    val mCommunityViewModel: CommunityHomeViewModel by lazy {
        CommunityDetailNewActivityCommunityViewModelLambda(this, null, null).invoke() as CommunityHomeViewModel
    }
    val mMarkViewModel: MarkViewModel by lazy {
        CommunityDetailNewActivityMarkViewModelLambda(this, null, null).invoke() as MarkViewModel
    }
    val mMemberViewModel: MemberViewModel by lazy {
        CommunityDetailNewActivityMemberViewModelLambda(this, null, null).invoke() as MemberViewModel
    }
    val mChannelSettingsViewModel: ChannelSettingsViewModel by lazy {
        CommunityDetailNewActivityChannelSettingsViewModelLambda(this, null, null).invoke() as ChannelSettingsViewModel
    }
    val mChannelMessageViewModel: ImViewModel by lazy {
        CommunityDetailNewActivityChannelMessageViewModelLambda(this, null, null).invoke() as ImViewModel
    }
    val mInviteViewModel: InviteViewModel by lazy {
        CommunityDetailNewActivityInviteViewModelLambda(this, null, null).invoke() as InviteViewModel
    }

    /**
     * Shared instance that answers every permission check here; the serverPermission observer
     * fills it for this community.
     */
    val mPermissionHelper = WeFunPermissionHelper.instance
    /**
     * Shared unread tracker; this screen sets its currentChannelId while one of its chats is open,
     * and selectChannel and onDestroy release it only when it still holds this screen's channel.
     */
    private val mAckHelper = AckUnReadHelper.getInstance()

    val mChatAdapter: ChatAdapter by lazy { ChatAdapter() }
    val mChannelAdapter: DetailChannelAdapter by lazy { DetailChannelAdapter() }
    val mAitAdapter: AitAdapter by lazy { AitAdapter() }
    val mPhotoFragment: ChatPhotoSelectorGridFragment by lazy { ChatPhotoSelectorGridFragment() }
    private val mEmojiconsFragment = EmojiconsFragment()
    /**
     * The post-list fragment on screen; showContent removes it whenever other content is shown.
     */
    private var mDynamicFragment: Fragment? = null
    /**
     * Set in initView, before initListener and bindServer use it.
     */
    private lateinit var mChannelItemHelper: DetailChannelItemHelper

    /** The community shown, as the detail request last answered. */
    var mServer: CommunityServerDetailBean? = null

    /** The channel shown (text, or posts). */
    var mCurrentChannel: ChannelEntity? = null

    /** The next community detail is a first entry: it opens the channel to show. */
    var isFirstIntoCommunity = true

    /** Set when a group is being deleted, so the answer reloads the channel list. */
    var mDeleteChannel = false

    /** The history shown is around a marked message, not the newest messages. */
    var isMarkClick = false
    /**
     * Id of the marked message that handleHistory scrolls to once the history around it arrives;
     * null outside a jump to a mark.
     */
    var mMarkId: String? = null

    /** Messages that came while older history was shown; the newest are reloaded before sending. */
    val mNewMessageList = arrayListOf<ChannelMessageDataEntity>()

    /** Pictures picked to be sent. */
    val mSendFilePath = arrayListOf<LocalMedia>()

    /** Pending picture messages by nonce: the local copy waits for its upload. */
    private val mUploadMessages = HashMap<String, ChannelMessageDataEntity>()

    /** Pictures shown as pending and still to upload: nonce and file path. */
    private val mImageUploads = arrayListOf<Pair<String, String>>()

    /** Locked channels whose password was given in this visit. */
    private val mUnlockedChannels = hashSetOf<String>()

    /**
     * Roles from the last community detail, used for role mentions, notice_everyone and the mark
     * dialogs.
     */
    private var mRoleList: ArrayList<RoleBean>? = null
    /**
     * Top-level rows (groups and ungrouped channels), each holding its child channels; replaced on
     * every channel list and read by allChannels.
     */
    private var mChannelTree = arrayListOf<TreeChannelItem>()
    /**
     * The range of the input that a picked mention replaces, as the last member search reported
     * it.
     */
    private var mAiteStart = 0
    private var mAiteEnd = 0
    /**
     * True from a history request until its reply or error, so scrolling cannot start a second
     * request.
     */
    private var isLoadingHistory = false
    /**
     * Whether the pending request is for older messages; handleHistory uses it to choose between
     * prepending and replacing the list.
     */
    private var isHistoryRequest = false
    /**
     * Turns false once an older page comes back short, and is reset when a text channel opens.
     */
    private var hasMoreHistory = true

    override fun getLayoutResId(): Int = R.layout.community_activity_detail_new

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.channel_recycler_view).run {
            layoutManager = LinearLayoutManager(this@CommunityDetailNewActivity)
            adapter = mChannelAdapter
        }
        // The helper makes drawer rows draggable; bindServer later gives it the owner flag.
        mChannelItemHelper = DetailChannelItemHelper(mChannelAdapter)
        ItemTouchHelper(mChannelItemHelper).attachToRecyclerView(findViewById(R.id.channel_recycler_view))

        findViewById<RecyclerView>(R.id.chat_recycler_view).run {
            // stackFromEnd keeps a short chat pinned to the bottom, as the newest messages are.
            layoutManager = LinearLayoutManager(this@CommunityDetailNewActivity).apply { stackFromEnd = true }
            adapter = mChatAdapter
        }
        findViewById<RecyclerView>(R.id.aite_recycler_view).run {
            layoutManager = LinearLayoutManager(this@CommunityDetailNewActivity)
            adapter = mAitAdapter
        }

        // commitNow attaches both panel fragments synchronously instead of on a later frame.
        supportFragmentManager.beginTransaction()
            .replace(R.id.detail_emoji_fragment, mEmojiconsFragment)
            .replace(R.id.detail_photo_fragment, mPhotoFragment)
            .commitNow()

        KeyboardUtil.attach(this, findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        val keybordView = findViewById<EmojiKeybordView>(R.id.emoji_keybord_view)
        // Ties the emoji and picture panels to their trigger buttons so that only one panel or the
        // keyboard shows at a time; switching to a panel clears focus so the soft keyboard stays
        // down.
        KPSwitchConflictUtil.attach(
            findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root),
            keybordView.getEditView(),
            KPSwitchConflictUtil.SwitchClickListener { switchToPanel ->
                if (switchToPanel) {
                    keybordView.getEditView().clearFocus()
                } else {
                    keybordView.getEditView().requestFocus()
                }
            },
            KPSwitchConflictUtil.SubPanelAndTrigger(findViewById(R.id.detail_emoji_fragment), keybordView.getEmojiView()),
            KPSwitchConflictUtil.SubPanelAndTrigger(findViewById(R.id.detail_photo_fragment), keybordView.getPictureView())
        )
        // Sending stays off until a text channel opens and grants the send permission.
        keybordView.setPermission(false)
        // No content shows until a channel is chosen.
        showContent(CONTENT_NONE)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_detail_back).setOnOneClick {
            finish()
        }
        findViewById<ImageView>(R.id.img_detail_menu).setOnOneClick {
            openDrawer()
        }
        findViewById<ImageView>(R.id.img_detail_mark).setOnOneClick {
            showMarkList()
        }
        findViewById<ImageView>(R.id.img_detail_settings).setOnOneClick {
            openCommunitySettings()
        }
        findViewById<ImageView>(R.id.img_detail_community_settings).setOnOneClick {
            openCommunitySettings()
        }
        findViewById<TextView>(R.id.txt_detail_community_member).setOnOneClick {
            mServer?.let { CommunityMemberActivity.startActivity(this, it) }
        }
        findViewById<ImageView>(R.id.img_detail_channel_settings).setOnOneClick {
            mCurrentChannel?.let { openChannelSettings(it) }
        }
        findViewById<TextView>(R.id.txt_detail_new_message).setOnOneClick {
            // Leaves older history or a mark and loads the newest page again.
            reloadNewest()
        }
        findViewById<ImageView>(R.id.img_detail_release).setOnOneClick(FloatingActionClickListener)
        findViewById<LinearLayout>(R.id.aite_container).setOnClickListener { CommunityDetailNewActivityAiteContainerListener(it) }
        findViewById<Button>(R.id.btn_detail_join).setOnOneClick {
            // A join answers through joinResult, which reloads the detail as a first entry.
            mServerId?.let { mChannelViewModel.joinCommunity(it) }
        }

        // 频道列表
        mChannelAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                // Guards against a stale position after the list was rebuilt.
                if (position < 0 || position >= mChannelAdapter.itemCount) {
                    return
                }
                val data = mChannelAdapter.getItem(position)
                // Type "3" rows are groups: a tap folds or unfolds them instead of opening a
                // channel.
                if (data.channel.channel_type == "3") {
                    toggleGroup(position)
                } else {
                    // The drawer closes first; the channel opens once the click is done.
                    closeDrawer()
                    findViewById<View>(R.id.detail_content).post { ChannelClickAction(this@CommunityDetailNewActivity, data, position).invoke() }
                }
            }
        })
        mChannelAdapter.setOnAddClickListener(ChannelSettingsListener(this))
        // Installed before the community is known; bindServer installs it again with the owner
        // flag.
        mChannelItemHelper.setItemDragCallBack(null, object : DetailChannelItemHelper.ItemDragCallBack {
            override fun levelOneClick(adapterPosition: Int) {
            }

            override fun levelEndCallback() {
                // The order is saved when a drag ends, not on every move.
                saveChannelOrder()
            }
        })

        // 输入框
        val keybordView = findViewById<EmojiKeybordView>(R.id.emoji_keybord_view)
        keybordView.setEventListener(InputEventListener(this))
        mPhotoFragment.setOnImageInterFace(object : ChatPhotoSelectorGridFragment.OnImageInterface {
            override fun onChange(selectImages: MutableList<LocalMedia>) {
                keybordView.setPictureSize(selectImages.size)
                // Send is enabled when a picture is picked or the trimmed text is not blank.
                keybordView.sendEnable(selectImages.isNotEmpty() || keybordView.getEditView().text.toString().trim().isNotEmpty())
            }
        })
        mAitAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                val data = mAitAdapter.getItem(position)
                // Uses the range from the last member search, so the partly typed @ text is
                // replaced by the mention.
                addAit(data, mAiteStart, mAiteEnd)
                findViewById<LinearLayout>(R.id.aite_container).visibility = View.GONE
            }
        })

        // 密码频道
        val passwordEdit = findViewById<EditText>(R.id.edit_detail_password)
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The unlock button is enabled only at exactly 6 characters.
                findViewById<Button>(R.id.btn_detail_password).isEnabled = passwordEdit.length() == 6
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<Button>(R.id.btn_detail_password).setOnOneClick {
            // Checked for the channel shown, which clickChannel selected before showing the
            // password screen.
            mCurrentChannel?.let { channel ->
                mChannelSettingsViewModel.validChannelPassword(channel._id, passwordEdit.text.toString())
            }
        }

        // 聊天列表
        findViewById<RecyclerView>(R.id.chat_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Older messages load when the first row comes into view.
                if (dy < 0 && manager.findFirstVisibleItemPosition() == 0 && !isLoadingHistory && hasMoreHistory && mChatAdapter.itemCount > 0) {
                    // The oldest shown message is the cursor for the older page: its id and its
                    // time.
                    val first = mChatAdapter.getItem(0)
                    mCurrentChannel?._id?.let {
                        getChannelMessageHistoryList(it, first._id, null, null, first.create_datetime)
                    }
                }
                // Back at the newest message, the ones that came meanwhile are already shown.
                if (!recyclerView.canScrollVertically(1) && mNewMessageList.isNotEmpty() && !isMarkClick) {
                    mNewMessageList.clear()
                    showNewMessageTip()
                }
            }
        })
        mChatAdapter.setServerId(mServerId)
        // showChatMenu ignores pending and failed messages.
        mChatAdapter.setOnLongClickListener { position, view ->
            showChatMenu(position, view)
        }
        mChatAdapter.setOnHeaderClickListener { position ->
            val author = mChatAdapter.getItem(position).author ?: return@setOnHeaderClickListener
            // The dialog gets owner powers when the community's is_owner is "1".
            FriendInfoNewDialog.getInstance(
                author, mServerId,
                isCommunity = true,
                isCommunityOwner = mServer?.is_owner == "1"
            ).show(supportFragmentManager, "FriendInfoNewDialog")
        }
        mChatAdapter.setOnHeaderLongClickListener(AitPermissionListener(this))
        mChatAdapter.setOnErrorClickListener(ResendMessageListener(this))
        mChatAdapter.setOnImageClickListener { position ->
            val attachments = mChatAdapter.getItem(position).attachments ?: return@setOnImageClickListener
            // A picture still being sent shows from the device; a sent one from the community's files.
            val url = attachments.path?.let { "${ConstantUtils.IMAGE_PATH}/files/$mServerId/$it" } ?: attachments.localUri
            // A message with neither a server path nor a local uri opens nothing.
            url?.let {
                PreviewImageActivity.startActivity(this, it)
            }
        }
        mChatAdapter.setOnFileClickListener { attachments ->
            ARouter.getInstance().build("/community/FileDownloadActivity")
                .withParcelable("attachments", attachments)
                .withString("serverId", mServerId)
                .navigation()
        }
        // Invite messages ask for their invite details by code; the answer is matched back to the
        // row by message id in startObserve.
        mChatAdapter.setOnInviteDetailListener { inviteCode, messageId ->
            mInviteViewModel.inviteCodeDetail(inviteCode, messageId)
        }
        mChatAdapter.setOnInviteDetailClickCallBck { position ->
            val data = mChatAdapter.getItem(position)
            data.inviteCode?.let { code ->
                mInviteViewModel.inviteCodeDetailClick(code, data._id)
            }
        }
    }

    override fun initData() {
        val serverId = mServerId
        // Without an id nothing can load, so the screen closes at once.
        if (serverId.isNullOrEmpty()) {
            ToastUtils.showShort("社区不存在")
            finish()
            return
        }
        mChatAdapter.setServerId(serverId)
        // The stored copy shows at once; the server's answer follows.
        mDetailViewModel.getCommunityDbDetail(serverId)
        mDetailViewModel.getCommunityDetail(serverId)
    }

    override fun startObserve() {
        mDetailViewModel.communityDbDetail.observe(this, Observer { detail ->
            if (mServer == null) {
                // The stored copy is used only while no server detail has arrived, so it never
                // overwrites fresher data.
                bindServer(detail)
            }
        })
        mDetailViewModel.serverPermission.observe(this, Observer { permission ->
            mPermissionHelper.bindChannelPermission(permission, mServerId)
        })
        // Every server detail also reloads the channel list, and that reload is what opens a
        // channel.
        mDetailViewModel.communityDetail.observeResult(true) { detail ->
            bindServer(detail)
            mServerId?.let { mChannelViewModel.getChannelList(it) }
        }
        mChannelViewModel.channelList.observeResult(false) { list ->
            bindChannelList(list)
        }
        // Setting isFirstIntoCommunity makes the reload open a channel afresh, now as a member;
        // the event tells other screens that the joined list changed.
        mChannelViewModel.joinResult.observeResult(true) {
            EventBusPostManager.postMineCommunityUpdate("1", mServerId)
            isFirstIntoCommunity = true
            mServerId?.let { mDetailViewModel.getCommunityDetail(it) }
        }
        mChannelViewModel.createChannelResult.observe(this, Observer { model ->
            model.showSuccess?.let {
                mServerId?.let { mChannelViewModel.getChannelList(it) }
            }
        })
        mChannelSettingsViewModel.deleteChannelResult.observe(this, Observer { model ->
            handleLoading(model.showLoading)
            model.showSuccess?.let {
                if (mDeleteChannel) {
                    mDeleteChannel = false
                    ToastUtils.showShort("删除成功")
                    mServerId?.let { mChannelViewModel.getChannelList(it) }
                }
            }
            model.showError?.let {
                mDeleteChannel = false
                ToastUtils.showShort(it)
            }
        })
        mChannelSettingsViewModel.updateChannelResult.observeResult(true) {
            mServerId?.let { mChannelViewModel.getChannelList(it) }
        }
        mChannelSettingsViewModel.validChannelPasswordResult.observeResult(true) { result ->
            if (result.is_valid) {
                // The channel joins mUnlockedChannels for this visit so clickChannel will not ask
                // again, and the password field is cleared.
                mCurrentChannel?.let { channel ->
                    mUnlockedChannels.add(channel._id)
                    findViewById<EditText>(R.id.edit_detail_password).setText("")
                    openTextChannel(channel)
                }
            } else {
                ToastUtils.showShort("密码错误")
            }
        }
        mMemberViewModel.aiteMemberListResult.observe(this, Observer { model ->
            model.showSuccess?.let { result ->
                mAiteStart = result.start
                // Kept for addAit, which replaces this range of the input with the chosen mention.
                mAiteEnd = result.end
                val list = arrayListOf<AitBean>()
                result.data.roles?.forEach { role ->
                    // @全体成员 is offered only to those who may mention everyone.
                    if (role.description != "@everyone" || hasAitAllPermission()) {
                        // 1 marks a role entry and 0 a member entry, as addAit reads them.
                        list.add(AitBean(1, role, null))
                    }
                }
                result.data.members?.forEach { member ->
                    list.add(AitBean(0, null, member))
                }
                mAitAdapter.setData(list)
                // An empty result hides the suggestion list.
                findViewById<LinearLayout>(R.id.aite_container).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        mChannelMessageViewModel.chatMessageListResult.observe(this, Observer { model ->
            model.showSuccess?.let { bean ->
                isLoadingHistory = false
                // Both a reply and an error clear isLoadingHistory, so scrolling can ask again.
                handleHistory(bean.data)
            }
            model.showError?.let {
                isLoadingHistory = false
                ToastUtils.showShort(it)
            }
        })
        mChannelMessageViewModel.chatSendMessageResult.observe(this, Observer { model ->
            model.showSuccess?.let { message ->
                replaceSentMessage(message)
            }
            model.showError?.let {
                markSendError()
                ToastUtils.showShort(it)
            }
        })
        mChannelMessageViewModel.uploadPicResult.observe(this, Observer { model ->
            model.showSuccess?.let { result ->
                val nonce = result.nonce ?: return@let
                // The nonce ties the upload to its pending message; a nonce not found, because it
                // was already handled or cleared, is ignored.
                val local = mUploadMessages.remove(nonce) ?: return@let
                val file = result.files?.firstOrNull()
                val channelId = local.channel_id
                val serverId = mServerId
                // Without an uploaded file, channel or community id, the message is marked failed
                // so it can be sent again.
                if (file == null || channelId == null || serverId == null) {
                    setMessageError(nonce)
                } else {
                    // Only the first uploaded file is sent, with no text and under the same nonce,
                    // so replaceSentMessage finds the pending copy.
                    mChannelMessageViewModel.sendChannelMessageData(channelId, serverId, null, nonce, file)
                }
            }
            model.showError?.let {
                markSendError()
                ToastUtils.showShort(it)
            }
        })
        // A recalled message leaves the list; an id that is not shown changes nothing.
        mChannelMessageViewModel.messageDeleteResult.observeResult(false) { messageId ->
            removeMessage(messageId)
        }
        mMarkViewModel.getMarkListResult().observeResult(true) { result ->
            val list = arrayListOf<MarkListEntity>()
            // Entries without an id are dropped before the empty check.
            result.data?.forEach { if (it._id != null) list.add(it) }
            val channel = mCurrentChannel
            val server = mServer
            // An empty list only shows a toast; a non-empty one opens the dialog only once the
            // channel and the community are known.
            if (list.isEmpty()) {
                ToastUtils.showShort("暂无标记信息，快去标记一个吧~")
            } else if (channel != null && server != null) {
                MarkListDialog.getInstance(list, mRoleList, channel.channel_name, channel, server)
                    .apply {
                        setJumpPositionClickListener { mark -> jumpToMark(mark) }
                    }
                    .show(supportFragmentManager, "MarkListDialog")
            }
        }
        mInviteViewModel.getInviteCodeDetailMessageResult().observe(this, Observer { model ->
            model.showSuccess?.let { result ->
                mChatAdapter.mData.forEachIndexed { index, message ->
                    if (message._id == result.messageId) {
                        // Every shown message with that id is updated, and only those rows redraw.
                        message.invite = result.inviteCodeBean
                        message.messageIsInvite = true
                        mChatAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
        mInviteViewModel.getInviteCodeDetailMessageClickResult().observeResult(false) { result ->
            val server = result.inviteCodeBean.server
            val serverId = server?._id
            // A group chat's invite is not a community.
            if (serverId != null && serverId != mServerId && server.channel_type != 5) {
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", serverId)
                    .navigation()
            }
        }
    }

    /** A request's state as most observers take it: its loading shown when [loading], its result to [onSuccess], its error as a toast. */
    private fun <T> LiveData<BaseAppViewModel.BaseUiModel<T>>.observeResult(loading: Boolean, onSuccess: (T) -> Unit) =
        observe(this@CommunityDetailNewActivity, Observer { model ->
            if (loading) handleLoading(model.showLoading)
            model.showSuccess?.let(onSuccess)
            model.showError?.let { ToastUtils.showShort(it) }
        })

    /**
     * Shows the community: its name and icon in the drawer, the owner's tools on the group rows.
     */
    private fun bindServer(detail: CommunityServerDetailBean) {
        mServer = detail
        mRoleList = detail.role_list
        mChatAdapter.setRoleList(detail.role_list)
        mChannelAdapter.setOnwer(detail.is_owner == "1")
        // Replaces the callback from initListener, now with the owner flag; both save the order
        // when a drag ends.
        mChannelItemHelper.setItemDragCallBack(detail.is_owner, object : DetailChannelItemHelper.ItemDragCallBack {
            override fun levelOneClick(adapterPosition: Int) {
            }

            override fun levelEndCallback() {
                saveChannelOrder()
            }
        })
        findViewById<TextView>(R.id.txt_detail_community_name).text = detail.server_name
        // Missing member and online counts show as 0.
        findViewById<TextView>(R.id.txt_detail_community_member).text =
            getString(R.string.community_detail_member_count, detail.joined_num ?: "0", detail.online_num ?: "0")
        // A null icon is passed as an empty string.
        ImageLoader.loadIcon(this, detail.server_icon ?: "", findViewById<ImageView>(R.id.img_detail_community_icon))
        // Other screens get the community detail through the event bus.
        EventBusPostManager.postServer(detail)
    }

    /**
     * Turns the community's channels into the drawer's tree: groups (type 3) with their channels
     * under them, channels without a group above all groups.
     */
    private fun bindChannelList(list: ArrayList<ChannelEntity>) {
        val mergeParentList: ArrayList<TreeChannelItem> = arrayListOf()
        for (bean in list) {
            // A group keeps its open state over reloads.
            val oldState = mChannelTree.firstOrNull { it.id == bean._id }?.itemState ?: 1
            // Groups are stored in the tree with type "0" instead of "3"; every other row keeps
            // its channel_type.
            mergeParentList.add(
                TreeChannelItem(
                    bean._id, bean.channel_name, 0, oldState, false,
                    if (bean.channel_type == "3") "0" else bean.channel_type, null, bean
                )
            )
        }
        // A child is attached only when its parent_id names this row; for example, a child listed
        // under row A but with parent_id B is not shown under either.
        mergeParentList.forEach { parent ->
            parent.channel.children?.forEach { child ->
                if (child.parent_id == parent.id) {
                    if (parent.child == null) {
                        parent.child = arrayListOf()
                    }
                    parent.child?.add(TreeChannelItem(child._id, child.channel_name, 1, 1, false, child.channel_type, null, child))
                }
            }
        }
        mChannelTree = mergeParentList
        // The tree is shown first, so the selection flags are in place before a channel opens.
        refreshChannelList()

        // On a first entry the requested or the first channel opens, whichever channel was shown
        // before.
        if (isFirstIntoCommunity) {
            isFirstIntoCommunity = false
            openFirstChannel()
        } else {
            // The shown channel may have been renamed or deleted.
            val currentId = mCurrentChannel?._id
            val current = allChannels().firstOrNull { it.channel._id == currentId }
            if (current == null) {
                // The shown channel is gone, so another one is chosen as on a first entry.
                openFirstChannel()
            } else {
                // The fresh ChannelEntity replaces the old one, so later reads see the new name,
                // password and settings.
                mCurrentChannel = current.channel
                findViewById<TextView>(R.id.txt_detail_channel_name).text = current.channel.channel_name
            }
        }
    }

    /** The creator dragged a channel: the new order goes to the server. */
    private fun saveChannelOrder() {
        val serverId = mServerId ?: return
        // A copy of the adapter's rows, so later list updates do not change what is sent.
        val list = DetailChannelHelper.getSortChannel(ArrayList(mChannelAdapter.mData))
        // Runs in lifecycleScope, so it is cancelled if the screen is destroyed first.
        lifecycleScope.launch {
            mChannelViewModel.setSortChannelTask(serverId, list)
        }
    }

    private fun refreshChannelList() {
        // Before any channel is shown, the requested id decides which row is highlighted.
        val currentId = mCurrentChannel?._id ?: mCurrentChannelId
        // Exactly the rows whose id matches are selected, and every other row is cleared.
        allChannels().forEach { it.isSelected = it.channel._id == currentId }
        mChannelAdapter.setData(DetailChannelHelper.handleChannelData(mChannelTree))
    }

    private fun allChannels(): List<TreeChannelItem> {
        // Walks only two levels, top rows and their direct children, in tree order.
        val result = arrayListOf<TreeChannelItem>()
        mChannelTree.forEach { item ->
            result.add(item)
            item.child?.let { result.addAll(it) }
        }
        return result
    }

    /**
     * Opens the channel asked for by the extras, else the first text channel, else the first
     * channel that can be shown here.
     */
    private fun openFirstChannel() {
        // Groups are never opened.
        val channels = allChannels().filter { it.channel.channel_type != "3" }
        val wanted = channels.firstOrNull { it.channel._id == mCurrentChannelId }
            ?: channels.firstOrNull { it.channel.channel_type == "1" }
            ?: channels.firstOrNull { it.channel.channel_type == "6" }
        // With nothing to show, the title falls back to the community name.
        if (wanted == null) {
            mCurrentChannel = null
            findViewById<TextView>(R.id.txt_detail_channel_name).text = mServer?.server_name
            showContent(CONTENT_EMPTY)
            return
        }
        // A requested voice channel is not entered on opening: the first text channel opens
        // instead, and with no text channel nothing opens and the content stays as it was.
        if (wanted.channel.channel_type == "2") {
            clickChannel(channels.firstOrNull { it.channel.channel_type == "1" } ?: return, 0)
        } else {
            clickChannel(wanted, 0)
        }
    }

    /** Opens or closes a group of the drawer's list. */
    private fun toggleGroup(position: Int) {
        val data = mChannelAdapter.getItem(position)
        mChannelTree.firstOrNull { it.id == data.id }?.let {
            // Flips itemState between 0 and 1 on the tree row, and bindChannelList keeps that
            // state over reloads.
            it.itemState = if (it.itemState == 0) 1 else 0
        }
        refreshChannelList()
    }

    /**
     * A channel of the drawer was chosen: text and post channels open here, a voice channel opens
     * its own screen.
     */
    fun clickChannel(clickData: TreeChannelItem, position: Int) {
        val channel = clickData.channel
        LogUtils.e("clickChannel", position, channel._id, channel.channel_type)
        // Types other than "1", "2" and "6" do nothing here.
        when (channel.channel_type) {
            "2" -> gotoVoiceChannel(clickData)
            "6" -> openDynamicChannel(channel)
            "1" -> {
                // Both join flags 0 and not the owner: the channel is selected, but only the join
                // prompt shows.
                if (mServer?.is_joined == 0 && mServer?.joined == 0 && mServer?.is_owner != "1") {
                    selectChannel(channel)
                    showContent(CONTENT_JOIN)
                } else if (!channel.channel_pwd.isNullOrEmpty() && mServer?.is_owner != "1" && !mUnlockedChannels.contains(channel._id)) {
                    // A channel with a password asks for it unless the user owns the community or
                    // already gave it during this visit.
                    selectChannel(channel)
                    showContent(CONTENT_PASSWORD)
                } else {
                    openTextChannel(channel)
                }
            }
            else -> {
            }
        }
    }

    private fun selectChannel(channel: ChannelEntity) {
        // Leaving a channel releases the tracker's current channel, but only while it still points
        // at the old one, so a value set by another screen is left alone.
        mCurrentChannel?._id?.let { old ->
            if (old != channel._id && mAckHelper.currentChannelId == old) {
                mAckHelper.currentChannelId = null
            }
        }
        mCurrentChannel = channel
        // Kept in step so refreshChannelList and later reloads find the same channel.
        mCurrentChannelId = channel._id
        findViewById<TextView>(R.id.txt_detail_channel_name).text = channel.channel_name
        refreshChannelList()
        // Other screens learn of the channel change through the event bus.
        EventBusPostManager.postChannel(channel)
    }

    /** Shows a text channel's chat and loads its newest messages. */
    private fun openTextChannel(channel: ChannelEntity) {
        selectChannel(channel)
        showContent(CONTENT_CHAT)
        // An open always shows the newest messages and ends any mark view.
        isMarkClick = false
        mMarkId = null
        mNewMessageList.clear()
        showNewMessageTip()
        hasMoreHistory = true
        // Emptied before loading, so the previous channel's messages never show under this one.
        mChatAdapter.setData(arrayListOf())
        mChatAdapter.setChannelList(ArrayList(allChannels()))
        // The input allows sending only with this channel's send permission.
        findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPermission(
            mPermissionHelper.hasChannelPermission(channel._id, PermissionConstants.PERMISSION_SEND_MESSAGE, mServer?.is_owner, mServerId)
        )
        // The chat open on screen adds no unread count.
        mAckHelper.currentChannelId = channel._id
        // The stored unread count of this channel drops to 0 before the badge is redrawn.
        mAckHelper.ackMap?.get(channel._id)?.unread_count = 0L
        mAckHelper.showBadgeNumber(this)
        EventBusPostManager.postUnReadClear(ClearUnReadEvent())
        // All cursors null means the newest page.
        getChannelMessageHistoryList(channel._id, null, null, null, null)
    }

    /** Shows a post channel's posts, with the button to write one. */
    private fun openDynamicChannel(channel: ChannelEntity) {
        selectChannel(channel)
        showContent(CONTENT_DYNAMIC)
        // The post list comes from another module through ARouter; if the result is not a
        // Fragment, nothing is added.
        val fragment = ARouter.getInstance().build("/dynamic/DynamicCommunityListFragment")
            .withParcelable("channel", channel)
            .withString("is_owner", mServer?.is_owner ?: "0")
            .navigation() as? Fragment
        fragment?.let {
            mDynamicFragment = it
            // commitAllowingStateLoss lets the swap happen even after the state was saved; the
            // swap is then not part of the saved state.
            supportFragmentManager.beginTransaction()
                .replace(R.id.detail_dynamic_container, it)
                .commitAllowingStateLoss()
        }
        // The write button shows with either the post permission or the manage-posts permission.
        val canPost = mPermissionHelper.hasChannelPermission(channel._id, PermissionConstants.PERMISSION_CHANNEL_PUSH_NEWS, mServer?.is_owner, mServerId) ||
                mPermissionHelper.hasChannelPermission(channel._id, PermissionConstants.PERMISSION_MANAGE_NEWS, mServer?.is_owner, mServerId)
        findViewById<ImageView>(R.id.img_detail_release).visibility = if (canPost) View.VISIBLE else View.GONE
    }

    /**
     * Enters a voice channel through the voice screen. Someone already in another voice session is
     * told so; someone not yet in the community is asked to join first.
     */
    private fun gotoVoiceChannel(clickData: TreeChannelItem) {
        val serverId = mServerId ?: return
        val app = application as BaseApplication
        SendVoiceHelper.sendVoiceGroup(this, serverId, { NoOpAction.invoke() }, { NoOpAction.invoke() }) {
            // The owner counts as joined; otherwise the larger of the two join flags, 0 when
            // absent, is used: is_joined 0 and joined 1 gives 1.
            val joined = if (mServer?.is_owner == "1") 1 else (mServer?.is_joined ?: 0).coerceAtLeast(mServer?.joined ?: 0)
            // Being already in this same voice channel reuses the app's voice code; every other
            // case passes 1.
            val code = if (app.isVoice && app.voiceChannelId == clickData.channel._id) app.voiceCode else 1
            // A non-member (joined 0) passes this check; a member needs the voice-talk permission
            // for this channel.
            val hasPermission = joined == 0 || mPermissionHelper.hasChannelPermission(
                clickData.channel._id, PermissionConstants.PERMISSION_VOICE_TALK, mServer?.is_owner, serverId
            )
            if (hasPermission) {
                CommunityDetailNewActivityGotoVoiceChannelPermittedLambda(joined, this, clickData, code).invoke()
            } else {
                CommunityDetailNewActivityGotoVoiceChannelDeniedLambda(joined, this, clickData, code).invoke()
            }
        }
    }

    private fun showContent(content: Int) {
        // Exactly one content area is visible for a given state, and CONTENT_NONE hides them all.
        findViewById<View>(R.id.chat_recycler_view).visibility = if (content == CONTENT_CHAT) View.VISIBLE else View.GONE
        findViewById<View>(R.id.emoji_keybord_view).visibility = if (content == CONTENT_CHAT) View.VISIBLE else View.GONE
        findViewById<View>(R.id.detail_password_container).visibility = if (content == CONTENT_PASSWORD) View.VISIBLE else View.GONE
        findViewById<View>(R.id.detail_join_container).visibility = if (content == CONTENT_JOIN) View.VISIBLE else View.GONE
        findViewById<View>(R.id.detail_dynamic_container).visibility = if (content == CONTENT_DYNAMIC) View.VISIBLE else View.GONE
        findViewById<View>(R.id.txt_detail_empty).visibility = if (content == CONTENT_EMPTY) View.VISIBLE else View.GONE
        // Leaving the post view removes its fragment and its write button.
        if (content != CONTENT_DYNAMIC) {
            findViewById<View>(R.id.img_detail_release).visibility = View.GONE
            mDynamicFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                mDynamicFragment = null
            }
        }
        // Leaving the chat hides the new-message tip, the mention list, the keyboard and the
        // panels.
        if (content != CONTENT_CHAT) {
            findViewById<View>(R.id.txt_detail_new_message).visibility = View.GONE
            findViewById<View>(R.id.aite_container).visibility = View.GONE
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        }
        findViewById<View>(R.id.img_detail_mark).visibility = if (content == CONTENT_CHAT) View.VISIBLE else View.GONE
        // the owner's settings of the channel shown
        findViewById<View>(R.id.img_detail_channel_settings).visibility =
            if ((content == CONTENT_CHAT || content == CONTENT_DYNAMIC) && mServer?.is_owner == "1") View.VISIBLE else View.GONE
    }

    private fun openDrawer() {
        // The keyboard and panels close before the drawer opens.
        KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        findViewById<DrawerLayout>(R.id.detail_drawer_layout).openDrawer(GravityCompat.START)
    }

    private fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.detail_drawer_layout).closeDrawer(GravityCompat.START)
    }

    private fun openCommunitySettings() {
        val server = mServer ?: return
        val serverId = mServerId ?: return
        // With no channel shown, the first non-group channel is passed; with no channel at all,
        // nothing opens.
        val channel = mCurrentChannel ?: allChannels().firstOrNull { it.channel.channel_type != "3" }?.channel ?: return
        val userId = UserSpUtils.getLoginUserBean().vip_id
        // The creator has the full settings page; members the one to quit and set notices.
        if (server.is_owner == "1") {
            CommunitySettingsCreatorActivity.startActivity(this, serverId, userId, server, channel)
        } else {
            CommunitySettingsActivity.startActivity(this, serverId, userId, server, channel)
        }
    }

    /** The owner's settings of the channel shown: text or post. */
    private fun openChannelSettings(channel: ChannelEntity) {
        val server = mServer ?: return
        // Other channel types have no settings screen here.
        when (channel.channel_type) {
            "1" -> CommunityChannelTextSettingsActivity.startActivity(this, channel, server)
            "6" -> CommunityChannelDynamicSettingsActivity.startActivity(this, channel, server)
        }
    }

    private fun showMarkList() {
        val channel = mCurrentChannel ?: return
        val serverId = mServerId ?: return
        KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        // The answer arrives through getMarkListResult, which opens the dialog.
        mMarkViewModel.getMarkList(serverId, channel._id)
    }

    /** A marked message was chosen: scroll to it, or load the history around it. */
    private fun jumpToMark(mark: MarkListEntity) {
        // If the marked message is already loaded, scrolling is enough and no request is made.
        mChatAdapter.mData.forEachIndexed { index, message ->
            if (message._id == mark._id) {
                findViewById<RecyclerView>(R.id.chat_recycler_view).smoothScrollToPosition(index)
                return
            }
        }
        val channelId = mCurrentChannel?._id ?: return
        // isMarkClick makes handleHistory scroll to the mark and makes arriving socket messages
        // wait in mNewMessageList.
        isMarkClick = true
        mMarkId = mark._id
        getChannelMessageHistoryList(channelId, null, null, mark._id, null)
    }

    private fun reloadNewest() {
        mCurrentChannel?._id?.let { channelId ->
            isMarkClick = false
            mMarkId = null
            mNewMessageList.clear()
            showNewMessageTip()
            getChannelMessageHistoryList(channelId, null, null, null, null)
        }
    }

    private fun showNewMessageTip() {
        val tip = findViewById<TextView>(R.id.txt_detail_new_message)
        if (mNewMessageList.isEmpty()) {
            tip.visibility = View.GONE
        } else {
            // The tip shows how many messages are waiting, for example 3.
            tip.text = getString(R.string.community_detail_new_message, mNewMessageList.size)
            tip.visibility = View.VISIBLE
        }
    }

    /**
     * Loads a page of the channel's messages: the newest (all null), those before a message
     * (before and its createTime), or those around a marked one (around).
     */
    fun getChannelMessageHistoryList(channelId: String, before: String?, after: String?, around: String?, createTime: String?) {
        isLoadingHistory = true
        // Only a before cursor counts as older history; around and newest requests replace the
        // list.
        isHistoryRequest = before != null
        // A newest-page request ends mark mode and drops the waiting messages, since the reply
        // already holds them.
        if (before == null && after == null && around == null) {
            isMarkClick = false
            mNewMessageList.clear()
            showNewMessageTip()
        }
        // The view model takes the cursors in the order before, around, after; the reply comes
        // back through chatMessageListResult.
        mChannelMessageViewModel.getChannelMessageListData(channelId, PAGE_SIZE, before, around, after, createTime)
    }

    private fun handleHistory(list: List<ChannelMessageDataEntity>) {
        val channelId = mCurrentChannel?._id
        // Messages of another channel are dropped, in case the reply belongs to a channel left
        // meanwhile; messages without a channel id are kept.
        val messages = list.filter { it.channel_id == null || it.channel_id == channelId }
        val recyclerView = findViewById<RecyclerView>(R.id.chat_recycler_view)
        // A page shorter than PAGE_SIZE means the start was reached: 12 of 50 stops further loads.
        // Ids already shown are skipped, so overlapping pages add no duplicates.
        if (isHistoryRequest) {
            // Older messages go above the ones shown.
            hasMoreHistory = messages.size >= PAGE_SIZE
            val known = mChatAdapter.mData.map { it._id }.toHashSet()
            val older = messages.filter { !known.contains(it._id) }
            if (older.isNotEmpty()) {
                mChatAdapter.mData.addAll(0, older)
                mChatAdapter.notifyItemRangeInserted(0, older.size)
            }
        } else {
            // Pending messages of this channel stay at the end.
            val pending = mChatAdapter.mData.filter { (it.notSend || it.error) && it.channel_id == channelId }
            val data = ArrayList(messages)
            // A pending message whose nonce is already in the reply is not added twice.
            data.addAll(pending.filter { p -> data.none { it.nonce != null && it.nonce == p.nonce } })
            mChatAdapter.setData(data)
            // In mark mode the list stops at the mark if the reply holds it; otherwise it goes to
            // the bottom.
            val markIndex = data.indexOfFirst { it._id == mMarkId }
            if (isMarkClick && markIndex >= 0) {
                recyclerView.scrollToPosition(markIndex)
            } else if (data.isNotEmpty()) {
                recyclerView.scrollToPosition(data.size - 1)
                // The newest shown message is the one read last.
                channelId?.let { id -> mChannelMessageViewModel.updateAck(id, messages.lastOrNull()?._id ?: return@let) }
            }
        }
    }

    /** Inserts an @ of a message's author where the cursor is. */
    fun addAitContentLongClick(aitBean: AitBean) {
        val edit = findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).getEditView()
        // With no cursor (selectionStart -1) the mention goes at the end; start equals end, so
        // nothing is replaced.
        val start = if (edit.selectionStart >= 0) edit.selectionStart else edit.text?.length ?: 0
        addAit(aitBean, start, start)
        KeyboardUtil.showKeyboard(edit)
    }

    /** Replaces start..end of the input with the mention of a member or a role. */
    private fun addAit(aitBean: AitBean, start: Int, end: Int) {
        val keybordView = findViewById<EmojiKeybordView>(R.id.emoji_keybord_view)
        val length = keybordView.getEditView().text?.length ?: 0
        // Both ends are clamped into the text, and to is never before from: start 8 and end 3 on a
        // 5-character text give 5..5.
        val from = start.coerceIn(0, length)
        val to = end.coerceIn(from, length)
        if (aitBean.type == 0) {
            // The name shown is the server nickname, else the account nickname, else empty; the
            // stored markup is the member's id.
            aitBean.member?.let { member ->
                val name = member.server_nick ?: member.nickname ?: ""
                keybordView.addAit("@$name", from, to, "<@${member._id}>", null)
            }
        } else {
            // The @everyone role gets its own display name; a role's markup uses its name and
            // carries its colour.
            aitBean.role?.let { role ->
                val name = if (role.description == "@everyone") "全体成员" else role.description ?: ""
                keybordView.addAit("@$name", from, to, "<@&${role.name}>", role.color)
            }
        }
    }

    private fun hasAitAllPermission(): Boolean {
        // With no channel shown there is no right to mention everyone.
        val channelId = mCurrentChannel?._id ?: return false
        return mPermissionHelper.hasChannelAitAllPermission(channelId, mServer?.is_owner, mServerId)
    }

    fun hidePicture() {
        findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSelected(false)
        findViewById<View>(R.id.detail_photo_fragment).visibility = View.GONE
    }

    /**
     * Sends the input as a text message; it shows at once as pending and is replaced by the
     * server's copy when that comes.
     */
    fun sendMessage(editable: Editable, attachments: Attachments?, nonce: String) {
        val content = editable.toString()
        // Blank text with no attachment sends nothing.
        if (content.trim().isEmpty() && attachments == null) {
            return
        }
        val channelId = mCurrentChannel?._id ?: return
        val serverId = mServerId ?: return
        // While older history or a mark is shown, the newest page loads first; handleHistory keeps
        // pending rows, so this message survives that reload.
        if (isMarkClick || mNewMessageList.isNotEmpty()) {
            getChannelMessageHistoryList(channelId, null, null, null, null)
        }
        // An empty nonce from the input gets a fresh one.
        val messageNonce = if (nonce.isEmpty()) createNonce() else nonce
        val message = createLocalMessage(channelId, messageNonce, "0").apply {
            this.content = content
            this.attachments = attachments
            // notice_everyone is true only when the text holds the @everyone role's markup and the
            // sender may mention everyone.
            this.notice_everyone = mRoleList?.any { it.description == "@everyone" && content.contains("<@&${it.name}>") } == true && hasAitAllPermission()
        }
        addMessage(message)
        // Text-only messages and messages with attachments go through different calls.
        if (attachments != null) {
            mChannelMessageViewModel.sendChannelMessageData(channelId, serverId, content, messageNonce, attachments)
        } else {
            mChannelMessageViewModel.sendChannelMessageData(channelId, content, messageNonce, serverId)
        }
    }

    /** Shows each picked picture at once as a pending picture message. */
    fun sendLocalImage() {
        val channelId = mCurrentChannel?._id ?: return
        mSendFilePath.forEach { media ->
            val nonce = createNonce()
            // Uses the compressed path first, then the real path, then the picker's path.
            val path = media.compressPath ?: media.realPath ?: media.path
            val message = createLocalMessage(channelId, nonce, "1").apply {
                this.attachments = Attachments(
                    height = media.height, name = File(path ?: "").name, size = media.size.toString(),
                    width = media.width, localUri = path, type = media.mimeType
                )
            }
            // A picture with no path is shown as pending but queued for no upload.
            path?.let { mImageUploads.add(Pair(nonce, it)) }
            mUploadMessages[nonce] = message
            addMessage(message)
        }
    }

    /** Uploads the picked pictures; each is sent once its upload answers. */
    fun sendNetImage() {
        val serverId = mServerId ?: return
        // One upload per picture queued by sendLocalImage, each under its nonce; results come back
        // through uploadPicResult.
        mImageUploads.forEach { (nonce, path) ->
            mChannelMessageViewModel.setUploadFile(serverId, File(path), nonce)
        }
        // The queue is emptied at once, so a second call uploads nothing more.
        mImageUploads.clear()
        mSendFilePath.clear()
        findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSize(0)
    }

    /** Sends again a message whose sending failed. */
    fun sendErrorData(data: ChannelMessageDataEntity) {
        val channelId = data.channel_id ?: mCurrentChannel?._id ?: return
        val serverId = mServerId ?: return
        val nonce = data.nonce ?: createNonce()
        // A missing nonce is created and written back, so the server's reply can be matched to
        // this message.
        data.nonce = nonce
        addMessage(data)
        val attachments = data.attachments
        // A picture that never uploaded (no server path, local file known) is uploaded again; one
        // with a server path is sent as it is.
        if (attachments != null && attachments.path == null && attachments.localUri != null) {
            mUploadMessages[nonce] = data
            mChannelMessageViewModel.setUploadFile(serverId, File(attachments.localUri!!), nonce)
        } else if (attachments != null) {
            mChannelMessageViewModel.sendChannelMessageData(channelId, serverId, data.content, nonce, attachments)
        } else {
            mChannelMessageViewModel.sendChannelMessageData(channelId, data.content ?: "", nonce, serverId)
        }
    }

    /**
     * Milliseconds times 1000 plus the counter modulo 1000, so nonces made in the same millisecond
     * differ: 1700 ms with counters 4 and 5 gives 1700004 and 1700005.
     */
    private fun createNonce(): String = (System.currentTimeMillis() * 1000 + (sNonce++ % 1000)).toString()

    private fun createLocalMessage(channelId: String, nonce: String, type: String): ChannelMessageDataEntity {
        val user = UserSpUtils.getLoginUserBean()
        // The nonce serves as the local id until the server's copy brings the real one; notSend
        // marks the message as pending.
        return ChannelMessageDataEntity(
            _id = nonce,
            type = type,
            author = Author(user.vip_id, user.avatar, user.nickname, user.mark),
            channel_id = channelId,
            create_datetime = TimeUtils.getNowString(),
            nonce = nonce,
            server_id = mServerId,
            notSend = true
        )
    }

    private fun addMessage(message: ChannelMessageDataEntity) {
        mChatAdapter.addData(message)
        // Always scrolls to the newly added last row.
        findViewById<RecyclerView>(R.id.chat_recycler_view).scrollToPosition(mChatAdapter.itemCount - 1)
    }

    /** The server's copy of a sent message takes the place of the pending one. */
    private fun replaceSentMessage(message: ChannelMessageDataEntity) {
        // Matched by nonce, because the pending copy's id is only its nonce.
        val index = mChatAdapter.mData.indexOfFirst { it.nonce != null && it.nonce == message.nonce }
        val sent = message.apply {
            notSend = false
            error = false
        }
        // Saved locally whether or not it is on screen.
        mChannelMessageViewModel.saveChannelMessage(sent)
        if (index >= 0) {
            mChatAdapter.mData[index] = sent
            mChatAdapter.notifyItemChanged(index)
        } else if (mChatAdapter.mData.none { it._id == sent._id } && sent.channel_id == mCurrentChannel?._id) {
            // With no pending copy, it is added only if not already shown and only if it belongs
            // to the open channel.
            addMessage(sent)
        }
        // The ack goes under the channel shown.
        mCurrentChannel?._id?.let { mChannelMessageViewModel.updateAck(it, sent._id) }
    }

    private fun setMessageError(nonce: String) {
        // Only the first row with this nonce changes; when none matches, nothing happens.
        val index = mChatAdapter.mData.indexOfFirst { it.nonce == nonce }
        if (index >= 0) {
            mChatAdapter.mData[index].notSend = false
            mChatAdapter.mData[index].error = true
            mChatAdapter.notifyItemChanged(index)
        }
    }

    /** A send failed: every message still pending is shown as failed, to be sent again. */
    private fun markSendError() {
        mChatAdapter.mData.forEachIndexed { index, message ->
            if (message.notSend) {
                message.notSend = false
                message.error = true
                mChatAdapter.notifyItemChanged(index)
            }
        }
        // Pending uploads are forgotten too, so their later answers find no message and are
        // ignored.
        mUploadMessages.clear()
    }

    private fun removeMessage(messageId: String) {
        val index = mChatAdapter.mData.indexOfFirst { it._id == messageId }
        if (index >= 0) {
            mChatAdapter.removePosition(index)
        }
    }

    /** Long press on a message: copy, mark (with the right to mark), recall (one's own). */
    private fun showChatMenu(position: Int, view: View) {
        val bean = mChatAdapter.getItem(position)
        val channelId = mCurrentChannel?._id ?: return
        // Pending and failed messages get no menu.
        if (bean.notSend || bean.error) return
        val contentView = LayoutInflater.from(this).inflate(R.layout.message_pop_chat_menu, null)
        // Declared before the PopupWindow exists so that the click handlers can dismiss it.
        var popup: PopupWindow? = null
        contentView.findViewById<TextView>(R.id.pop_txt_copy).apply {
            visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnOneClick {
                ClipboardUtils.copyText(bean.content)
                ToastUtils.showShort("已复制")
                popup?.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.pop_txt_mark).apply {
            visibility = if (mPermissionHelper.hashMarkPermission(channelId, mServer?.is_owner, mServerId)) View.VISIBLE else View.GONE
            setOnOneClick {
                CreateMarkDialog.getInstance(bean, mServerId, ArrayList(mRoleList ?: arrayListOf())).show(supportFragmentManager, "CreateMarkDialog")
                popup?.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.pop_txt_delete).apply {
            // Recall shows only on messages whose author is the logged-in user.
            visibility = if (bean.author?._id == UserSpUtils.getLoginUserBean().vip_id) View.VISIBLE else View.GONE
            setOnOneClick {
                popup?.dismiss()
                deleteMessage(position)
            }
        }
        // Focusable and touchable outside, so a tap elsewhere dismisses the menu.
        popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(view)
        }
    }

    /** Asks before taking back one's message. */
    fun deleteMessage(position: Int) {
        val data = mChatAdapter.getItem(position)
        // A message without a channel id cannot be recalled.
        val channelId = data.channel_id ?: return
        DeleteMessageDialog.getInstance("确定撤回这条消息吗").setSureCallback {
            // The row leaves the list only when messageDeleteResult answers.
            mChannelMessageViewModel.deleteMessage(channelId, data._id)
        }.show(supportFragmentManager, "DeleteMessageDialog")
    }

    /** A message came through the socket: shown when it belongs to the open channel. */
    private fun handleSocketMessage(event: ImMessageEvent) {
        val json = event.json ?: return
        val data = try {
            val root = JsonParser.parseString(json).asJsonObject
            // The message may arrive wrapped in a data field or bare; both forms parse.
            val element = if (root.has("data")) root.get("data") else root
            GsonUtils.fromJson(element.toString(), ChannelMessageDataEntity::class.java)
        } catch (e: Exception) {
            LogUtils.e("socket message", e.message)
            null
        } ?: return
        // A message tagged with another community is ignored; one without server_id passes.
        if (data.server_id != null && data.server_id != mServerId) {
            return
        }
        // Only the open channel's messages go on.
        if (data.channel_id == null || data.channel_id != mCurrentChannel?._id) {
            return
        }
        mChannelMessageViewModel.saveChannelMessage(data)
        // One's own message is already shown as pending.
        val pending = mChatAdapter.mData.indexOfFirst { it.nonce != null && it.nonce == data.nonce }
        if (pending >= 0) {
            replaceSentMessage(data)
            return
        }
        // A message already shown by id is saved but not added again.
        if (mChatAdapter.mData.any { it._id == data._id }) {
            return
        }
        // In mark mode the message waits in mNewMessageList and the tip count grows.
        if (isMarkClick) {
            mNewMessageList.add(data)
            showNewMessageTip()
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.chat_recycler_view)
        // Checked before adding: at the bottom the list follows the new message; otherwise the
        // message counts toward the tip.
        val atBottom = !recyclerView.canScrollVertically(1)
        mChatAdapter.addData(data)
        if (atBottom) {
            recyclerView.scrollToPosition(mChatAdapter.itemCount - 1)
        } else {
            mNewMessageList.add(data)
            showNewMessageTip()
        }
        // The channel check above guarantees channel_id is not null here.
        mChannelMessageViewModel.updateAck(data.channel_id!!, data._id)
    }

    override fun handleOtherEvent(event: Any) {
        when (event) {
            is ImMessageEvent -> handleSocketMessage(event)
            is CreateChannelEvent -> {
                // A channel or group was made in this community's dialogs.
                if (event.serviceId == mServerId) {
                    mServerId?.let { mChannelViewModel.getChannelList(it) }
                }
            }
            // this community was left or deleted (here or by its owner elsewhere)
            is QuitCommunityEvent -> if (event.serverId == mServerId) finish()
            is ServerDeleteEvent -> if (event.server_id == mServerId) finish()
        }
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        // A synthetic delete key press removes the character before the cursor.
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).getEditView().dispatchKeyEvent(event)
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        emojicon?.emoji?.let {
            findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setEmojiView(it)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // back from a channel's settings: the channels as they are now
        if (mServer != null) mServerId?.let { mChannelViewModel.getChannelList(it) }
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.detail_drawer_layout)
        val panel = findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
        // Back closes the drawer first, then the panel, and only then leaves the screen.
        when {
            drawer.isDrawerOpen(GravityCompat.START) -> drawer.closeDrawer(GravityCompat.START)
            panel.visibility == View.VISIBLE -> KPSwitchConflictUtil.hidePanelAndKeyboard(panel)
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The tracker is released only while it still points at this screen's channel.
        if (mAckHelper.currentChannelId == mCurrentChannel?._id) {
            mAckHelper.currentChannelId = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Page size of each history request, and the threshold for whether more history exists.
         */
        private const val PAGE_SIZE = 50
        /**
         * States for showContent; each one shows a single content area.
         */
        private const val CONTENT_NONE = 0
        private const val CONTENT_CHAT = 1
        private const val CONTENT_PASSWORD = 2
        private const val CONTENT_JOIN = 3
        private const val CONTENT_DYNAMIC = 4
        private const val CONTENT_EMPTY = 5
        /**
         * Shared by all instances of this screen, so two open screens do not repeat nonces within
         * a millisecond while fewer than 1000 are made in it.
         */
        private var sNonce = 0L
    }
}
