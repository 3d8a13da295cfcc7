/*
 * Shows one user's profile in a bottom sheet and refreshes it as network results arrive. initView
 * reads the arguments that getInstance packed, then starts the community loads, and initData
 * starts the user-info, post and follow loads on FriendViewModel. The LiveData observers
 * registered in startObserve redraw the views, mostly through setupView. Click handlers hand work
 * to FriendInfoHelper, which is built from the same two view models, so its requests report back
 * through these same observers. The flags isVoice and isSendVoice are changed by click handlers,
 * by helper lambdas and by observers, and together they decide whether a user-info reply opens a
 * voice chat, shows a confirm dialog or just redraws the profile.
 */
package com.ralrora.lib_im.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomFriendSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.dialog.CoinSureDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.NestFullRecyclerView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_im.R
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_im.utils.FriendInfoHelper
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.MuteViewModel
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.event.DeleteFriendEvent
import com.ralrora.lib_model.im.event.VipStatusEvent
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.VoiceInfoEntity
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The shown user is identified by mVipId, which setInfoStatus and setupHeader copy from
 * mAuthor._id. Most requests and comparisons use that id.
 */
class FriendInfoNewDialog : BaseBottomFriendSheetDialog() {

    /**
     * Holds the most recent entity passed to setupView. It stays null until the first successful
     * userInfoResult, and until then the group-message and menu actions receive null.
     */
    private var mFriend: FriendInfoEntity? = null
    /**
     * Starts as the "author" argument. Each friend load replaces it through convertFriend2Author,
     * so later reads see the refreshed avatar, nickname and mark.
     */
    private var mAuthor: Author? = null
    /**
     * Passed to every getUserInfo call as given. The add/delete button does nothing while it is
     * null, because that click runs inside mServerId?.let.
     */
    internal var mServerId: String? = null
    /**
     * Taken from the "is_friend" argument at first. setupBaseInfo overwrites it on each load:
     * false when is_friend is 0, true for any other value.
     */
    private var isFriend = false
    /**
     * The string "0" selects the first mute label in initView; any other string selects the
     * second. The mute click passes whatever value the field holds at that moment.
     */
    private var isBan = "0"

    /**
     * Called after a successful friendBlackResult. It can be assigned directly or through
     * setBlackCallback.
     */
    var mOnBlackCallable: (() -> Unit)? = null
    /**
     * Called with an empty argument after kickMemberResult succeeds. Nothing happens if it was
     * never set.
     */
    private var mOnOutUserCallback: ((String) -> Unit)? = null
    private var mOnMuteUserCallback: ((String) -> Unit)? = null
    /**
     * initListener passes the value this field holds at that moment into the seek-bar listener, so
     * an assignment made after initListener has run never reaches that listener.
     */
    private var mOnSeekbarCallback: ((String, Int) -> Unit)? = null

    /**
     * Each provider is created with the dialog but only invoked on the first access of its
     * matching lazy property below.
     */
    private val mUserBeanInit = FriendInfoNewDialogUserBeanProvider()
    private val mMessageListHelperInit = FriendInfoNewDialogMessageListHelperProvider()
    private val mPermissionHelperInit = FriendInfoNewDialogPermissionHelperProvider()
    /**
     * Its vip_id is compared with the shown user's id to detect the viewer's own profile, which
     * hides every action in setInfoStatus and changes the icon slots in friendCommunityListResult.
     */
    private val mUserBean by lazy {
        mUserBeanInit()
    }
    /**
     * Lazy, so the two viewModel delegates are first read when the helper is first used, not when
     * the dialog is constructed.
     */
    internal val mHelper by lazy {
        FriendInfoHelper(mViewModel, mMuteViewModel)
    }
    /**
     * Supplies the chat-container argument that sendPrivateClick receives for mVipId.
     */
    internal val mMessageListHelper by lazy {
        mMessageListHelperInit()
    }

    fun setOnOutUserCallback(onOutUserCallback: ((String) -> Unit)?) {
        mOnOutUserCallback = onOutUserCallback
    }

    fun setOnMuteUserCallback(onMuteUserCallback: ((String) -> Unit)?) {
        mOnMuteUserCallback = onMuteUserCallback
    }

    fun setOnSeekbarCallback(onSeekbarCallback: ((String, Int) -> Unit)?) {
        mOnSeekbarCallback = onSeekbarCallback
    }

    /**
     * Read from the "isOwner" argument. In setInfoStatus it takes precedence over isVoice: it
     * shows the owner container and hides the add/delete button.
     */
    private var isOwner = false

    /**
     * Set only when setUpVoiceInfo accepts the entity's voice_info. While it is null, tapping the
     * voicing container does nothing.
     */
    internal var mVoiceInfo : VoiceInfoEntity? = null

    private var mChannelId : String? = null
    private var mChannelVoiceId : String? = null
    /**
     * Also compared against the ids carried by EventBus events in handleOtherEvent. It is passed
     * into almost every helper call.
     */
    internal var mVipId : String? = null

    /**
     * setupOnlineInfo sets this to true for status values "1" to "4" and to false for anything
     * else, including a missing status.
     */
    private var isOnline = false

    /**
     * Created in initView. The seek-bar touch handler uses both lateinit fields, so that handler
     * must not run before initView, or the property access throws.
     */
    private lateinit var bubbleView: TextView
    private lateinit var topWindow: FixedPopupWindow

