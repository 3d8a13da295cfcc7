/*
 * Shows the user's conversation list in a swipe-menu RecyclerView, with a header holding an advert
 * banner, a search entry and a warning shown when the account is logged in elsewhere. Loading is a
 * chain: initData asks for the locally stored list, its observer sorts it and asks for stored last
 * messages, and that observer then requests the network list, whose observer applies unread counts
 * and fetches the latest messages. Incoming events arrive through handleOtherEvent and update
 * rows, unread totals and ordering in place. Apart from the initial empty list and swipe removal,
 * sortMessageList is the one path that replaces the adapter's rows. State is shared with two
 * singletons (unread acks with the currently open channel, and the bound chat list) and with
 * application fields that hold the last copied share link.
 */
package com.ralrora.module_message.ui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.MessageListHelper
import com.ralrora.lib_app.utils.SpFriendUtils
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.ForegroundEvent
import com.ralrora.lib_base.base.MyLifecycleHandler
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_im.ImMessageEvent
import com.ralrora.lib_im.MessageHistoryService
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_im.event.ChangeRemarkListEvent
import com.ralrora.lib_im.event.ChannelUpdateEvent
import com.ralrora.lib_im.event.FriendApplyEvent
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_im.event.ImServiceConnected
import com.ralrora.lib_im.event.LoginClientsBean
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.ChatMessageUnReadCountEvent
import com.ralrora.lib_model.common.bean.FriendUnReadCountEvent
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.event.LoginOtherClientsEvent
import com.ralrora.lib_model.im.event.HideBgEvent
import com.ralrora.lib_model.im.event.VipStatusEvent
import com.ralrora.lib_model.im.event.VoiceEndEvent
import com.ralrora.lib_model.im.model.bean.Ack
import com.ralrora.lib_model.im.model.bean.ChannelCreateBean
import com.ralrora.lib_model.im.model.bean.LeaveChatGroupEvent
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.message.event.ChangeGroupInfoEvent
import com.ralrora.lib_model.message.model.bean.AdvertsEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.adapter.MessageItemAdapter
import com.ralrora.module_message.ui.dialog.GiftDialog
import com.ralrora.module_message.utils.MessageDiffUtils
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.math.BigInteger
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.message_fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessageFragment : BaseAppVMFragment<MessageHomeViewModel>(), OnItemMenuClickListener {
    /**
     * Created on first use; rows are read back as ChatDataEntity by casting mAdapter.mData or
     * getItem results.
     */
    private val mAdapter by lazy { MessageItemAdapter() }
    private val mViewModel: MessageHomeViewModel by viewModel()
    private val mImViewModel: ImViewModel by viewModel()
    /**
     * Holds the most recent LoginClientsBean event; it is passed to the other-login screen when
     * the header warning is tapped, and stays null until that event arrives.
     */
    private var mLoginClientBean: LoginClientsBean? = null
    /**
     * Shared singleton holding per-channel acks (ackMap) and the id of the channel currently open;
     * setupUnRead reads both.
     */
    private val mAckHelper = AckUnReadHelper.getInstance()
    /**
     * First entry of the advert result; a tap on the header image opens its open_url and does
     * nothing while this is null.
     */
    private var mAdverts: AdvertsEntity? = null
    /**
     * Singleton that sortMessageList refreshes through bindChatMessageList, so
     * containerMessageChat lookups see the list as last sorted.
     */
    private val mMessageListHelper = MessageListHelper.getInstance()
    /**
     * Read at construction and re-read in onResume; showChatMessage compares its vip_id with a
     * message author's id.
     */
    private var mUserLoginBean: LoginUserBean = UserSpUtils.getLoginUserBean()
    /**
     * Assigned by MessageHistoryBinder once the bound service connects; null before that, so
     * history requests made through ?. are skipped.
     */
    private var mHistoryService: MessageHistoryService? = null
    /**
     * Inflated once and kept; later addRecyclerViewHeader calls only change visibility and
     * listeners on this same view.
     */
    private var mHeaderView: View? = null
    /**
     * Becomes true on a non-empty advert result and false when the close icon is tapped; it is
     * passed into addRecyclerViewHeader each time.
     */
    private var isShow: Boolean = false
    /**
     * Set from LoginClientsBean events: true when a client or web login is reported, false when
     * both are null.
     */
    private var isOtherLogin: Boolean = false


    override fun getLayoutResId(): Int = R.layout.message_fragment_home

    /**
     * Undoes the clipboard listener registered in registerClipEvents and the service binding made
     * in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener)
        context?.unbindService(mBinder)
    }

    /**
     * Order matters: clipboard events and the service binding start first, then the recycler is
     * set up, its adapter receives an empty list, and the header is added, so observers later
     * compare incoming sizes against zero rows.
     */
    override fun initView() {
        registerClipEvents()
        setupHeader()

        mVibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        val intent = Intent(context, MessageHistoryService::class.java)
        // Binding is asynchronous; mHistoryService is only set later in
        // MessageHistoryBinder.onServiceConnected.
        context?.bindService(intent, mBinder, Context.BIND_AUTO_CREATE)

        message_home_recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The creator runs for each swiped row, so menu labels reflect that row's current top and
        // is_mute values.
        message_home_recycler.setSwipeMenuCreator(mSwipeMenuCreator)

        message_home_recycler.setOnItemMenuClickListener(this)

        message_home_recycler.adapter = mAdapter
        // With no item animator, the frequent notifyItemChanged calls with payload 1 redraw rows
        // without change animations.
        message_home_recycler.itemAnimator = null

        // Starting from an empty list lets the first network result differ in size from itemCount
        // and be sorted in.
        mAdapter.setData(ArrayList())

        addRecyclerViewHeader(isShow, isOtherLogin)

    }

    /**
     * Safe to call repeatedly: the header is inflated and added only on the first call, and every
     * call reapplies the two visibility states from its arguments and sets the click handlers
     * again. Called from initView, the advert observer and LoginClientsBean events.
     */
    private fun addRecyclerViewHeader(isShow: Boolean, isOtherLogin: Boolean) {
        if (mHeaderView == null) {
            mHeaderView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.message_layout_home_search, message_home_recycler, false)

            message_home_recycler.addHeaderView(mHeaderView)

            // Zero delay and zero fade duration keep the scrollbar from fading out.
            message_home_recycler.scrollBarDefaultDelayBeforeFade = 0
            message_home_recycler.scrollBarFadeDuration = 0
        }
        // Visibility follows the argument, not the field; callers pass the isShow and isOtherLogin
        // fields.
        if (isShow) {
            mHeaderView?.findViewById<RCRelativeLayout>(R.id.rc_home_title_content)?.visibility =
                View.VISIBLE
        } else {
            mHeaderView?.findViewById<RCRelativeLayout>(R.id.rc_home_title_content)?.visibility =
                View.GONE
        }

        if (isOtherLogin) {
            LogUtils.e("txt_login_windows")
            mHeaderView?.findViewById<TextView>(R.id.txt_login_windows)?.visibility = View.VISIBLE
        } else {
            mHeaderView?.findViewById<TextView>(R.id.txt_login_windows)?.visibility = View.GONE
        }


        mHeaderView?.findViewById<TextView>(R.id.et_home_search)?.setOnOneClick {
            MessageHomeSearchActivity.startActivity(requireContext())
        }

        // Closing hides the banner area and clears isShow, so later header refreshes keep it
        // hidden until a non-empty advert result sets isShow true again.
        mHeaderView?.findViewById<ImageView>(R.id.im_home_close)?.setOnOneClick {
            mHeaderView?.findViewById<RCRelativeLayout>(R.id.rc_home_title_content)?.visibility =
                View.GONE
            this@MessageFragment.isShow = false
            mAdapter.notifyDataSetChanged()
        }

        mHeaderView?.findViewById<RCImageView>(R.id.im_home_header)?.setOnOneClick {
            // Ignored until an advert has been received.
            if (mAdverts != null) {
                ARouter.getInstance().build("/web/web")
                    .withString("url", mAdverts?.open_url)
                    .navigation()
            }
        }

        mHeaderView?.findViewById<TextView>(R.id.txt_login_windows)?.setOnOneClick {
            // Ignored until a LoginClientsBean event has been stored.
            if (mLoginClientBean != null) {
                ARouter.getInstance().build("/message/OtherLoginActivity")
                    .withParcelable("data", mLoginClientBean)
                    .navigation()
            }
        }
    }

    override fun initListener() {
        empty_view.setBtnEmptyClickCallback { }

        message_home_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val height: Int = dip2px(20f, requireContext())
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // A row tap opens the detail route. The title is the friend's nickname for channel_type 4
        // and channel_name otherwise, and the string flags become booleans only when equal to "1",
        // e.g. is_mute "1" gives true while "0" or null gives false.
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                val messageBean = mAdapter.getItem(position)
                ARouter.getInstance().build("/message/detail")
                    .withString("server_id", messageBean._id)
                    .withString("type", messageBean.channel_type.toString())
                    .withString("vip_id", messageBean.friend?._id)
                    .withString("is_owner", messageBean.owner)
                    .withParcelable("author", messageBean.friend)
                    .withString(
                        "title",
                        if (messageBean.channel_type == 4) messageBean.friend?.nickname else messageBean.channel_name
                    )
                    .withString("member_size", messageBean.member_cnt)
                    .withString("icon", messageBean.icon)
                    .withBoolean("is_mute", messageBean.is_mute == "1")
                    .withBoolean("is_top", messageBean.top == "1").navigation()

            }
        })
    }

    /**
     * Positions 0, 1 and 2 of menuBridge match the order mSwipeMenuCreator adds items: pin, mute,
     * close. The menu is closed first and the action runs 200 ms later on a new Handler.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge?.closeMenu()
        Handler().postDelayed(Runnable {
            when (menuBridge?.position) {
                // Pinning stamps the row with the current time and flips top locally before the
                // request; adapterPosition is sent along so the result observer can refresh that
                // row.
                0 -> {// 置顶
                    (mAdapter.mData[adapterPosition] as ChatDataEntity).last_message_time =
                        TimeUtils.getNowString()

                    // Only "0" becomes "1"; any other value, including null, becomes "0".
                    if (mAdapter.getItem(adapterPosition).top == "0") {
                        (mAdapter.mData[adapterPosition] as ChatDataEntity).top = "1"
                        mViewModel.setTopMessage(
                            mAdapter.getItem(adapterPosition)._id,
                            "1",
                            adapterPosition
                        )
                    } else {
                        (mAdapter.mData[adapterPosition] as ChatDataEntity).top = "0"
                        mViewModel.setTopMessage(
                            mAdapter.getItem(adapterPosition)._id,
                            "0",
                            adapterPosition
                        )
                    }
                }
                1 -> {
                    // 免打扰
                    var mute: Int
                    val messageId = mAdapter.getItem(adapterPosition)._id
                    // "0" turns into mute 1, and any other value turns into 0; the local is_mute
                    // is updated as a string before the request.
                    mute = if (mAdapter.getItem(adapterPosition).is_mute == "0") {
                        1
                    } else {
                        0
                    }
                    (mAdapter.mData[adapterPosition] as ChatDataEntity).is_mute = mute.toString()
                    mViewModel.muteMessage(messageId, mute, adapterPosition)
                }
                2 -> {
                    // 关闭消息
                    val messageId = mAdapter.getItem(adapterPosition)._id
                    // The row is removed right away without waiting for the request result, and
                    // the empty view appears once the last row is gone.
                    mViewModel.closeMessage(messageId, position = adapterPosition)
                    mAdapter.removePosition(adapterPosition)
                    if (mAdapter.itemCount == 0) {
                        empty_view.visibility = View.VISIBLE
                    }

                }
            }
        }, 200)
    }

    /**
     * Starts the load chain from the stored list and requests unread counts, the friend-apply
     * count, remarks and the gift state. Adverts and the other-login query wait 2 s. This method
     * also runs again when the user leaves a listed group.
     */
    override fun initData() {
        mViewModel.getMessageListDb()

        mImViewModel.getUnReadMessageCount()
        mViewModel.getFriendsApplyNum()
        mImViewModel.getRemarksList()
        mViewModel.getGift()
        Handler().postDelayed(Runnable {
            mViewModel.getAdverts()
            EventBus.getDefault().post(LoginOtherClientsEvent())
        }, 2000)
    }

    /**
     * Registers every result observer with this fragment as lifecycle owner; several of them call
     * each other's triggers, forming the load chain described above.
     */
    override fun startObserve() {
        mViewModel.getAdvertsResult().observe(this) { model ->
            val showSuccess = model.showSuccess
            // Only a non-empty advert list turns the banner on; a null or empty list leaves the
            // header as it is. Only the first advert is used.
            if (showSuccess != null) {
                if (!showSuccess.isNullOrEmpty()) {
                    isShow = true

                    addRecyclerViewHeader(isShow, isOtherLogin)

                    mAdverts = showSuccess.first()
                    val banner = mAdverts?.banner
                    if (banner != null) {
                        ImageLoader.displayImage(
                            requireContext(),
                            banner,
                            mHeaderView?.findViewById(R.id.im_home_header)
                        )
                    }
                    (message_home_recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        0,
                        0
                    )

                }
            }
        }

        // The gift dialog is shown whenever the result has a non-null active_app_time.
        mViewModel.getGiftResult().observe(this) { model ->
            val show = model.showSuccess

            if (show != null) {
                if (show.active_app_time != null) {
                    GiftDialog.getInstance().show(childFragmentManager, "gift")
                }
            }
        }

        mViewModel.getEmojiResult().observe(this, EmojiResultLogObserver)

        mViewModel.getFriendsApplyNumMessageResult().observe(this, FriendsApplyCountObserver)

        // On error, the empty view follows the current row count and the background is hidden. On
        // success, rows are re-sorted and unread counts reapplied only when the size differs: with
        // 5 rows shown and 5 returned, the new list is not used, yet last messages are still
        // requested for the 5 rows on screen.
        mViewModel.getMessageListResult().observe(this) { model ->
            if (model.showError != null) {
                if (mAdapter.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.GONE
                }
                EventBus.getDefault().post(HideBgEvent())
            }
            val showSuccess = model.showSuccess
            if (showSuccess != null) {

                if (showSuccess.size != mAdapter.itemCount) {
                    showSuccess.forEach { bean ->
                        bean.mute = bean.is_mute
                    }
                    sortMessageList(showSuccess)
                    // the new rows take the unread counts already known (the acks may come first)
                    setupUnRead()
                }

                if (mAdapter.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.GONE
                }

                // Requests last messages for the rows as they stand after sorting, not for
                // showSuccess itself.
                mViewModel.getLastMessage(mAdapter.mData as ArrayList<ChatDataEntity>)
            }
        }

        // Stored-list result: mute is copied into is_mute, the rows are sorted in, the background
        // is hidden, and stored last messages are requested; that result's observer then asks for
        // the network list.
        mViewModel.getMessageListDbResult().observe(this) { model ->
            val showSuccess = model.showSuccess
            if (showSuccess != null) {
                showSuccess.forEach { bean ->
                    bean.is_mute = bean.mute
                }

                sortMessageList(showSuccess as ArrayList<ChatDataEntity>)

                if (showSuccess.isNotEmpty()) {
                    EventBus.getDefault().post(HideBgEvent())
                }

                LogUtils.e("messageListDbResult")
                EventBus.getDefault().post(HideBgEvent())
                mViewModel.getLastMessageDb(mAdapter.mData as ArrayList<ChatDataEntity>)
            }
        }

        // showSuccess is the row position passed to notifyItemChanged; on error only a toast is
        // shown.
        mViewModel.getMuteMessageResult().observe(this) { model ->
            if (model.showError != null) {
                ToastUtils.showShort("设置失败，请重新尝试")
            }
            val showSuccess = model.showSuccess
            if (showSuccess != null) {

                mAdapter.notifyItemChanged(showSuccess, 1)

            }
        }

        // After a pin change succeeds, the row is redrawn and the list is re-sorted so pinned rows
        // move ahead of unpinned ones.
        mViewModel.getTopMessageResult().observe(this) { model ->
            if (model.showError != null) {
                ToastUtils.showShort("置顶失败,请重新尝试...")

            }
            val showSuccess = model.showSuccess
            if (showSuccess != null) {
                mAdapter.notifyItemChanged(showSuccess, 1)
                sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
            }
        }

        // On either error or success, the history fetch from the service runs once, gated by the
        // "first_login" preference, which is then written "1" so later results skip it.
        mViewModel.getLastMessageResult().observe(this) { model ->
            if (model.showError != null) {
                val string = UserSpUtils.getString("first_login")
                if (string.isNullOrEmpty()) {
                    mHistoryService?.getHistoryMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
                    UserSpUtils.putString("first_login", "1")
                }
            }
            val showSuccess = model.showSuccess
            if (showSuccess != null) {

                // Each row is checked against every returned message by channel_id, with a null id
                // compared as "". When several messages share one channel, the last one in the
                // list is the one kept on the row.
                mAdapter.mData.forEach { chatDataEntity ->
                    showSuccess.forEach { messageDataBean ->
                        if (chatDataEntity._id == (messageDataBean.channel_id ?: "")) {
                            chatDataEntity.message_last = messageDataBean
                            chatDataEntity.last_message_id = messageDataBean._id
                            chatDataEntity.last_message_time = messageDataBean.create_datetime
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()

                val string = UserSpUtils.getString("first_login")
                if (string.isNullOrEmpty()) {
                    mHistoryService?.getHistoryMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
                    UserSpUtils.putString("first_login", "1")
                }
            }
        }

        // Attaches stored last messages the same way as the network observer, redraws all rows,
        // then requests the network list, which continues the load chain.
        mViewModel.getLastDbMessageResult().observe(this) { list: List<ChannelMessageDataEntity>? ->
            val arrayList = ArrayList<ChatDataEntity>()
            mAdapter.mData.forEach { chatDataEntity ->
                list?.forEach { messageDataBean ->
                    if (chatDataEntity._id == (messageDataBean.channel_id ?: "")) {
                        chatDataEntity.message_last = messageDataBean
                        chatDataEntity.last_message_id = messageDataBean._id
                        chatDataEntity.last_message_time = messageDataBean.create_datetime

                        arrayList.add(chatDataEntity)
                    }
                }
            }
            mAdapter.notifyDataSetChanged()

            LogUtils.e("lastDbMessageResult")

            mViewModel.getMessageList()
        }
        // Acks are keyed by channel_id; entries with a null id are dropped, and for a duplicate id
        // the later ack replaces the earlier. The map is handed to the shared helper before the
        // counts are applied to rows.
        mImViewModel.unReadMessageCountResult.observe(this) { model ->
            if (model.showError != null) {
            }
            val showSuccess = model.showSuccess
            if (showSuccess != null) {

                val acks = HashMap<String, Ack>()
                showSuccess.acks?.forEach {
                    if (it.channel_id != null) {
                        acks[it.channel_id!!] = it
                    }
                }
                mAckHelper.bindAckUnReadValue(acks)
                setupUnRead()
            }
        }

        // After the remark list is bound, all rows are redrawn and ChangeRemarkListEvent is posted
        // for other listeners.
        mImViewModel.remarkResult.observe(this) { model ->
            val showSuccess = model.showSuccess
            if (showSuccess != null) {
                mRemarkListHelper.bindRemarkList(showSuccess)
                mAdapter.notifyDataSetChanged()
                EventBus.getDefault().post(ChangeRemarkListEvent())
            }
        }

        mInviteViewModel.getInviteCodeDetailResult().observe(this, GoToNewCommunityObserver(mInviteViewModel, this))
    }

    /**
     * Rebuilds every row's unreadCount from the shared ack map: a row without an ack gets 0, and
     * the channel currently open also gets 0. The total sums only rows whose is_mute is "0".
     * Example: A has ack 3 and is not muted, B has ack 2 and is muted, C is the open channel with
     * ack 5; the rows become 3, 2 and 0, and the total is 3.
     */
    private fun setupUnRead(): Long {
        val itemCount = mAdapter.itemCount
        var count = 0L
        for (index in 0 until itemCount) {
            val item = mAdapter.getItem(index) as ChatDataEntity
            item.unReadCount = 0L
            val ack = mAckHelper.ackMap?.get(item._id)
            if (ack != null) {
                // A null current channel id is replaced by "-1", so when no chat is open every row
                // with an ack takes its count.
                if (item._id != (mAckHelper.currentChannelId ?: "-1")) {
                    item.unReadCount = ack.unread_count
                }
            }
            if (item.is_mute == "0") {
                count += item.unReadCount
            }
            // Every row is notified with payload 1, whether or not its count changed.
            mAdapter.notifyItemChanged(index, 1)
        }
        // The total is broadcast only when the user's open_not_read setting is "1"; it is returned
        // either way.
        if (UserSpUtils.getLoginUserSettingsBean()?.notice_setting?.open_not_read == "1") {
            EventBus.getDefault().post(ChatMessageUnReadCountEvent(count))
        }
        return count
    }

    /**
     * One event may match several of the separate if blocks, but the else-if chain from
     * ChannelMessageDataEntity to FriendApplySuccessEvent takes at most one branch.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is AckUnReadHelper.ClearUnRead) {
            setupUnRead()
        }

        if (event is ImServiceConnected) {
            mViewModel.getMessageList()
            mImViewModel.getUnReadMessageCount()
            mImViewModel.getRemarksList()
        }

        if (event is RemarkEntity) {
            mAdapter.notifyDataSetChanged()
        }

        if (event is ForegroundEvent) {
            event.boolean
        }

        // A message entity is applied to its row and the list is re-sorted so that row moves by
        // its new time.
        if (event is ChannelMessageDataEntity) {
            handleAddMessage(event)
            sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
        } else if (event is ImMessageEvent) {
            // The JSON payload is parsed into MessageDetailActivity.EventMessageData. Its unread
            // ack is keyed by channel_id, falling back to server_id and then to "", before the
            // message is saved and applied to the list.
            val eventMessageData = GsonUtils.fromJson(
                event.json,
                MessageDetailActivity.EventMessageData::class.java
            )
            val data = eventMessageData.data
            if (data != null) {
                mAckHelper.addChannelUnRead(
                    data.channel_id ?: data.server_id ?: "",
                    data._id,
                    data.server_id ?: "",
                    data
                )
            }
            if (data != null) {
                mImViewModel.saveChannelMessage(data)
                handleAddMessage(data)
            }
            sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
        } else if (event is ChannelCreateBean) {
            val data = event.data
            if (data != null) {
                // Only a new channel of type 4 or 5 triggers a refetch of the list.
                if (data.channel_type == 4 || data.channel_type == 5) {
                    mViewModel.getMessageList()
                }
            }
        } else if (event is LeaveChatGroupEvent) {
            val data = event.data?.server_id
            // initData runs again only when the left group is in the bound list, which includes
            // the delayed advert and other-login requests.
            val containerMessageChat = mMessageListHelper.containerMessageChat(data)
            if (containerMessageChat != null) {
                initData()
            }
        } else if (event is FriendApplyEvent) {
            val author = event.data
            // The pending count goes up by 1 for each apply event whose author has an id; the
            // count event is posted even when it did not change.
            if (author != null && author._id != null) {
                SpFriendUtils.addUnHandleNewFriend(1)
            }
            EventBus.getDefault().post(FriendUnReadCountEvent(SpFriendUtils.getNewFriendCount()))
        } else if (event is FriendApplySuccessEvent) {
            val author = event.data
            if (author != null) {
                val id = author._id
                if (id != null) SpFriendUtils.removeUnHandleNewFriend(id)
            }
            EventBus.getDefault().post(FriendUnReadCountEvent(SpFriendUtils.getNewFriendCount()))
        }

        // Recomputing unread and re-sorting also refreshes each row's is_voice flag against the
        // application's voiceServerId.
        if (event is VoiceEndEvent) {
            if (mAdapter.mData.isNotEmpty()) {
                setupUnRead()
                sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
            }
        }
        if (event is ChangeGroupInfoEvent) {
            changeGroupInfo(event)
        }
        if (event is ChannelUpdateEvent) {
            changeGroupInfoSocket(event)
        }

        if (event is VipStatusEvent) {
            // Updates only the first row whose friend id matches; break stops the search there.
            for ((index, messageDataBean) in mAdapter.mData.withIndex()) {
                if (messageDataBean.friend?._id == event.data.vip_id) {
                    messageDataBean.friend?.online_status = event.data.online_status.toString()
                    mAdapter.notifyItemChanged(index)
                    break
                }
            }
        }

        // The bean is stored even when clients is null, in which case the header is left
        // unchanged. Either a client or a web entry shows the warning; both null hide it.
        if (event is LoginClientsBean) {
            mLoginClientBean = event
            val clients = event.clients
            if (clients != null) {
                LogUtils.e("LoginClientsEvent")
                if (clients.client != null) {
                    LogUtils.e("client")
                    isOtherLogin = true
                    addRecyclerViewHeader(isShow, isOtherLogin)
                }
                if (clients.web != null) {
                    LogUtils.e("web")
                    isOtherLogin = true
                    addRecyclerViewHeader(isShow, isOtherLogin)
                }
                if (clients.client == null && clients.web == null) {
                    LogUtils.e("isOtherLogin")
                    isOtherLogin = false
                    addRecyclerViewHeader(isShow, isOtherLogin)
                }
            }
        }

        if (event is ChangeRemarkEvent) {
            mImViewModel.getRemarksList()
        }

    }

    /**
     * Looks up the listed chat by server_id, then copies the socket's channel fields onto the
     * adapter row with the same _id. Stamping the time with now moves the row to the front of its
     * pinned or unpinned group once re-sorted. return@let ends the whole let block, so iteration
     * stops after the first match.
     */
    private fun changeGroupInfoSocket(event: ChannelUpdateEvent) {
        val data = event.data?.server_id
        val containerMessageChat = mMessageListHelper.containerMessageChat((data))
        containerMessageChat?.let {
            mAdapter.mData.forEach {
                if (it._id == containerMessageChat._id) {
                    it.channel_name = event.data?.channel_name
                    it.member_cnt = event.data?.member_cnt.toString()
                    it.icon = event.data?.icon
                    it.is_mute = event.data?.is_mute
                    it.mute = event.data?.mute
                    it.top = event.data?.top
                    it.last_message_time = TimeUtils.getNowString()
                    mViewModel.saveLastMessage(it)
                    sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
                    return@let
                }
            }
        }
    }

    /**
     * Same update as changeGroupInfoSocket, fed from the values carried by ChangeGroupInfoEvent
     * instead of a socket payload.
     */
    private fun changeGroupInfo(event: ChangeGroupInfoEvent) {
        val containerMessageChat = mMessageListHelper.containerMessageChat((event.serverId))
        containerMessageChat?.let {
            mAdapter.mData.forEach {
                if (it._id == containerMessageChat._id) {
                    it.channel_name = event.channelName
                    it.member_cnt = event.cnt.toString()
                    it.icon = event.channelIcon
                    it.is_mute = event.is_mute
                    it.mute = event.mute
                    it.top = event.top
                    it.last_message_time = TimeUtils.getNowString()
                    mViewModel.saveLastMessage(it)
                    sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
                    return@let
                }
            }
        }
    }

    /**
     * Handles only channel types 4 and 5. An unknown channel triggers a list refetch, while a
     * known one gets its last message time and id updated and saved. The row id is channel_id for
     * type 4 and server_id for type 5, and membership is tested with ChatDataEntity equality
     * against a row built from only that id.
     */
    private fun handleAddMessage(messageBean: ChannelMessageDataEntity) {
        if (messageBean.channel_type != 4 && messageBean.channel_type != 5) {
            return
        }
        val chatMessage = mMessageListHelper.containerMessageChat(messageBean.channel_id)

        // setupUnRead runs as an argument, so counts and the unread event are refreshed for every
        // type 4 or 5 message, even when showChatMessage returns early.
        showChatMessage(chatMessage, messageBean, mAckHelper.currentChannelId, setupUnRead())

        if (chatMessage == null) {
            mViewModel.getMessageList()
        } else {
            chatMessage.last_message_time = messageBean.create_datetime
            chatMessage.last_message_id = messageBean._id
            mViewModel.saveLastMessage(chatMessage)
        }

        val serverId =
            if (messageBean.channel_type == 4) messageBean.channel_id else messageBean.server_id
        if (serverId.isNullOrEmpty()) {
            return
        }
        if (!mAdapter.mData.contains(ChatDataEntity(serverId))) {
            mViewModel.getMessageList()
        } else {
            // server_id is overwritten so that updateMessageContent sees the row id. That method
            // matches on server_id.
            messageBean.server_id = serverId
            updateMessageContent(messageBean)
        }
    }

    /**
     * Returns early when there is no row, when the row is muted, when its channel is the one open,
     * when the current user wrote the message, or when the app is in the background.
     */
    private fun showChatMessage(
        data: ChatDataEntity?,
        messageBean: ChannelMessageDataEntity,
        currentChannelId: String?,
        totalUnRead: Long
    ) {
        if (data == null) {
            return
        }
        if (data.is_mute == "1") {
            return
        }
        if (data._id == currentChannelId) {
            return
        }
        if (messageBean.author?._id == mUserLoginBean.vip_id) {
            return
        }
        if (!MyLifecycleHandler.isApplicationInForeground()) {
            return
        }
        if (UserSpUtils.getLoginUserSettingsBean()?.notice_setting?.open_not_read == "1") {
        }
    }

    private fun createChatNotify(
        messageBean: ChannelMessageDataEntity,
        data: ChatDataEntity,
        currentChannelId: String?,
        totalUnRead: Int
    ) {
        val manager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val content = when (messageBean.type) {
            "0" -> messageBean.content
            "1" -> "[图片]"
            else -> "系统消息"
        }

        val intent = Intent(context, MessageDetailActivity::class.java)
        intent.putExtra("content", content)
        intent.putExtra("server_id", data._id)
        intent.putExtra("type", data.channel_type.toString())
        intent.putExtra("vip_id", data.friend?._id)
        intent.putExtra(
            "title",
            if (data.channel_type == 4) data.friend?.nickname else data.channel_name
        )
        intent.putExtra("author", data.friend)

        val activity = PendingIntent.getActivity(
            requireContext(), 110, intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val builder = NotificationCompat.Builder(requireContext(), "chat")
            .setContentTitle(if (data.channel_type == 4) data.friend?.nickname else data.channel_name)
            .setContentText(
                if (data.channel_type != 4) "${messageBean.author?.nickname}:$content" else content
            )
            .setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_ALL) //设置默认的提示音，振动方式，灯光
            .setSmallIcon(R.mipmap.icon_logo)
            .setContentIntent(activity)
            .setAutoCancel(true)
            .setNumber(totalUnRead)
            .build()
        manager.notify(BigInteger(data._id).toInt(), builder)
    }

    /**
     * Returns the updated row, or null when no row has this server_id.
     */
    @Synchronized
    private fun updateMessageContent(messageBean: ChannelMessageDataEntity): ChatDataEntity? {
        val itemCount = mAdapter.itemCount
        for (index in 0 until itemCount) {
            val item = mAdapter.getItem(index) as ChatDataEntity
            if (item._id == (messageBean.server_id ?: "")) {
                item.message_last = messageBean
                item.last_message_id = messageBean._id
                item.last_message_time = messageBean.create_datetime
                mAdapter.notifyItemChanged(index, 1)
                return item
            }
        }
        return null
    }

    /**
     * Binds the helper to the incoming list first, then splits rows into pinned (top "1") and all
     * others, so null or "0" count as unpinned. is_voice is reset and set true only for the row
     * whose id equals the application's voiceServerId. Each group is ordered by descending
     * last_message_time compared as strings, with a fixed fallback for empty times. Example: B
     * pinned, A and C unpinned with C newer gives B, C, A.
     */
    private fun sortMessageList(messages: ArrayList<ChatDataEntity>) {
        mMessageListHelper.bindChatMessageList(messages)
        val topList = ArrayList<ChatDataEntity>()
        val normalList = ArrayList<ChatDataEntity>()
        val itemList = ArrayList<ChatDataEntity>()

        val voiceServerId = (activity?.application as BaseApplication).voiceServerId
        messages.forEach {
            if (it.top == "1") {
                topList.add(it)
            } else {
                normalList.add(it)
            }

            it.is_voice = false
            if (voiceServerId == it._id) {
                it.is_voice = true
            }
        }
        if (topList.size > 1) {
            topList.sortByDescending {
                // String order matches time order only while every value, fallback included, has
                // the same fixed-width date-time shape.
                if (it.last_message_time.isNullOrEmpty()) "2021-01-01 00:00:00" else it.last_message_time
            }
        }
        if (normalList.size > 1) {
            normalList.sortByDescending {
                if (it.last_message_time.isNullOrEmpty()) "2021-01-01 00:00:00" else it.last_message_time
            }
        }
        itemList.addAll(topList)
        itemList.addAll(normalList)

        // toList hands setAdapterData a separate copy of itemList.
        setAdapterData(itemList.toList())

    }

    /**
     * The diff compares the adapter's current rows with a mutable copy of the new list and detects
     * moves (the true flag); its updates are dispatched, then the adapter receives the new list.
     */
    private fun setAdapterData(data: List<ChatDataEntity>) {
        val diffKT = DiffUtil.calculateDiff(MessageDiffUtils(mAdapter.mData, data.toMutableList()), true)
        diffKT.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)
    }

    /**
     * When the network returns, the list, unread counts, remarks and adverts are requested again,
     * along with the other-login query.
     */
    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        mViewModel.getMessageList()
        mImViewModel.getUnReadMessageCount()
        mImViewModel.getRemarksList()
        mViewModel.getAdverts()
        EventBus.getDefault().post(LoginOtherClientsEvent())
    }

    override fun onHandleDisconnected() {
    }

    /**
     * Each resume queries other logins, recomputes unread counts and ordering when rows exist, and
     * re-reads the login user. A share link copied since the last check is handled here: the 6
     * characters right after SHARE_BASE_URL are sent as the invite code and the text is recorded
     * as handled. Any failure, such as text shorter than the base URL plus 6, is swallowed.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(LoginOtherClientsEvent())
        if (mAdapter.mData.isNotEmpty()) {
            setupUnRead()
            sortMessageList(mAdapter.mData as ArrayList<ChatDataEntity>)
        }
        mUserLoginBean = UserSpUtils.getLoginUserBean()
        setupHeader()
        try {
            if ((activity?.application as BaseApplication).mCurrentContent != (activity?.application as BaseApplication).mLastContent) {
                if ((activity?.application as BaseApplication).mCurrentContent!!.isNotEmpty()) {
                    val substring =
                        (activity?.application as BaseApplication).mCurrentContent!!.substring(
                            ConstantUtils.SHARE_BASE_URL.length,
                            ConstantUtils.SHARE_BASE_URL.length + 6
                        )
                    mInviteViewModel.inviteCodeDetail(substring)
                    (activity?.application as BaseApplication).mLastContent =
                        (activity?.application as BaseApplication).mCurrentContent
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun setupHeader() {
    }

    /**
     * Assigned in registerClipEvents and read again in onDestroy.
     */
    private lateinit var mClipboardManager: ClipboardManager
    private lateinit var mOnPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener
    /**
     * Builds the right-swipe menu for each row; labels come from the row that getItem(viewType)
     * returns. Items are added as pin, mute and close, the order the position checks in
     * onItemClick depend on.
     */
    private val mSwipeMenuCreator =
        SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val topItem =
                SwipeMenuItem(requireContext())

            topItem.text =
                if ((mAdapter.getItem(viewType) as ChatDataEntity).top == "0") "置顶" else "取消置顶"
            topItem.setBackgroundColorResource(R.color.message_menu_bg_grey)
            topItem.setTextColorResource(R.color.white)
            // Every item is 70 dp high; pin and close are 80 dp wide and mute is 85 dp.
            topItem.height = dip2px(70f, requireContext())
            topItem.width = dip2px(80f, requireContext())
            topItem.textSize = 14

            val closeItem =
                SwipeMenuItem(requireContext())
            closeItem.text = "关闭"
            closeItem.setBackgroundColorResource(R.color.message_menu_bg_red)
            closeItem.setTextColorResource(R.color.white)
            closeItem.height = dip2px(70f, requireContext())
            closeItem.width = dip2px(80f, requireContext())
            closeItem.textSize = 14

            val muteItem =
                SwipeMenuItem(requireContext())
            muteItem.text =
                if ((mAdapter.getItem(viewType) as ChatDataEntity).is_mute == "0") "免打扰" else "取消免打扰"
            muteItem.setBackgroundColorResource(R.color.message_menu_bg_mute)
            muteItem.setTextColorResource(R.color.white)
            muteItem.height = dip2px(70f, requireContext())
            muteItem.width = dip2px(85f, requireContext())
            muteItem.textSize = 14

            rightMenu.addMenuItem(topItem)
            rightMenu.addMenuItem(muteItem)
            rightMenu.addMenuItem(closeItem)
        }

    /**
     * Registers a listener that stores the full text of any new clip containing SHARE_BASE_URL
     * followed by non-whitespace into the application's mCurrentContent. Pending content is
     * checked once right away. Any exception inside is swallowed.
     */
    private fun registerClipEvents() {
        try {
            mClipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            mOnPrimaryClipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
                // Only the first item of the primary clip is read.
                if (mClipboardManager.hasPrimaryClip() && mClipboardManager.primaryClip!!.itemCount > 0) {
                    val addedText = mClipboardManager.primaryClip!!.getItemAt(0).text

                    LogUtils.d("TAG", "复制、剪切的内容为：$addedText")
                    val regex = ConstantUtils.SHARE_BASE_URL + "[^\\s]*"
                    val pattern = Pattern.compile(regex)
                    // clips without text (e.g. images or URIs) have no text to match
                    val matcher = pattern.matcher(addedText ?: "")
                    if (matcher.find()) {
                        (activity?.application as BaseApplication).mCurrentContent =
                            addedText.toString()
                        LogUtils.d("TAG", "复制、剪切的内容为：${(activity?.application as BaseApplication).mCurrentContent}")
                    }
                }
            }

            mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener)

            if ((activity?.application as BaseApplication).mCurrentContent != (activity?.application as BaseApplication).mLastContent) {
                mInviteViewModel.inviteCodeDetail((activity?.application as BaseApplication).mCurrentContent)
                (activity?.application as BaseApplication).mLastContent =
                    (activity?.application as BaseApplication).mCurrentContent!!.substring(
                        ConstantUtils.SHARE_BASE_URL.length,
                        ConstantUtils.SHARE_BASE_URL.length + 6
                    )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * When the fragment is shown again, it repeats the other-login query and checks for an
     * unhandled share link.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            EventBus.getDefault().post(LoginOtherClientsEvent())
            try {
                if ((activity?.application as BaseApplication).mCurrentContent != (activity?.application as BaseApplication).mLastContent) {
                    mInviteViewModel.inviteCodeDetail((activity?.application as BaseApplication).mCurrentContent)
                    (activity?.application as BaseApplication).mLastContent =
                        (activity?.application as BaseApplication).mCurrentContent!!.substring(
                            ConstantUtils.SHARE_BASE_URL.length,
                            ConstantUtils.SHARE_BASE_URL.length + 6
                        )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs the same checks when the fragment becomes visible to the user. The inner try keeps a
     * failed substring from skipping the unread recompute that follows.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            EventBus.getDefault().post(LoginOtherClientsEvent())
            try {
                if ((activity?.application as BaseApplication).mCurrentContent != (activity?.application as BaseApplication).mLastContent) {
                    mInviteViewModel.inviteCodeDetail((activity?.application as BaseApplication).mCurrentContent)

                    try {
                        (activity?.application as BaseApplication).mLastContent =
                            (activity?.application as BaseApplication).mCurrentContent!!.substring(
                                ConstantUtils.SHARE_BASE_URL.length,
                                ConstantUtils.SHARE_BASE_URL.length + 6
                            )
                    } catch (e: Exception) {
                    }
                }
                if (!mAdapter.mData.isNullOrEmpty()) {
                    setupUnRead()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Casts the binder to MessageHistoryService.ImBinder to reach the service. A disconnect
     * changes nothing, so mHistoryService keeps its last value.
     */
    inner class MessageHistoryBinder : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mHistoryService =
                (service as MessageHistoryService.ImBinder?)?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * The same connection object is passed to bindService and unbindService, as Android requires
     * for unbinding.
     */
    private val mBinder = MessageHistoryBinder()
    private lateinit var mVibrator: Vibrator

    /**
     * Obtained through Koin like the other view models; used for invite code lookups and their
     * result observer.
     */
    private val mInviteViewModel: InviteViewModel by viewModel()
}