    /**
     * Used by initPermission for the kick and mute checks, and handed to the helper for the more
     * menu.
     */
    private val mPermissionHelper by lazy {
        mPermissionHelperInit()
    }
    /**
     * Both values come from the arguments. initPermission goes ahead only when mIsCommunity is
     * true, and mIsCommunityOwner becomes the "1"/"0" flag sent with each permission check.
     */
    private var mIsCommunityOwner = false
    private var mIsCommunity = false
    /**
     * These Koin delegates tie both view models to this fragment, and mHelper is given the same
     * instances.
     */
    private val mViewModel by viewModel<FriendViewModel>()
    private val mMuteViewModel by viewModel<MuteViewModel>()

    /**
     * Reloads the profile when an event names the shown user. If both ids are null the comparison
     * is true, but mVipId?.let still skips the request.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is FriendApplySuccessEvent) {
            if (event.data?._id == mVipId) {
                mVipId?.let {
                    mViewModel.getUserInfo(it, mServerId)
                }
            }
        }
        // VIP status changes for the shown user trigger the same reload as a friend-apply success.
        if (event is VipStatusEvent) {
            if (event.data.vip_id == mVipId) {
                mVipId?.let {
                    mViewModel.getUserInfo(it, mServerId)
                }
            }
        }
    }

    /**
     * Looks each view up from the fragment's root on every call, with no caching. requireView
     * throws IllegalStateException when the view does not exist, so this helper only works between
     * view creation and destruction.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    override fun getLayoutId(): Int {
        return R.layout.im_dialog_add_info
    }

    /**
     * Every handler below reads the dialog's fields when it is tapped, not when it is registered.
     * The exceptions are the seek-bar change listener, which is built once, and anything passed by
     * value at registration time.
     */
    override fun initListener() {
        // Does nothing until the author id is known. The follow or unfollow result comes back
        // through dynamicFollowResult, which updates the labels.
        findViewById<RCRelativeLayout>(R.id.rc_subcribe).setOnOneClick {
            mAuthor?._id?.let {
                mViewModel.postFollow(it)
            }
        }
        findViewById<TextView>(R.id.txt_friend_id).setOnOneClick {
            mHelper.idClick(activity as Activity, findViewById(R.id.txt_friend_id))
        }

        findViewById<Button>(R.id.add_and_delete_friends).setOnOneClick {
            mServerId?.let {
                mHelper.addDeleteClick(isFriend, mVipId, it)
            }
        }

        findViewById<TextView>(R.id.img_edit_remark).setOnOneClick {
            mHelper.remarkClick(findViewById(R.id.img_edit_remark), mVipId, childFragmentManager)
        }

        // Clearing isSendVoice makes any later userInfoResult take the plain redraw branch instead
        // of the voice path.
        findViewById<LinearLayout>(R.id.send_private_message).setOnOneClick {
            isSendVoice = false
            mHelper.sendPrivateClick(this, findViewById(R.id.home_mine_txt_name), mMessageListHelper.containerMessageVipChat(mVipId), mVipId, mServerId)
        }
        findViewById<LinearLayout>(R.id.send_group_message).setOnOneClick {
            mHelper.sendGroupClick(mFriend, mVipId, requireContext())
        }
        findViewById<LinearLayout>(R.id.txt_community).setOnOneClick {
            mHelper.communityClick(mAuthor,requireContext(),mUserBean)
        }
        // The voice path in userInfoResult needs both flags to be true. This handler sets isVoice
        // to false and gives the helper two lambdas: one sets isSendVoice, and the other sets
        // isVoice back to true.
        findViewById<LinearLayout>(R.id.create_voice).setOnOneClick {
            isSendVoice = true
            isVoice = false
            mHelper.createVoiceClick(this, mVipId, { isSendVoice = it }, { isVoice = true })
        }
        // The helper's boolean is returned as the touch listener's result. Under the
        // View.OnTouchListener contract, true consumes the event, so the seek bar then does not
        // handle that touch itself.
        findViewById<AppCompatSeekBar>(R.id.volume_seek_bar).setOnTouchListener { v, event ->
            mHelper.volumeSeekBarTouch(v, event, bubbleView, findViewById(R.id.volume_seek_bar), topWindow, this)
        }

        // This listener is built once, from the callback and mVipId values held when this line
        // runs.
        findViewById<AppCompatSeekBar>(R.id.volume_seek_bar).setOnSeekBarChangeListener(mHelper.getVolumeSeekBarChangeListener(mOnSeekbarCallback, mVipId))
        findViewById<TextView>(R.id.txt_mute_user).setOnOneClick {
            // The current isBan value is passed, so after the arguments are read the mute action
            // follows the label that initView chose.
            mHelper.muteUserClick(mChannelId, mChannelVoiceId, mVipId, isBan)

        }
        findViewById<TextView>(R.id.txt_delete_user).setOnOneClick {
            mHelper.deleteUserClick(isFriend, mVipId, mServerId)

        }
        findViewById<TextView>(R.id.txt_out_user).setOnOneClick {
            mHelper.outUserClick(mChannelId, mChannelVoiceId, mVipId)

        }

        findViewById<ImageView>(R.id.img_more).setOnOneClick {
            // The popup gets every flag the menu might need, together with this dialog as the host
            // and the more icon as the anchor.
            mHelper.showMenuPopuWindows(isFriend, mFriend, mIsCommunity, mChannelId, mPermissionHelper, mIsCommunityOwner, mServerId, mVipId, this@FriendInfoNewDialog, findViewById(R.id.img_more))
        }
        findViewById<LinearLayout>(R.id.voiceing_container).setOnOneClick {
            // The click only works after setUpVoiceInfo has stored voice info. The callback clears
            // isSendVoice.
            mVoiceInfo?.let { _voiceInfo ->
                mHelper.voiceContainerClick(activity, _voiceInfo) { isSendVoice = false }
            }
        }
    }

    /**
     * Each time the CoinSureDialog invokes its lambda, a new CoinSureDialog is shown under the
     * same tag in this dialog's child fragment manager.
     */
    fun showCoinDialog() {
        val dialog = CoinSureDialog("0") {
            showCoinDialog()
        }
        dialog.show(childFragmentManager,"yuyin")
    }

    /**
     * Requests user info, posts and follow state for the current mAuthor id. The block and remark
     * observers call this again to refresh everything after their change.
     */
    override fun initData() {
        mAuthor?._id?.let {
            mViewModel.getUserInfo(it, mServerId)
            mViewModel.getUserDynamic(it)
            mViewModel.postIsFollow(it)
        }
    }

    /**
     * The arguments must be read first, because setupView, setInfoStatus and initPermission only
     * read fields and never read the bundle.
     */
    override fun initView() {
        mIsCommunityOwner = arguments?.getBoolean("isCommunityOwner", false) ?: false
        mIsCommunity = arguments?.getBoolean("isCommunity", false) ?: false
        isBan = arguments?.getString("isBan") ?: "0"
        mChannelId = arguments?.getString("channelId")
        mChannelVoiceId = arguments?.getString("channelVoiceId")
        mAuthor = arguments?.getParcelable("author")
        mServerId = arguments?.getString("serverId")
        isFriend = arguments?.getBoolean("is_friend", false) ?: false
        isOwner = arguments?.getBoolean("isOwner", false) ?: false
        isVoice = arguments?.getBoolean("is_voice", false) ?: false
        // getInt returns 0 when the key is absent, so a bundle without "volume" sets the progress
        // to 0. getInstance always writes it, with 100 as the default.
        arguments?.getInt("volume")?.let {
            findViewById<AppCompatSeekBar>(R.id.volume_seek_bar).progress = it
        }
        // Inflated with no parent. The view exists only as the content of topWindow, which the
        // seek-bar touch helper positions.
        bubbleView = layoutInflater.inflate(R.layout.im_layout_popu_seekbar_bubble, null) as TextView
        topWindow = FixedPopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // These two requests answer through friendCommunityListResult and
        // friendAllCommunityListResult.
        mAuthor?._id?.let {
            mViewModel.getFriendCommunity(it)
            mViewModel.getAllAtationCommunityList(it)
        }
        // Both branches set the same background. Only the label text differs between the unbanned
        // state "0" and every other state.
        if (isBan == "0") {
            findViewById<TextView>(R.id.txt_mute_user).text = "闭麦"
            findViewById<TextView>(R.id.txt_mute_user).setBackgroundResource(R.drawable.app_bg_btn_grey_conners_18_1)
        } else {
            findViewById<TextView>(R.id.txt_mute_user).text = "取消闭麦"
            findViewById<TextView>(R.id.txt_mute_user).setBackgroundResource(R.drawable.app_bg_btn_grey_conners_18_1)
        }
        // The first call has no entity, so only the permission checks and setInfoStatus run. That
        // call also sets mVipId, which convertFriend2Author needs later.
        setupView(mAuthor, null)
    }

    /**
     * The mAuthor parameter shadows the field and is never read inside; the steps below read the
     * field. convertFriend2Author runs before setupHeader so that the header id comes from the
     * refreshed author.
     */
    private fun setupView(mAuthor: Author?, friend: FriendInfoEntity?) {
        friend?.let {
            mFriend = it
            convertFriend2Author(it)
            setUpVoiceInfo(it)
            setupSexInfo(it)
            setupBaseInfo(it)
            setupRoleInfo(it)
            setupRemarkInfo(it)
            setupHeader(it)
            setupOnlineInfo(it)
            setPlayingInfo(it)
        }
        // These run on every call, with or without an entity. On a refresh the permission requests
        // therefore go out again, and visibility is recalculated from the current flags.
        initPermission()
        setInfoStatus()
    }

    /**
     * The rules apply in order, and the own-profile block comes last so it overrides the rest. For
     * example, isOwner true while viewing yourself shows the owner container first, then hides it.
     */
    private fun setInfoStatus() {
        // In a voice context the volume row replaces the add/delete button. Nothing here hides the
        // volume row when isVoice is false.
        if (isVoice) {
            findViewById<LinearLayout>(R.id.volume_container).visibility = View.VISIBLE
            findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
        }
        if (isOwner) {
            findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.VISIBLE
            findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE

        } else if (isVoice) {
            findViewById<TextView>(R.id.txt_delete_user).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_out_user).visibility = View.GONE
            findViewById<TextView>(R.id.txt_mute_user).visibility = View.GONE

        }
        mAuthor?.let {
            // The name is filled only while the view is still blank. A remark or nickname already
            // written by setupRemarkInfo is therefore never replaced with the author's nickname.
            if (!it.nickname.isNullOrEmpty() && findViewById<TextView>(R.id.home_mine_txt_name).text.toString().isEmpty()) {
                findViewById<TextView>(R.id.home_mine_txt_name).text = it.nickname
                findViewById<TextView>(R.id.home_mine_txt_mark).text = it.mark
            }

            val friendId = it._id
            // Every later helper call, every event comparison and convertFriend2Author read this
            // assignment.
            mVipId = it._id
            it.avatar?.let { avatar ->
                findViewById<HeaderView>(R.id.home_mine_img_header).setMessageUrl(avatar, friendId)
            }


            // On your own profile, every friend, moderation, follow and voice control is hidden,
            // together with the shared-community section.
            if (it._id == mUserBean.vip_id) {
                findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
                findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                findViewById<View>(R.id.ll_divider).visibility = View.GONE
                findViewById<ImageView>(R.id.img_more).visibility = View.GONE
                findViewById<TextView>(R.id.txt_together_count).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_together_subtitle).visibility = View.GONE
                findViewById<TextView>(R.id.img_edit_remark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
                findViewById<TextView>(R.id.img_edit_remark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.volume_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.voiceing_container).visibility = View.GONE
                findViewById<RCRelativeLayout>(R.id.rc_subcribe).visibility = View.GONE
            }
        }
    }

    /**
     * Shows what the user is playing. start_time is in seconds, so it is multiplied by 1000 for
     * TimeUtils. For example, a start 90 seconds ago gives a span of 90000 ms, formatted with at
     * most four units. A missing start_time becomes 0, which measures from the epoch.
     */
    private fun setPlayingInfo(friend: FriendInfoEntity) {
        friend.playing_info?.let { playInfoEntity ->
            findViewById<LinearLayout>(R.id.playing_container).visibility = View.VISIBLE
            playInfoEntity.avatar?.let {
                ImageLoader.displayImage(requireContext(), it, findViewById<RCImageView>(R.id.rc_play_icon))
            }
            findViewById<TextView>(R.id.txt_palying).text = "正在玩 ${playInfoEntity.game_name}"
            findViewById<TextView>(R.id.txt_palying_time).text = "已经玩了${TimeUtils.getFitTimeSpan(System.currentTimeMillis(), (playInfoEntity.start_time?.toLong() ?: 0L) * 1000, 4)}"
            // A new click listener replaces the old one on each refresh, so it always carries the
            // latest play info.
            findViewById<LinearLayout>(R.id.playing_container).setOnOneClick {
                FriendInfoNewDialogPlayInfoClickListener(playInfoEntity).invoke(it)
            }
        }
    }

    /**
     * toString lets both numeric and string status values match the cases. Status "2" counts as
     * online even though it uses the offline icon.
     */
    private fun setupOnlineInfo(friend: FriendInfoEntity) {
        friend.online_status?.let {
            when (it.toString()) {
                "1" -> {
                    isOnline = true
                    findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_friend_info_computer_online)
                }
                "2" -> {
                    isOnline = true
                    findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
                }
                "3" -> {
                    isOnline = true
                    findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_distrub)
                }
                "4" -> {
                    isOnline = true
                    findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_friend_info_phone_online)
                }
                else -> {
                    isOnline = false
                    findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
                }
            }
        } ?: kotlin.run {
            isOnline = false
            findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
        }
    }

    /**
     * Sets mVipId from the author id, which convertFriend2Author has already rebuilt. The avatar
     * changes only when the entity supplies one, so a null keeps the previous picture.
     */
    private fun setupHeader(friend: FriendInfoEntity) {
        mAuthor?._id?.let {
            mVipId = it
            friend.avatar?.let { avatar ->
                findViewById<HeaderView>(R.id.home_mine_img_header).setMessageUrl(avatar, it)
            }
        }
    }

    /**
     * With a remark, the remark becomes the main name, and nickname plus mark move to a secondary
     * line. For example, remark "Bob", nickname "Robert", mark 12 show "Bob" as the name and a
     * second line containing "Robert  #12". Without a remark, the name is the nickname and the
     * mark label shows "#12".
     */
    private fun setupRemarkInfo(friend: FriendInfoEntity) {
        if (!friend.remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.home_mine_txt_name).text = friend.remark
            findViewById<TextView>(R.id.img_edit_remark).text = friend.remark
            mRemarkListHelper.updateRemark(mVipId, friend.remark)
            findViewById<TextView>(R.id.text_user_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_user_name).text = "用户昵称:${friend.nickname}  #${friend.mark}"
            findViewById<TextView>(R.id.home_mine_txt_mark).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.home_mine_txt_name).text = friend.nickname
            findViewById<TextView>(R.id.home_mine_txt_mark).text = "#${friend.mark}"
            findViewById<TextView>(R.id.home_mine_txt_mark).visibility = View.VISIBLE
        }
        // The community-nickname line is only ever made visible here. An empty value leaves it in
        // whatever state it had before.
        if (!friend.sever_nickname.isNullOrEmpty()) {
            findViewById<TextView>(R.id.text_community_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_community_name).text = "社区昵称:${friend.sever_nickname}"
        }
    }

    /**
     * The id comes from mVipId, not from the entity. So this needs setInfoStatus or setupHeader to
     * have set mVipId on an earlier pass, as the initial setupView call in initView does.
     */
    private fun convertFriend2Author(friend: FriendInfoEntity) {
        mAuthor = Author(mVipId ?: "", friend.avatar, friend.nickname, friend.mark)
    }

    /**
     * Rebuilds the role chips from scratch on each load by clearing the flexbox first. A null or
     * empty list leaves the container and old chips as they were. Color.parseColor throws
     * IllegalArgumentException for a malformed color string, and a null color falls back to the
     * grey default.
     */
    private fun setupRoleInfo(friend: FriendInfoEntity) {
        friend.role_list?.let {
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.role_container).visibility = View.VISIBLE
                findViewById<FlexboxLayout>(R.id.role_flex_box).removeAllViews()
                it.forEach { _role ->
                    val roleView = LayoutInflater.from(requireContext()).inflate(R.layout.im_item_member_manager_txt, null)
                    roleView.findViewById<TextView>(R.id.community_member_manager_txt_add).text = _role.description
                    roleView.findViewById<RCImageView>(R.id.community_member_manager_img_add).setBackgroundColor(Color.parseColor(_role.color ?: "#A9B2BD"))
                    // The view was inflated with no parent, so it only gets layout params once it
                    // is added. That is why the copy into FlexboxLayout.LayoutParams comes after
                    // addView.
                    findViewById<FlexboxLayout>(R.id.role_flex_box).addView(roleView)
                    val layoutParams = FlexboxLayout.LayoutParams(roleView.layoutParams)
                    roleView.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Counts show "0" when the server omits them. The number is wrapped in the full-width
     * parentheses used by the other count labels.
     */
    private fun setupBaseInfo(friend: FriendInfoEntity) {
        findViewById<TextView>(R.id.txt_friend_id).text = friend.wefun_id.toString()
        findViewById<TextView>(R.id.txt_left_count).text = "（${friend.join_server_count ?: "0"}）"
        findViewById<TextView>(R.id.txt_right_count).text = "（${friend.common_join_count ?: "0"}）"

        //是否为好友
        findViewById<Button>(R.id.add_and_delete_friends).isEnabled = true
        findViewById<Button>(R.id.add_and_delete_friends).setTextColor(resources.getColor(R.color.white))
        // Only 0 means "not a friend". Both the main button and txt_delete_user then become add
        // buttons. For any other value the button gets the delete styling but stays hidden, and
        // txt_delete_user is hidden.
        if (friend.is_friend == 0) {
            isFriend = false
            findViewById<Button>(R.id.add_and_delete_friends).setBackgroundResource(R.drawable.app_bg_btn_blue_corner_8)
            findViewById<Button>(R.id.add_and_delete_friends).text = "添加好友"
            findViewById<Button>(R.id.add_and_delete_friends).visibility = View.VISIBLE

            findViewById<TextView>(R.id.txt_delete_user).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_delete_user).setBackgroundResource(R.drawable.app_bg_btn_blue_corner_8)
            findViewById<TextView>(R.id.txt_delete_user).text = "添加好友"

        } else {
            findViewById<TextView>(R.id.txt_delete_user).visibility = View.GONE
            isFriend = true
            findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
            findViewById<Button>(R.id.add_and_delete_friends).setBackgroundResource(R.drawable.app_bg_btn_red_conners_8)
            findViewById<Button>(R.id.add_and_delete_friends).text = "删除好友"
        }
    }

    /**
     * Only 1 and 2 have icons. Any other value, including null, hides the sex icon.
     */
    private fun setupSexInfo(friend: FriendInfoEntity) {
        when (friend.sex) {
            1 -> {
                findViewById<ImageView>(R.id.img_sex).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.icon_friend_info_man)
            }
            2 -> {
                findViewById<ImageView>(R.id.img_sex).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.icon_friend_info_woman)
            }
            else -> {
                findViewById<ImageView>(R.id.img_sex).visibility = View.GONE
            }
        }
    }

    /**
     * Voice info is ignored when it has no channel name, unless its type is 4 or 5. For example,
     * type 2 with an empty name returns here and leaves the container unchanged, while type 4 with
     * an empty name is shown. The return is inside an inline let, so it leaves the whole method.
     */
    private fun setUpVoiceInfo(friend: FriendInfoEntity) {
        friend.voice_info?.let { _voiceInfo ->
            if (_voiceInfo.channel_name.isNullOrEmpty() && (_voiceInfo.channel_type != 4 && _voiceInfo.channel_type != 5)) {
                return
            }
            mVoiceInfo = _voiceInfo
            findViewById<LinearLayout>(R.id.voiceing_container).visibility = View.VISIBLE
            // Types 4 and 5 both show the private-voicing icon and label, with the channel name
            // hidden. Type 5 also shows the follow label, but only when is_same_group is 1.
            if (_voiceInfo.channel_type == 4 || _voiceInfo.channel_type == 5) {
                ImageLoader.displayImage(requireContext(), R.mipmap.app_icon_friend_private_voicing, findViewById<RCImageView>(R.id.rc_voice_icon))
                findViewById<TextView>(R.id.txt_voiceing).text = "正在语音聊天"
                if (_voiceInfo.channel_type == 4) {
                    findViewById<TextView>(R.id.txt_voice_channel_name).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.txt_voice_channel_name).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_voice_follow).visibility = View.GONE

                    if (_voiceInfo.is_same_group == 1) {
                        findViewById<TextView>(R.id.txt_voice_follow).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.txt_voice_follow).visibility = View.GONE

                    }
                }
            } else {
                // Every other type shows the server icon and name plus the channel name. A null
                // icon is passed as an empty string.
                ImageLoader.loadIcon(requireContext(), _voiceInfo.server_icon ?: "", findViewById<RCImageView>(R.id.rc_voice_icon))
                findViewById<TextView>(R.id.txt_voiceing).text = _voiceInfo.server_name
                findViewById<TextView>(R.id.txt_voice_channel_name).text = _voiceInfo.channel_name
                findViewById<TextView>(R.id.txt_voice_channel_name).visibility = View.VISIBLE
            }

        }
    }

    /**
     * The kick and mute checks apply only in a community voice context with a known channel.
     * Otherwise the visibility set by setInfoStatus stands.
     */
    private fun initPermission() {
        if (!isVoice)
            return
        if (mChannelId == null || !mIsCommunity)
            return
        findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.VISIBLE
        findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
        // This flag is sent with both permission checks. It is "1" only when the viewer owns the
        // community.
        val byUserServerId = if (mIsCommunityOwner) {
            "1"
        } else {
            "0"
        }

        //是否有踢人权限
        mPermissionHelper.hasChannelPermission(mChannelId!!, "remove_voice_channel", byUserServerId, mServerId, {
            findViewById<TextView>(R.id.txt_out_user).visibility = View.VISIBLE
        }, {
            findViewById<TextView>(R.id.txt_out_user).visibility = View.GONE
        })
        //是否有闭麦权限
        mPermissionHelper.hasChannelPermission(mChannelId!!, "mute_member", byUserServerId, mServerId, {
            findViewById<TextView>(R.id.txt_mute_user).visibility = View.VISIBLE
        }, {
            findViewById<TextView>(R.id.txt_mute_user).visibility = View.GONE
        })
    }

    /**
     * Every observer uses this fragment as its lifecycle owner, so results arriving after the view
     * is destroyed are not delivered. Each observer handles loading, success and error separately,
     * so a single result can trigger more than one branch.
     */
    override fun startObserve() {
        mViewModel.run {
            dynamicIsFollowResult.observe(this@FriendInfoNewDialog, {
                // Only a success value changes the follow labels. An error leaves them unchanged.
                if (it.showSuccess != null) {
                    if (it.showSuccess!!.is_follow) {
                        setFollowView(true)
                    } else {
                        setFollowView(false)
                    }
                }
                if (it.showError != null) {
                }

            })

            // The progress dialog is shown on every emission and dismissed only on success or
            // error. An emission with neither value leaves it showing until a later result
            // arrives.
            dynamicFollowResult.observe(this@FriendInfoNewDialog, {
                showProgressDialog()
                if (it.showError != null) {
                    dismissProgressDialog()
                    ToastUtils.showShort(it.showError!!)
                }
                if (it.showSuccess != null) {
                    dismissProgressDialog()
                    if (it.showSuccess!!.status == "follow_success") {
                        setFollowView(true)
                        //关注成功
                    } else {
                        setFollowView(false)
                        //取消关注
                    }
                }

            })


            // Chooses between three outcomes. If a voice send is pending (isVoice and isSendVoice)
            // and the application is not already in voice, a private chat is created and the
            // profile is not redrawn. If it is already in voice, both flags are cleared, the
            // confirm dialog is shown, and the profile is redrawn. In every other case the profile
            // is simply redrawn.
            userInfoResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    if (isVoice && isSendVoice) {
                        // This needs the dialog to be attached: a null context, or an application
                        // that is not a BaseApplication, makes the cast throw.
                        if (!(context?.applicationContext as BaseApplication).isVoice) {
                            mVipId?.let {
                                mViewModel.createPrivateChat(it, mServerId)
                            }
                        } else {
                            isVoice = false
                            if (isSendVoice) {
                                isSendVoice = false
                                mVipId?.let {
                                    SureCreateVoiceDialog.getInstance(it, mServerId, mChannelVoiceId, mChannelId).show(childFragmentManager, "SureCreateVoiceDialog")
                                }
                            }
                            setupView(mAuthor, result.showSuccess!!)

                        }
                    } else {
                        setupView(mAuthor, result.showSuccess!!)
                    }
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // The dialog closes before DeleteFriendEvent is posted, so listeners receive the event
            // after this dialog is gone.
            deleteFriendResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    dismiss()
                    EventBus.getDefault().post(DeleteFriendEvent())
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // After a friend request succeeds, both add controls are disabled and marked as
            // waiting. The next setupBaseInfo re-enables the main button and resets its text
            // color.
            createFriendResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    findViewById<Button>(R.id.add_and_delete_friends).isEnabled = false
                    findViewById<Button>(R.id.add_and_delete_friends).text = "等待通过"
                    findViewById<Button>(R.id.add_and_delete_friends).setBackgroundColor(resources.getColor(R.color.text_tip_color))
                    findViewById<Button>(R.id.add_and_delete_friends).setTextColor(resources.getColor(R.color.text_color_tip_deep))

                    findViewById<TextView>(R.id.txt_delete_user).text = "等待通过"
                    findViewById<TextView>(R.id.txt_delete_user).setBackgroundColor(resources.getColor(R.color.text_tip_color))
                    findViewById<TextView>(R.id.txt_delete_user).setTextColor(resources.getColor(R.color.text_color_tip_deep))
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // When isVoice is set, the voice screen opens with the chat's _id as both the channel
            // and the server id, plus the friend's name and avatar. Otherwise the message screen
            // opens, using the displayed name as its title. The dialog is dismissed on either
            // route.
            createPrivateResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    if (isVoice) {
                        isVoice = false
                        ARouter.getInstance().build("/voice/private")
                                .withString("channel_id", result.showSuccess!!._id)
                                .withString("server_id", result.showSuccess!!._id)
                                .withString("invite_id", result.showSuccess!!.friend._id)
                                .withString("invite_name", result.showSuccess!!.friend.nickname)
                                .withString("invite_author", result.showSuccess!!.friend.avatar)
                                .withBoolean("isMute", false).withBoolean("isSpeaker", false).withInt("code", 1)
                                .navigation()
                        dismiss()
                    } else {
                        ARouter.getInstance().build("/message/detail")
                                .withString("server_id", result.showSuccess!!._id).withString("type", "4")
                                .withString("vip_id", result.showSuccess!!.friend_id).withString("title", findViewById<TextView>(R.id.home_mine_txt_name).text.toString())
                                .withParcelable("author", result.showSuccess!!.friend).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                        dismiss()
                    }
                    dismiss()
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                    // isVoice is cleared on failure so that later user-info results redraw the
                    // profile instead of retrying the voice path.
                    isVoice = false
                }
            })


            banMicphoneResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    // The host receives an empty argument and decides how to react to the mute.
                    mOnMuteUserCallback?.invoke("")
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            kickMemberResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    mOnOutUserCallback?.invoke("")
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }

            })

            // A successful block reloads the profile through initData before notifying the host.
            friendBlackResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    ToastUtils.showShort("设置成功")
                    initData()
                    mOnBlackCallable?.invoke()
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // After a remark change, the profile reloads and a ChangeRemarkEvent tells other
            // screens.
            friendRemarkResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    initData()
                    EventBus.getDefault().post(ChangeRemarkEvent())
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // The community remark is handled the same way as the friend remark.
            communityRemarkResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    initData()
                    EventBus.getDefault().post(ChangeRemarkEvent())
                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }
            })

            // Fills the user's community icons. Three icons are always shown, then the fourth slot
            // depends on whose profile this is. For another user, index 3 shows "+count-3": a
            // count of 7 shows "+4". On your own profile, index 3 shows a fourth icon and index 4
            // shows "+count-4": a count of 7 shows "+3". The overflow number uses the server's
            // count, not the list size.
            friendCommunityListResult.observe(this@FriendInfoNewDialog, { result ->
                if (result.showError != null) {
                    // On an error the header row is hidden and the count is zeroed. Icon slots
                    // made visible by an earlier success are not reset here.
                    findViewById<LinearLayout>(R.id.cl_header_container).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_left_count).text = "（0）"

                    findViewById<TextView>(R.id.txt_attention_subscribe).visibility = View.VISIBLE
                }
                if (result.showSuccess != null) {
                    result.showSuccess!!.let {
                        it.data?.let { data ->
                            if (data.isEmpty()) {
                                findViewById<TextView>(R.id.txt_attention_subscribe).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txt_left_count).text = "（0）"
                            } else {
                                findViewById<TextView>(R.id.txt_attention_subscribe).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.cl_header_container).visibility = View.VISIBLE
                            }

                            val dataSize = data.size
                            // The loop breaks at the first index past the handled cases. For
                            // another user's profile, index 4 matches its case but does nothing.
                            loop@ for (i in 0 until dataSize) {
                                when (i) {
                                    0 -> {
                                        findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_one))
                                    }
                                    1 -> {
                                        findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_two))
                                    }
                                    2 -> {
                                        findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_three))
                                    }
                                    3 -> {
                                        if (mAuthor?._id == mUserBean.vip_id) {
                                            findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_four).visibility = View.VISIBLE
                                            ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_four))
                                        } else {
                                            findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.txt_iv_fiend_info_six).text = "+${result.showSuccess!!.count - 3}"
                                        }
                                    }
                                    4 -> if (mAuthor?._id == mUserBean.vip_id) {
                                        findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.txt_iv_fiend_info_six).text = "+${result.showSuccess!!.count - 4}"
                                    }
                                    else -> break@loop
                                }
                            }
                        }
                    }
                }
            })

            // Fills the shared-community row: up to three icons, then "+count-3" at index 3. For
            // example, a count of 5 with four items shows three icons and "+2". An error hides the
            // row and shows the zero-count label.
            friendAllCommunityListResult.observe(this@FriendInfoNewDialog, { result ->
                if (result.showError != null) {
                    findViewById<LinearLayout>(R.id.cl_together_container).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_together_count).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txt_right_count).text = "(0)"
                }
                if (result.showSuccess != null) {
                    result.showSuccess!!.let {
                        it.data?.let { data ->
                            if (data.isEmpty()) {
                                findViewById<TextView>(R.id.txt_together_count).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txt_right_count).text = "（0）"
                                findViewById<LinearLayout>(R.id.cl_together_container).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.cl_together_container).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txt_together_count).visibility = View.GONE
                            }
                            val dataSize = data.size
                            loop@ for (i in 0 until dataSize) {
                                when (i) {
                                    0 -> {
                                        findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one_together).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_one_together))
                                    }
                                    1 -> {
                                        findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two_together).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_two_together))
                                    }
                                    2 -> {
                                        findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three_together).visibility = View.VISIBLE
                                        ImageLoader.loadIcon(requireContext(),data[i].server_icon ?: "",findViewById<ImageView>(R.id.rc_iv_fiend_info_three_together))
                                    }
                                    3 -> {
                                        findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six_together).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.txt_iv_fiend_info_six_together).text = "+${result.showSuccess!!.count - 3}"
                                    }
                                    else -> break@loop
                                }
                            }
                        }
                    }
                }
            })

            // The count label uses data.count from the server. An empty or null list shows zero
            // and hides the list. return@Observer leaves only this lambda.
            dynamicListResult.observe(this@FriendInfoNewDialog, Observer { model ->
                handleLoading(model.showLoading)
                model.showSuccess?.let { data ->
                    if (data.data.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.txt_created_count).text = "# 发布内容（0）"
                        findViewById<NestFullRecyclerView>(R.id.rv_content).visibility = View.GONE
                        return@Observer
                    }
                    findViewById<TextView>(R.id.txt_created_count).text = "# 发布内容（${data.count}）"
                    findViewById<NestFullRecyclerView>(R.id.rv_content).visibility = View.VISIBLE

                    // The posts are shown by the feed's own adapter; a tap opens the post's detail page.
                    val dynamicListAdapter = DynamicListAdapter()
                    dynamicListAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
                        override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                            val item = dynamicListAdapter.getItem(position)
                            // Type "1" opens the text-and-image detail page. Every other type
                            // opens the video detail page.
                            ARouter.getInstance().build(if (item.type == "1") "/dynamic/DynamicTextImgDetailActivity" else "/dynamic/VideoDetailActivity")
                                .withParcelable("data", item)
                                .navigation()
                        }
                    })
                    findViewById<NestFullRecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(requireContext())
                    findViewById<NestFullRecyclerView>(R.id.rv_content).adapter = dynamicListAdapter
                    dynamicListAdapter.setData(data.data)

                    // Opens the message screen keyed on the first post's author. That author's id
                    // is passed as both server_id and vip_id, with type "7" and code 1.
                    findViewById<ImageView>(R.id.img_enter).setOnOneClick {
                        ARouter.getInstance().build("/message/detail")
                                .withString("server_id", data.data[0].author?._id)
                                .withString("vip_id", data.data[0].author?._id).withInt("code", 1)
                                .withParcelable("author", data.data[0].author)
                                .withString("type", "7")
                                .navigation()
                    }
                }
                model.showError?.run {
                    ToastUtils.showShort(this)
                }
            })
            // This second observer on dynamicListResult also receives every emission, alongside
            // the one above.
            dynamicListResult.observe(this@FriendInfoNewDialog, FriendInfoNewDialogDynamicObserver(this@FriendInfoNewDialog))
        }

        mMuteViewModel.run {
            // After a successful delete, a toast is shown and the user info reloads so the mute
            // and friend state redraw.
            deleteResult.observe(this@FriendInfoNewDialog, { result ->
                handleLoading(result.showLoading)
                if (result.showSuccess != null) {
                    ToastUtils.showShort("取消成功!")
                    mVipId?.let {
                        mViewModel.getUserInfo(it, mServerId)
                    }

                }
                if (result.showError != null) {
                    ToastUtils.showShort(result.showError!!)
                }

            })
        }

    }

    /**
     * Exactly one of the two follow labels is visible after each call.
     */
    private fun setFollowView(isFollow: Boolean) {
        if (isFollow) {
            findViewById<TextView>(R.id.txt_subscribe).visibility = View.GONE
            findViewById<TextView>(R.id.txt_subscribed).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.txt_subscribe).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_subscribed).visibility = View.GONE
        }
    }

    /**
     * Shared voice flags. The click handlers, the helper lambdas, createPrivateResult and
     * userInfoResult all write them, and userInfoResult reads both before choosing its branch.
     */
    internal var isSendVoice = false
    internal var isVoice = false

    /**
     * Lets the host start a voice send. The voice path in userInfoResult also needs isVoice, which
     * comes from the "is_voice" argument or from the create-voice helper's callback.
     */
    fun sendVoice() {
        isSendVoice = true
        mAuthor?._id?.let {
            mViewModel.getUserInfo(it, mServerId)
        }
    }

    /**
     * Returns this dialog so the call can be chained after getInstance.
     */
    fun setBlackCallback(mIntoCallback: () -> Unit): FriendInfoNewDialog {
        mOnBlackCallable = mIntoCallback
        return this
    }

    companion object {
        /**
         * Writes every argument that initView reads, under the same keys. Defaults: not a friend,
         * not in voice, not the owner, volume 100, isBan "0", and no community context. Because
         * the values travel in the fragment's arguments bundle, they are available again when the
         * fragment is recreated.
         */
        fun getInstance(data: Author, serverId: String?, isFriend: Boolean = false, isVoice: Boolean = false, isOwner: Boolean = false, volume: Int = 100, channelId: String? = null, channelVoiceId: String? = null, isBan: String = "0", isCommunity: Boolean = false, isCommunityOwner: Boolean = false): FriendInfoNewDialog {
            return FriendInfoNewDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable("author", data)
                bundle.putString("serverId", serverId)
                bundle.putBoolean("is_friend", isFriend)
                bundle.putBoolean("is_voice", isVoice)
                bundle.putBoolean("isOwner", isOwner)
                bundle.putInt("volume", volume)
                bundle.putString("channelId", channelId)
                bundle.putString("channelVoiceId", channelVoiceId)
                bundle.putString("isBan", isBan)
                bundle.putBoolean("isCommunity", isCommunity)
                bundle.putBoolean("isCommunityOwner", isCommunityOwner)
                this.arguments = bundle
            }
        }
    }
}
